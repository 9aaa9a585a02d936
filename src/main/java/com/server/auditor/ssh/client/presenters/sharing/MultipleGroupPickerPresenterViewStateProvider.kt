/*
 * Supplies the view state for MultipleGroupPickerPresenter as a new ShareViewState on each call.
 */
package com.server.auditor.ssh.client.presenters.sharing

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import team.invite.ShareViewState

class `MultipleGroupPickerPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> =
        ShareViewState()

}
