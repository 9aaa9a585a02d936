/*
 * A callback that passes each Throwable it receives to Logger.logException and returns nothing.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import logging.Logger

internal object LogThrowableCallback : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Logger.logException(throwable)
    }
}
