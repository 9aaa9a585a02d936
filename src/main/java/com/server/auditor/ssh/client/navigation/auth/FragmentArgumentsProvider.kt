/*
 * Returns a fragment's arguments bundle on each invocation, failing fast when none is set.
 */
package com.server.auditor.ssh.client.navigation.auth

import android.os.Bundle

import androidx.fragment.app.Fragment

class FragmentArgumentsProvider(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle {
        val arguments = fragment.arguments
        // No empty fallback: null arguments throw.
        if (arguments == null) {
            throw IllegalStateException("Fragment $fragment has null arguments")
        }

        return arguments
    }
}
