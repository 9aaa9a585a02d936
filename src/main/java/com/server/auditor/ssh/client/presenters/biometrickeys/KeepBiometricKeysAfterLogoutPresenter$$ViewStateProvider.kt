/*
 * Gives Moxy a new LogoutViewState each time it asks for the view state of the biometric-keys
 * logout presenter.
 */
package com.server.auditor.ssh.client.presenters.biometrickeys

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.LogoutViewState

class `KeepBiometricKeysAfterLogoutPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return LogoutViewState()
    }
}
