/*
 * Shows a non-empty warning after masking password words in it; an empty warning hides the field.
 */
package com.server.auditor.ssh.client.presenters.auth.sso

fun SingleSignOnSignUpPresenter.warningUpdatedJob(warning: String) {
    if (warning.isNotEmpty()) {
        viewState.setPasswordWarning(
            maskPasswordWords(warning)
        )
    } else {
        viewState.updatePasswordWarningVisibility(false)
    }
}
