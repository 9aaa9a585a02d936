package com.server.auditor.ssh.client.presenters.premium.trial

import app.mvp.PlanComparisonViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the PlanComparisonViewState that carries PlanComparisonView's commands to the plan
 * comparison before sign-up.
 */
class `TermiusProPlanOverviewToSignUpPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = PlanComparisonViewState()
}
