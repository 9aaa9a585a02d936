/*
 * Drives an error step of the wizard: the view can go back one step, close the whole flow, or
 * retry the last server request with the sharing data this presenter was built with.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.dashboard.TrialErrorView

@InjectViewState
class CreateIxteLixErrorPresenter(private val createIxteLixSharingData: CreateIxteLixSharingData, private val errorMessage: String?) :
        MvpPresenter<TrialErrorView>() {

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
            viewState.retryLastServerRequest(createIxteLixSharingData)
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.initView()
            // initView runs first, and the description is replaced only when the message is
            // neither null nor empty.
            if (!errorMessage.isNullOrEmpty()) viewState.updateErrorDescription(errorMessage)
        }
    }
}
