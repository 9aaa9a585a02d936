/*
 * Presents the offline error screen of the sharing flow by forwarding user actions to the view as
 * commands, each launched in presenterScope. Retry hands the stored sharing data back to the view
 * so the last server request can be repeated.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData
import app.dashboard.ErrorFlowView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class CreateIxteLixOfflinePresenter(
    private val sharingData: CreateIxteLixSharingData
) : MvpPresenter<ErrorFlowView>() {

    fun onBackPressed() {
        presenterScope.launch {
            viewState.navigateUp()
        }
    }

    fun onCloseButtonClicked() {
        presenterScope.launch {
            viewState.finishFlow()
        }
    }

    fun onRetryButtonClicked() {
        presenterScope.launch {
            viewState.retryLastServerRequest(sharingData)
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.initView()
        }
    }
}
