/*
 * After a successful two-factor step, either hands off to the team-with-personal-data path or
 * shows progress, locks the inputs and continues login with the returned auth response.
 */
package com.server.auditor.ssh.client.presenters.auth

import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel

internal suspend fun twoFactorSuccessCoroutine(model: Login2faAuthResponseModel, presenter: LoginPresenter) {
    if (model.isLoggedInToTeamWithPersonalData) {
        presenter.onLoggedInToTeamWithPersonalData(model.authResponseModel)
    } else {
        presenter.viewState.showProgressDialog()
        presenter.viewState.updateInputFieldsEnabling(false)
        presenter.continueLogin(model.authResponseModel)
    }
}
