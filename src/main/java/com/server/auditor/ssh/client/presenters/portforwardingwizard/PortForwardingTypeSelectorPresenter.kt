/*
 * Turns events from a three-tab port-forwarding type picker into view commands, where tab 0, 1 and
 * 2 mean local, remote and dynamic. Each handler launches on presenterScope and calls viewState,
 * so the command runs after the handler returns and is cancelled with the presenter. An index
 * outside 0 to 2 issues no view command.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import analytics.AnalyticsTracker
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.PortForwardingTypeSelectorView

class PortForwardingTypeSelectorPresenter : MvpPresenter<PortForwardingTypeSelectorView>() {

    companion object {}

    /**
     * Runs once, on the first attach, so the view opens with tab 0's local description.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.initView()
            viewState.showLocalTypeDescription()
        }
    }

    fun onTabItemSelected(tabIndex: Int) {
        presenterScope.launch {
            when (tabIndex) {
                0 -> viewState.showLocalTypeDescription()
                1 -> viewState.showRemoteTypeDescription()
                2 -> viewState.showDynamicTypeDescription()
            }
        }
    }

    fun onContinueButtonPressed(tabIndex: Int) {
        presenterScope.launch {
            when (tabIndex) {
                0 -> viewState.startLocalRuleCreation()
                1 -> viewState.startRemoteRuleCreation()
                2 -> viewState.startDynamicRuleCreation()
            }
        }
    }

    fun onSkipButtonPressed(tabIndex: Int) {
        presenterScope.launch {
            // The skip is tracked before the index is checked, so an index such as 5 is still
            // counted but skips nothing.
            AnalyticsTracker.getInstance().trackSkip()
            when (tabIndex) {
                0 -> viewState.skipWizard(0)
                1 -> viewState.skipWizard(1)
                2 -> viewState.skipWizard(2)
            }
        }
    }

    fun onLearnMoreClicked() {
        presenterScope.launch {
            viewState.openLearnMorePage()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.finishFlow()
        }
    }
}
