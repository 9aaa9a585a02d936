/*
 * Saves an auth response's API key through the presenter's SSO token interactor, together with a
 * login email and the presenter's password.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel

internal suspend fun continueReLogin(
    model: AuthResponseModel,
    presenter: MasterPasswordPresenter
) {
    TermiusApplication.L(false)
    val key = model.apiKey
    val account = model.bulkAccountResponse.account
    // Uses the account email, or the presenter's email when the account or its email is null.
    val login = account?.email ?: presenter.email
    val pass = presenter.password
    if (key != null) {
        presenter.ssoTokenInteractor.saveKey(key, login, pass)
    }
}
