package com.server.auditor.ssh.client.fragments.connection

import androidx.transition.Transition

/**
 * Adapts two lambdas to Transition.TransitionListener: onTransitionStart runs onStart, onTransitionEnd runs onEnd, the others do nothing.
 */
class TransitionListener(
    private val onStart: () -> Unit,
    private val onEnd: () -> Unit,
) : Transition.TransitionListener {

    override fun onTransitionStart(transition: Transition) {
        onStart()
    }

    override fun onTransitionEnd(transition: Transition) {
        onEnd()
    }

    // The other callbacks need no handling
    override fun onTransitionCancel(transition: Transition) {}
    override fun onTransitionPause(transition: Transition) {}
    override fun onTransitionResume(transition: Transition) {}
}
