/*
 * Acts on a network check result: online, it starts the presenter's login process; otherwise it
 * shows a network error.
 */
package com.server.auditor.ssh.client.presenters.auth

internal class LoginBoolResultHandler(private val p: LoginPresenter) : (Boolean) -> Unit {
    override fun invoke(hasNetwork: Boolean) {
        if (hasNetwork) {
            p.startLoginProcess()
        } else {
            p.viewState.showNetworkError()
        }
    }
}
