/*
 * Handles the invite-colleagues screen: one action reports an analytics event and the other tells
 * the view to finish the flow, each launched in presenterScope.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.dashboard.FinishFlowView
import moxy.MvpPresenter
import moxy.presenterScope
import kotlinx.coroutines.launch
import analytics.AnalyticsConstants
import analytics.AnalyticsTracker

class IxteLixExpiresInviteColleaguesPresenter : MvpPresenter<FinishFlowView>() {

    fun copyInvitationLink() {
        presenterScope.launch {
            AnalyticsTracker.getInstance().reportAction(AnalyticsConstants.Action.INVITE_COLLEAGUES)
        }
    }

    fun onDoneButtonClicked() {
        presenterScope.launch {
            viewState.finishFlow()
        }
    }
}
