/*
 * Gives Moxy a new OopsTrialExpiredViewState to hold the view commands that
 * OopsTrialExpiredPresenter sends.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.dashboard.OopsTrialExpiredViewState

class `OopsTrialExpiredPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = OopsTrialExpiredViewState()

}
