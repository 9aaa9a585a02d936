/*
 * A callback that accepts an array of Long and does nothing with it.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

internal object IgnoreLongArrayCallback : (Array<Long>) -> Unit {
    override fun invoke(it: Array<Long>) {
    }
}
