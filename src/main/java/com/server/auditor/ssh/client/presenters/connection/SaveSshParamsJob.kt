/*
 * Saves SSH settings for the connection flow: parameters go to the current connection only when
 * the id provider has an id, the host is saved either way, and then the view enables saving and
 * shows the done step once.
 */
package com.server.auditor.ssh.client.presenters.connection

import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowDialogState

internal class SaveSshParamsJob(private val host: String, private val presenter: NewConnectionFlowPresenter) {

    fun execute() {
        val port = host.toIntOrNull()
        val connectionId = presenter.connectionIdProvider.id
        if (connectionId != null) {
            presenter.connectionParamsInteractor.saveSshParams(connectionId, port)
        }
        presenter.connectionHostInteractor.saveSshHost(host)
        presenter.viewState.setSaveEnabled(true)
        presenter.viewState.showStepOnce(ConnectionFlowDialogState.ConnectionFlowDone)
    }
}
