/*
 * Drives a screen that confirms a trial extension. On first attach it logs an analytics event,
 * passes the given end date to the view and shows a date picker. Continuing asks the view for a
 * save dialog.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import app.account.view.ProTrialSuccessfullyExtendedView
import moxy.MvpPresenter
import moxy.presenterScope
import kotlinx.coroutines.launch
import java.util.Calendar
import analytics.AnalyticsTracker

class ProTrialSuccessfullyExtendedPresenter(
    private val extendedUntilDate: Calendar,
) : MvpPresenter<ProTrialSuccessfullyExtendedView>() {

    private val trialHelper: AnalyticsTracker = AnalyticsTracker.getAnalyticsTrackerInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Launched in presenterScope, so this work is cancelled if the presenter is destroyed.
        presenterScope.launch {
            trialHelper.showProTrialSuccessfulReviewScreenOpened()
            viewState.showSelectedDate(extendedUntilDate)
            viewState.showDatePicker()
        }
    }

    fun onCloseButtonClicked() {}

    fun onContinueButtonClicked() {
        presenterScope.launch {
            viewState.showSaveDialog()
        }
    }
}
