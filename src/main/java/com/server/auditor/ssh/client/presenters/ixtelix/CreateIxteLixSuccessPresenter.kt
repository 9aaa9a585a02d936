/*
 * Presents the success screen that ends the sharing flow. The first attach records an analytics
 * event and initialises the view, and Done finishes the flow with the team id.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.navigation.ixtelix.IxteLixViaSharingAnalyticsWizard
import app.dashboard.CreateIxteLixSuccessView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class CreateIxteLixSuccessPresenter(
    private val teamId: Long
) : MvpPresenter<CreateIxteLixSuccessView>() {

    private val groupSettings = IxteLixViaSharingAnalyticsWizard()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        groupSettings.trackSuccessScreenOpened()
        presenterScope.launch {
            viewState.initView()
        }
    }

    /**
     * Back presses change nothing here; the screen exits through finishWithSuccess.
     */
    fun onBackPressed() {
        // Do nothing.
    }

    fun onDoneButtonClicked() {
        presenterScope.launch {
            viewState.finishWithSuccess(teamId)
        }
    }
}
