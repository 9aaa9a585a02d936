/*
 * Hands Moxy a new ShareCredentialsViewState each time it asks for the view state of the
 * credentials sharing presenter.
 */
package com.server.auditor.ssh.client.presenters.sharing

import views.ShareCredentialsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ShareCredentialsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return ShareCredentialsViewState()
    }
}
