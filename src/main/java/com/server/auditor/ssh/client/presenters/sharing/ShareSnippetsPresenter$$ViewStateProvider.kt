/*
 * Supplies Moxy with a new ShareSnippetsViewState on every getViewState call, for use by
 * ShareSnippetsPresenter.
 */
package com.server.auditor.ssh.client.presenters.sharing

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.ShareSnippetsViewState

class `ShareSnippetsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = ShareSnippetsViewState()
}
