/*
 * Wraps the dialog's static text-input clearing as a function value that can be passed as a
 * callback.
 */
package com.server.auditor.ssh.client.fragments.connection

import com.google.android.material.textfield.TextInputEditText

internal val clearTextField: (textInputField: TextInputEditText) -> Unit = { textInputField ->
    NewConnectionFlowDialog.clearTextInput(textInputField)
}
