/*
 * Presenter for a screen that chooses how a group's credentials are shared. Each handler launches
 * a coroutine in presenterScope that first sends a view-state command, then reports the choice to
 * analytics. The first attach sets up the view with the group name and type and logs the screen
 * opening for groupId.
 */
package com.server.auditor.ssh.client.presenters.sharing

import analytics.AnalyticsConstants
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.util.CredentialsSharingModeAnalyticsInteractor
import views.ChooseSharingModeView

class ChooseSharingModePresenter(
    private val groupId: Long,
    private val groupName: String,
    private val groupType: Int,
) : MvpPresenter<ChooseSharingModeView>() {

    /**
     * Built once per presenter with false; every handler below shares this instance.
     */
    private val sharingState: CredentialsSharingModeAnalyticsInteractor =
        CredentialsSharingModeAnalyticsInteractor(false)

    fun onBackPressed() {
        presenterScope.launch {
            viewState.finishFlow()
        }
    }

    fun onMultikeyButtonClicked() {
        presenterScope.launch {
            viewState.showMultikeyInfoScreen()
            // Tracking follows the view command in the same coroutine, so the info screen is
            // requested before the mode is recorded.
            sharingState.trackCredentialsSharingMode(AnalyticsConstants.Mode.MULTI_KEY)
        }
    }

    fun onShareCredentialsButtonClicked() {
        presenterScope.launch {
            viewState.showShareCredentialsInfoScreen()
            sharingState.trackCredentialsSharingMode(AnalyticsConstants.Mode.CREDENTIALS)
        }
    }

    fun onDoNotShareCredentialsButtonClicked() {
        presenterScope.launch {
            viewState.showDoNotShareCredentialsInfoScreen()
            sharingState.trackCredentialsSharingMode(AnalyticsConstants.Mode.NO_CREDENTIALS)
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.initView(groupName, groupType)
            sharingState.trackSharingScreenOpened(groupId)
        }
    }
}
