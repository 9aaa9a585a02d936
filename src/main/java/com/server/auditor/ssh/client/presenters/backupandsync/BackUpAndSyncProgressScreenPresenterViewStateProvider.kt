package com.server.auditor.ssh.client.presenters.backupandsync

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.account.view.DesktopPromoViewState

// Moxy looks this class up by its name, so the name has to stay as it is.
open class `BackUpAndSyncProgressScreenPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Builds the DesktopPromoViewState that carries every viewState command from the progress
     * presenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> = DesktopPromoViewState()
}
