/*
 * Builds a callback that reads the binding's root when invoked and passes it to the dialog's
 * static layout update.
 */
package com.server.auditor.ssh.client.fragments.connection

internal fun NewConnectionFlowDialog.RootLayoutUpdate(): () -> Unit = {
    val container = binding.root
    NewConnectionFlowDialog.updateRootLayout(container)
}
