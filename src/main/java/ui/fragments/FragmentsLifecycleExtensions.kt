/*
 * Each function launches a coroutine in the fragment's lifecycleScope and runs the block only
 * while the view lifecycle is at least the named state, pausing it below that state.
 */
package ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun Fragment.whenCreated(block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launch {
        viewLifecycleOwner.lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) { block() }
    }
}

fun Fragment.whenStarted(block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launch {
        viewLifecycleOwner.lifecycle.whenStateAtLeast(Lifecycle.State.STARTED) { block() }
    }
}
