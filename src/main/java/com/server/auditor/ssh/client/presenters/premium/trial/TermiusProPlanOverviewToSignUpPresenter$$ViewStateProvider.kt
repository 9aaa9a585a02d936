package com.server.auditor.ssh.client.presenters.premium.trial

import app.mvp.SubscriptionViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the SubscriptionViewState that carries PlanComparisonView's commands to the plan
 * comparison before sign-up.
 */
class `TermiusProPlanOverviewToSignUpPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = SubscriptionViewState()
}
