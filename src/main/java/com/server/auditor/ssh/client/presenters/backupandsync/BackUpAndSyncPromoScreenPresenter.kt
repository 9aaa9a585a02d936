/*
 * Backs the back-up promo screen. On first attach it marks back-up as pressed and initialises the
 * view. Each button handler then turns a tap into a single command on the view state: go to the
 * secure vault screen, go to the secure sync setup screen, or finish the flow.
 */
package com.server.auditor.ssh.client.presenters.backupandsync

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.account.view.SecureVaultFlowView

class BackUpAndSyncPromoScreenPresenter : MvpPresenter<SecureVaultFlowView>() {

    private val appPreferences: AnalyticsTracker = AnalyticsTracker.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Because the call is launched, initView on the next line is not held up by any suspension
        // inside markBackUpPressed.
        presenterScope.launch {
            AppServices.instance.repository.markBackUpPressed()
        }
        viewState.initView()
    }

    fun onLearnMoreButtonPressed() {
        presenterScope.launch {
            viewState.navigateToSecureVaultScreen()
        }
    }

    fun onSetupSecureSyncButtonPressed() {
        presenterScope.launch {
            appPreferences.myDetails()
            viewState.navigateToSecureSyncSetupScreen()
        }
    }

    fun onBackButtonPressed() {
        presenterScope.launch {
            viewState.finishFlow()
        }
    }
}
