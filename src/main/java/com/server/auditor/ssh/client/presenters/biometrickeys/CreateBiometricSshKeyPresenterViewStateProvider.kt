/*
 * Hands Moxy the view state that records this presenter's view commands.
 */
package com.server.auditor.ssh.client.presenters.biometrickeys

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.KeyEditViewState

class `CreateBiometricSshKeyPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Builds a new KeyEditViewState on each call.
     */
    override fun getViewState(): MvpViewState<out MvpView> = KeyEditViewState()

}
