/*
 * Presents the screen shown after the trial is extended. On first attach, it tracks the change
 * from fromDays to toDays and plays the confetti animation. Its continue action opens the
 * invite-colleagues screen, and showTrialExpired is overridden to do nothing.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import analytics.AnalyticsTracker
import app.dashboard.InviteFlowView
import kotlinx.coroutines.launch
import moxy.presenterScope

class IxteLixSuccessfullyExtendedPresenter(
    private val fromDays: Int,
    private val toDays: Int
) :
    BaseIxteLixExpiredPresenter<InviteFlowView>() {

    private val trialInteractor = AnalyticsTracker.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            trialInteractor.trackIxteLixExtended(fromDays, toDays)
            viewState.playConfettiAnimation()
        }
    }

    override fun showTrialExpired() {
        // Intentionally left empty.
    }

    fun onContinueButtonClicked() {
        presenterScope.launch {
            viewState.navigateToInviteColleaguesScreen()
        }
    }
}
