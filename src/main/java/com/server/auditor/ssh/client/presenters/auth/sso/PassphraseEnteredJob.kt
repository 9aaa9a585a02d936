/*
 * Encodes a non-null passphrase into the presenter's password bytes, then measures their strength
 * with the email passed alongside; null is ignored.
 */
package com.server.auditor.ssh.client.presenters.auth.sso

import android.text.Editable

suspend fun SingleSignOnSignUpPresenter.passphraseEnteredJob(passphrase: Editable?) {

    passphrase?.let {
        clearPassword()
        passwordBytes = encodePasswordBytes(it)
        hibpChecker.measurePasswordStrength(passwordBytes, mutableListOf(email))
    }
}
