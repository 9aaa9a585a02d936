package com.server.auditor.ssh.client.presenters.auth

internal suspend fun warningUpdatedCoroutine(warning: String, presenter: RegistrationPresenter) {
    // An empty warning hides the password icon and leaves the subtitle unchanged.
    if (warning.isNotEmpty()) {
        presenter.viewState.showSubtitle(warning)
    } else {
        presenter.viewState.updateShowPasswordIcon(false)
    }
}
