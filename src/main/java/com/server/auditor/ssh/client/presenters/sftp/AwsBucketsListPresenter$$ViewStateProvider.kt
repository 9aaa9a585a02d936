/*
 * Supplies Moxy with the view state for AwsBucketsListPresenter, creating a new
 * HostSelectionViewState on each call.
 */
package com.server.auditor.ssh.client.presenters.sftp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.account.view.HostSelectionViewState

open class `AwsBucketsListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = HostSelectionViewState()
}
