package com.server.auditor.ssh.client.presenters.backupandsync

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.account.view.BackUpAndSyncSecureSyncSetupScreenViewState

// Moxy looks this class up by its name, so the name has to stay as it is.
open class `BackUpAndSyncSecureSyncSetupScreenPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Every viewState command from BackUpAndSyncSecureSyncSetupScreenPresenter goes through the
     * instance built here.
     */
    override fun getViewState(): MvpViewState<out MvpView> = BackUpAndSyncSecureSyncSetupScreenViewState()
}
