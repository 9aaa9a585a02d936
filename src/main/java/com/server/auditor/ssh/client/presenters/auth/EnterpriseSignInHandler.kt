/*
 * Acts on a network check result: when online, it shows progress, locks the inputs and requests
 * the SSO URL for the entered email in the presenter's scope; otherwise it shows a network error.
 */
package com.server.auditor.ssh.client.presenters.auth

import kotlinx.coroutines.launch
import moxy.presenterScope

internal class EnterpriseSignInHandler(private val p: LoginPresenter) :
    (Boolean) -> Unit {
    override fun invoke(hasNetwork: Boolean) {
        if (hasNetwork) {
            p.viewState.showProgressDialog()
            p.viewState.updateInputFieldsEnabling(false)
            p.presenterScope.launch {
                p.enterpriseSsoUseCase.getSsoUrl(p.email)
            }
        } else {
            p.viewState.showNetworkError()
        }
    }
}
