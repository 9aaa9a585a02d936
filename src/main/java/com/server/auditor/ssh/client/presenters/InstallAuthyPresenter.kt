/*
 * Moxy presenter that handles view events by launching coroutines in presenterScope that call
 * view-state commands. On first attach it records an analytics event and then initializes the
 * view.
 */
package com.server.auditor.ssh.client.presenters

import app.account.view.SshKeyView
import moxy.MvpPresenter
import moxy.presenterScope
import kotlinx.coroutines.launch
import analytics.AnalyticsTracker

class InstallAuthyPresenter(
        private val token: String
) : MvpPresenter<SshKeyView>() {

    private val interactor = AnalyticsTracker.getInstance()

    fun onInstructionsLinkClicked() {
        presenterScope.launch {
            viewState.closeKeyDialog()
        }
    }

    fun onApproveButtonClicked() {
        presenterScope.launch {
            // Passes the token given to the constructor on to the view.
            viewState.showKeyError(token)
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.onConfirm()
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            // Both calls run in the same coroutine, so the screen-shown event is tracked before
            // initView runs.
            interactor.trackInstallAuthyScreenShown()
            viewState.initView()
        }
    }
}
