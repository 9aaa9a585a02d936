/*
 * Supplies Moxy with the view state for PreviewIxteLixExpiredPresenter, returning a new
 * TrialPurchaseViewState on each call.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.dashboard.TrialPurchaseViewState

open class `PreviewIxteLixExpiredPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return TrialPurchaseViewState()
    }
}
