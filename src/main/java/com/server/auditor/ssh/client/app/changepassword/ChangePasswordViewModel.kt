package com.server.auditor.ssh.client.app.changepassword

import androidx.lifecycle.ViewModel

/**
 * Keeps the typed old and new password of the change-password screen while its view is recreated.
 */
class ChangePasswordViewModel : ViewModel() {
    var oldPassword: String = ""
    var newPassword: String = ""
}
