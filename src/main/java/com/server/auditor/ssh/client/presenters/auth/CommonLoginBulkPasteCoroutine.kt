package com.server.auditor.ssh.client.presenters.auth

import app.auth.views.LoginState

internal suspend fun commonLoginBulkPasteCoroutine(isHandled: Boolean, presenter: LoginPresenter) {
    // A paste starts email login only if nothing handled it and login is at its first step.
    if (!isHandled && presenter.loginState == LoginState.Email) {
        presenter.onContinueWithEmailClicked()
    }
}
