/*
 * Shows the host fingerprint prompt step: it builds one FingerprintPrompt state from host, port
 * and fingerprint and passes that same state to both showStep and showStepOnce.
 */
package com.server.auditor.ssh.client.presenters.connection

import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowDialogState

internal class HostFingerprintJob(
    private val host: String,
    private val port: String,
    private val fingerprint: String,
    private val presenter: NewConnectionFlowPresenter
) {

    fun execute() {
        val state = ConnectionFlowDialogState.FingerprintPrompt(host, port, fingerprint)
        presenter.viewState.showStep(state)
        presenter.viewState.showStepOnce(state)
    }

}
