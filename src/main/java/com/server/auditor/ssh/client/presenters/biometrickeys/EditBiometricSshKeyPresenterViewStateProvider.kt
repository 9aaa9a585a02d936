/*
 * Supplies Moxy with an ExportKeyViewState to use as the view state for
 * EditBiometricSshKeyPresenter.
 */
package com.server.auditor.ssh.client.presenters.biometrickeys

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.ExportKeyViewState

class `EditBiometricSshKeyPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = ExportKeyViewState()

}
