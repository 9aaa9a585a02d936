/*
 * Drives the invite-colleagues step. It reports the step opening, and on continue it shows sharing
 * details for the given sharing id. The copy-link button calls the wizard object's
 * openCreateTeamWizard.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.navigation.ixtelix.IxteLixViaSharingAnalyticsWizard
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.dashboard.CreateIxteLixInviteColleaguesView

@InjectViewState
class CreateIxteLixInviteColleaguesPresenter(private val sharingId: Long) :
        MvpPresenter<CreateIxteLixInviteColleaguesView>() {
    private val validationState = IxteLixViaSharingAnalyticsWizard()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // onFirstViewAttach runs only for the first view, so a recreated view does not report the
        // opening again.
        validationState.trackInviteMembersOpened()
    }

    fun onContinueButtonClicked() {
        presenterScope.launch {
            viewState.showSharingDetails(sharingId)
        }
    }

    fun onCopyInvitationLinkButtonPressed() {
        presenterScope.launch {
            validationState.openCreateTeamWizard()
        }
    }
}
