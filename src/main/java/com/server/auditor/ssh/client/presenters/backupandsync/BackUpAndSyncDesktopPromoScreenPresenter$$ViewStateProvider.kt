/*
 * Supplies Moxy with the view state for the desktop promo presenter by creating a new
 * BackUpAndSyncDesktopPromoScreenViewState on each request.
 */
package com.server.auditor.ssh.client.presenters.backupandsync

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.account.view.BackUpAndSyncDesktopPromoScreenViewState

class `BackUpAndSyncDesktopPromoScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = BackUpAndSyncDesktopPromoScreenViewState()
}
