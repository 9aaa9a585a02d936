package com.server.auditor.ssh.client.fragments.connection

import q0.l

/**
 * Adapts two lambdas to l.f: a runs onStart, b runs onEnd, and c, d and e do nothing.
 */
class TransitionListener(
    private val onStart: () -> Unit,
    private val onEnd: () -> Unit,
) : l.f {

    override fun a(transition: l) {
        onStart()
    }

    override fun b(transition: l) {
        onEnd()
    }

    // The other callbacks need no handling
    override fun c(transition: l) {}
    override fun d(transition: l) {}
    override fun e(transition: l) {}
}
