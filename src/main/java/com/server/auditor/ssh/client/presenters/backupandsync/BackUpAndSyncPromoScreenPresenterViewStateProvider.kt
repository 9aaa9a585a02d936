package com.server.auditor.ssh.client.presenters.backupandsync

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.account.view.SecureVaultFlowViewState

// Moxy looks this class up by its name, so the name has to stay as it is.
open class `BackUpAndSyncPromoScreenPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Builds a new SecureVaultFlowViewState on each call; the promo presenter's viewState commands
     * go through it.
     */
    override fun getViewState(): MvpViewState<out MvpView> = SecureVaultFlowViewState()
}
