/*
 * Runs a small screen: it initialises the view on first attach. The learn-more button opens a
 * further screen and then tells CredentialsSharingModeAnalyticsInteractor that the sharing screen
 * was closed.
 */
package com.server.auditor.ssh.client.presenters.sharing

import app.util.CredentialsSharingModeAnalyticsInteractor
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.MultikeyUnavailableInfoView

class MultikeyUnavailablePresenter : MvpPresenter<MultikeyUnavailableInfoView>() {

    private val stateHolder = CredentialsSharingModeAnalyticsInteractor()

    override fun onFirstViewAttach() {
        presenterScope.launch { viewState.initView() }
    }

    fun onLearnMoreButtonClicked() {
        presenterScope.launch {
            viewState.showLearnMoreScreen()
            stateHolder.onSharingScreenClosed()
        }
    }
}
