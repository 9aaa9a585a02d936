package com.server.auditor.ssh.client.presenters.sharing

import analytics.AnalyticsConstants
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.util.CredentialsSharingModeAnalyticsInteractor
import sharingview.ChooseSharingModeView

class ChooseSharingModePresenter(
    private val groupId: Long,
    private val groupName: String,
    private val groupType: Int,
) : MvpPresenter<ChooseSharingModeView>() {

    private val sharingState: CredentialsSharingModeAnalyticsInteractor =
        CredentialsSharingModeAnalyticsInteractor(false)

    fun onBackPressed() {
        presenterScope.launch {
            viewState.close()
        }
    }

    fun onMultikeyButtonClicked() {
        presenterScope.launch {
            // The view navigates before the mode is tracked, so the screen change never waits on
            // analytics; the two other handlers keep this order.
            viewState.showMultikey()
            sharingState.trackCredentialsSharingMode(AnalyticsConstants.Mode.MULTI_KEY)
        }
    }

    fun onShareCredentialsButtonClicked() {
        presenterScope.launch {
            viewState.showCredentials()
            sharingState.trackCredentialsSharingMode(AnalyticsConstants.Mode.CREDENTIALS)
        }
    }

    fun onDoNotShareCredentialsButtonClicked() {
        presenterScope.launch {
            viewState.showNoCredentials()
            sharingState.trackCredentialsSharingMode(AnalyticsConstants.Mode.NO_CREDENTIALS)
        }
    }

    /**
     * Runs once per presenter instance, so the group header is set and the screen-opened event is
     * tracked once, not on every view re-attach.
     */
    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.setupGroupInfo(groupName, groupType)
            sharingState.trackSharingScreenOpened(groupId)
        }
    }
}
