/*
 * Shows the connection log step for a connection outcome, recording it as the presenter's last
 * connection before the view gets the state.
 */
package com.server.auditor.ssh.client.presenters.connection

import com.valmenex.termius.libtermius.wrappers.TypeOfCurrentConnection
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowDialogState

internal class ShowConnectionLogsJob(
    private val connection: TypeOfCurrentConnection,
    private val command: String,
    private val presenter: NewConnectionFlowPresenter
) {
    fun execute() {
        // Any connection type other than Unknown counts as connected; success is judged separately
        // by isLastConnection.
        val isConnected = connection !is TypeOfCurrentConnection.Unknown
        val isSuccess = connection.isLastConnection()
        val state = ConnectionFlowDialogState.ConnectionLogsState(command, isConnected, isSuccess)
        presenter.updateLastConnection(connection)
        presenter.viewState.showStep(state)
        presenter.viewState.showStepOnce(state)
    }
}
