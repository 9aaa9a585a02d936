package com.server.auditor.ssh.client.presenters.auth

internal suspend fun warningUpdatedCoroutine(warning: String, presenter: RegistrationPresenter) {
    // An empty warning hides the warning line and leaves its text unchanged.
    if (warning.isNotEmpty()) {
        presenter.viewState.setPasswordWarning(warning)
    } else {
        presenter.viewState.updatePasswordWarningVisibility(false)
    }
}
