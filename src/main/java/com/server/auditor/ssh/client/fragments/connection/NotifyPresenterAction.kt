/*
 * Builds a deferred callback that passes the three save flags to the presenter's onSuccessShown
 * when invoked.
 */
package com.server.auditor.ssh.client.fragments.connection

internal fun NewConnectionFlowDialog.NotifyPresenterAction(
    isPasswordSave: Boolean,
    isOnce: Boolean,
    isKeySave: Boolean,
): () -> Unit = {
    presenter.onSuccessShown(isPasswordSave, isOnce, isKeySave)
}
