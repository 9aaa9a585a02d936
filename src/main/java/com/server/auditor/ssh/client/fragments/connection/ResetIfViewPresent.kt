/*
 * Builds a callback that resets the dialog to the given state only if the view was non-null. The
 * view is captured when the callback is built, so a later change does not affect the check.
 */
package com.server.auditor.ssh.client.fragments.connection

import android.view.View
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowDialogState

internal fun NewConnectionFlowDialog.ResetIfViewPresent(
    view: View?,
    state: ConnectionFlowDialogState,
): () -> Unit = {
    if (view != null) {
        resetState(state)
    }
}
