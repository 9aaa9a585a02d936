/*
 * Presenter for a trial-expired dialog. It sets up the view on first attach, and the back and
 * retry buttons dismiss or confirm the dialog through the view state.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.dashboard.OopsTrialExpiredView

class OopsTrialExpiredPresenter : MvpPresenter<OopsTrialExpiredView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch { viewState.initView() }
    }

    fun onBackButtonClicked() {
        presenterScope.launch { viewState.dismissDialog() }
    }

    fun onRetryButtonClicked() {
        presenterScope.launch { viewState.confirmDialog() }
    }

}
