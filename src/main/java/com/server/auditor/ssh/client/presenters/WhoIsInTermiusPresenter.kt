package com.server.auditor.ssh.client.presenters

import analytics.AnalyticsConstants
import analytics.AnalyticsTracker
import androidx.lifecycle.LiveData
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.AppStorage
import interactor.CopyLinkInteractor
import app.ui.invite.WhoIsInTermiusView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.team.CredentialsKeyValueRepository
import repository.TeamInvitationRepository
import app.team.TeamMembersOnlineCache
import storage.KeyValueSourceAdapter
import app.soldezo.CredentialsSharingInteractor

class WhoIsInTermiusPresenter : MvpPresenter<WhoIsInTermiusView>(), CopyLinkInteractor.CopyLinkListener,
    CredentialsSharingInteractor.CredentialsSharingListener {

    private val members = AppServices.instance.keyValueGson
    private val copyLinkInteractor: CopyLinkInteractor
    private val invitationLinkInteractor: CredentialsSharingInteractor

    init {
        val invitationRepository = TeamInvitationRepository()
        copyLinkInteractor = CopyLinkInteractor(invitationRepository, this)

        // Both adapters wrap the same insensitive key-value store and run their work on
        // Dispatchers.IO.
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
            viewState.showProgress()
            // The team check answers through the listener callbacks. The progress shown above is
            // hidden only by the throttled, failed, unknown and network error callbacks.
            invitationLinkInteractor.checkTeamType()
        }
    }

    override fun onObtainTeamInvitationLinkThrottled(seconds: Int) {
        // Listener callbacks relaunch in presenterScope so that view updates are cancelled once
        // the presenter is destroyed.
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showThrottled(seconds)
        }
    }

    override fun onObtainTeamInvitationLinkFailed(errorMessage: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showErrorMessage(errorMessage)
        }
    }

    override fun onObtainTeamInvitationLinkSuccess(url: String) {
        presenterScope.launch {
            viewState.showInvitationLink(url)
        }
    }

    override fun onObtainTeamInvitationLinkUnknownError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUnknownError()
        }
    }

    override fun onObtainTeamInvitationLinkNetworkError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showNetworkError()
        }
    }

    /**
     * This is exposed as LiveData so the view observes online members directly rather than through
     * viewState.
     */
    fun getMembers(): LiveData<List<TeamMembersOnlineCache.OnlineMember>> = members.onlineMembers

    fun onCopyInvitationLinkButtonClicked() {
        presenterScope.launch {
            // The event is tracked on every click, before the copy is attempted, whatever the
            // outcome.
            AnalyticsTracker.getInstance().trackEvent(AnalyticsConstants.Screen.WHOS_IN_TERMIUS)
            copyLinkInteractor.copyInvitationLink()
        }
    }

    override fun onIsNotLoggedIn() {
        presenterScope.launch {
            viewState.setInviteButtonVisible(false)
        }
    }

    /**
     * Only a trial team shows the invite button. Logged-out users and paid teams keep it hidden.
     */
    override fun onIxteLixType() {
        presenterScope.launch {
            viewState.setInviteButtonVisible(true)
        }
    }

    override fun onPaidTeamType(teamId: Int) {
        presenterScope.launch {
            viewState.setInviteButtonVisible(false)
        }
    }
}
