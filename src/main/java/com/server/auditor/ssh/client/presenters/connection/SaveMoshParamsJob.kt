/*
 * Saves mosh settings for the connection flow, then enables saving and shows the done step once.
 */
package com.server.auditor.ssh.client.presenters.connection

import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowDialogState

internal class SaveMoshParamsJob(
    private val host: String,
    private val command: String,
    private val presenter: NewConnectionFlowPresenter
) {

    fun execute() {
        val port = host.toIntOrNull()
        // An empty command falls back to the default mosh-server invocation
        val serverCommand = command.ifEmpty { "mosh-server new -s -l LANG=en_US.UTF-8" }
        val connectionId = presenter.connectionIdProvider.id
        // Parameters are stored only when the provider has a connection id; the host save below
        // runs either way.
        if (connectionId != null) {
            presenter.connectionParamsInteractor.saveMoshParams(connectionId, port, serverCommand)
        }
        // Receives command as given, not the defaulted serverCommand.
        presenter.connectionHostInteractor.saveMoshHost(host, command)
        presenter.viewState.setSaveEnabled(true)
        presenter.viewState.showStepOnce(ConnectionFlowDialogState.ConnectionFlowDone)
    }
}
