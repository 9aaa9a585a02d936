/*
 * Gives Moxy a new SuccessCredentialsSharingViewState on each call, which records commands for
 * SuccessCredentialsSharingView and replays them.
 */
package com.server.auditor.ssh.client.presenters.sharing

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.SuccessCredentialsSharingViewState

open class `SuccessSharingCredentialsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = SuccessCredentialsSharingViewState()
}
