/*
 * Drives a screen that lists online team members and offers an invitation link to copy. On first
 * attach it initializes the view, refreshes the member source and asks the credentials-sharing
 * interactor about the account. That interactor's listener callbacks then set whether the
 * invitation link section is visible. A button click asks the invitation link interactor for a
 * link, and its callbacks either hand the URL to the view or reset the button and show an error.
 * Each callback posts its view update through presenterScope.
 */
package com.server.auditor.ssh.client.presenters

import analytics.AnalyticsConstants
import analytics.AnalyticsTracker
import androidx.lifecycle.LiveData
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.AppStorage
import interactor.InvitationLinkInteractor
import app.ui.invite.WhoIsInTermiusView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.team.CredentialsKeyValueRepository
import team.AwsBucketsListBinding
import app.team.TeamMembersOnlineCache
import storage.KeyValueSourceAdapter
import app.soldezo.CredentialsSharingInteractor

class WhoIsInTermiusPresenter : MvpPresenter<WhoIsInTermiusView>(), InvitationLinkInteractor.Callback,
    CredentialsSharingInteractor.CredentialsSharingListener {

    /**
     * Shared app-wide object; getMembers exposes its onlineMembers LiveData, which
     * onFirstViewAttach refreshes.
     */
    private val members = AppServices.instance.keyValueGson
    private val copyLinkInteractor: InvitationLinkInteractor
    private val invitationLinkInteractor: CredentialsSharingInteractor

    init {
        val invitationRepository = AwsBucketsListBinding()
        copyLinkInteractor = InvitationLinkInteractor(invitationRepository, this)

        // Both key-value wrappers read the same insensitive repository on Dispatchers.IO, and the
        // interactor receives both plus this presenter as its listener.
        val dataSource = KeyValueSourceAdapter(
            AppStorage
                .getInstance()
                .insensitiveKeyValueRepository,
            Dispatchers.IO
        )
        val keyValueRepository = CredentialsKeyValueRepository(
            AppStorage
                .getInstance()
                .insensitiveKeyValueRepository,
            Dispatchers.IO
        )
        invitationLinkInteractor = CredentialsSharingInteractor(dataSource, keyValueRepository, this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.initView()
            members.refresh()
            // The team check answers through the listener callbacks: only a trial team shows the
            // invitation link section.
            invitationLinkInteractor.shareCredentials()
        }
    }

    /**
     * Every failure callback resets the invitation button first and then shows its own error,
     * while the success callback leaves the button untouched and only copies the URL.
     */
    override fun onObtainTeamInvitationLinkThrottled(seconds: Int) {
        presenterScope.launch {
            viewState.resetInvitationLinkButton()
            viewState.showThrottlingError(seconds)
        }
    }

    override fun onObtainTeamInvitationLinkFailed(errorMessage: String) {
        presenterScope.launch {
            viewState.resetInvitationLinkButton()
            viewState.showErrorSnackBar(errorMessage)
        }
    }

    override fun onObtainTeamInvitationLinkSuccess(url: String) {
        presenterScope.launch {
            viewState.copyInvitationLink(url)
        }
    }

    override fun onObtainTeamInvitationLinkUnknownError() {
        presenterScope.launch {
            viewState.resetInvitationLinkButton()
            viewState.showUnknownError()
        }
    }

    override fun onObtainTeamInvitationLinkNetworkError() {
        presenterScope.launch {
            viewState.resetInvitationLinkButton()
            viewState.showNetworkError()
        }
    }

    /**
     * Returns the LiveData held by members, so observers see the updates that refresh produces.
     */
    fun getMembers(): LiveData<List<TeamMembersOnlineCache.OnlineMember>> = members.onlineMembers

    /**
     * Tracks the screen event before requesting the link; the outcome arrives later through one of
     * the onObtainTeamInvitationLink callbacks.
     */
    fun onCopyInvitationLinkButtonClicked() {
        presenterScope.launch {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsConstants.Screen.WHOS_IN_TERMIUS)
            copyLinkInteractor.requestInvitationLink()
        }
    }

    /**
     * Of the four visibility callbacks only onIxteLixType shows the section; not being logged in,
     * a paid team and a failure all hide it.
     */
    override fun onIsNotLoggedIn() {
        presenterScope.launch {
            viewState.updateInvitationLinkSectionVisibility(false)
        }
    }

    override fun onIxteLixType() {
        presenterScope.launch {
            viewState.updateInvitationLinkSectionVisibility(true)
        }
    }

    override fun onPaidTeamType(teamId: Int) {
        presenterScope.launch {
            viewState.updateInvitationLinkSectionVisibility(false)
        }
    }

    override fun onFailed() {
        presenterScope.launch {
            viewState.updateInvitationLinkSectionVisibility(false)
        }
    }
}
