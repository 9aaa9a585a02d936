/*
 * Turns button events into PlanOverviewExtensionView commands, each launched in presenterScope:
 * back opens the plan overview extension screen and retry has the view repeat its last request.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.account.view.PlanOverviewExtensionView

class OopsProTrialExpiredPresenter(
) : MvpPresenter<PlanOverviewExtensionView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Runs only on the first attach, so the view is initialized once per presenter.
        presenterScope.launch {
            viewState.initView()
        }
    }

    fun onBackButtonClicked() {
        presenterScope.launch {
            viewState.navigateToPlanOverviewExtension()
        }
    }

    fun onCloseClicked() {

    }

    fun onRetryButtonClicked() {
        presenterScope.launch {
            viewState.retryLastRequest()
        }
    }
}
