/*
 * Drives an invite screen opened for several shared groups: it loads those groups by local id
 * through PassedSharedGroupsInteractor and sends each typed email and role to
 * InviteTeamMembersInteractor. Both interactors report back through callbacks on this presenter,
 * which pass lists to the view inside presenterScope. invitedCount rises on onInvitesUpdated and
 * falls on onInviteFailed. The seat display and the invite button both compare invitedCount with
 * lastIndex, so updateButtons runs after every text or count change. role stays empty until
 * setRole is called, and onInvitePressed sends whatever it holds.
 */
package com.server.auditor.ssh.client.presenters.sharing

import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppServices
import app.database.GroupContainer
import app.interactor.InviteTeamMembersInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.navigation.ixtelix.GroupMember
import moxy.MvpPresenter
import moxy.presenterScope
import app.team.InviteRepository
import sharedgroups.PassedSharedGroupsInteractor
import team.invite.InviteSeatsView

class ManyGroupsSharedInvitationsPresenter(
    private val memberCount: Int,
    private val sharedGroupsIds: LongArray
) : PassedSharedGroupsInteractor.PassedGroupsCallback, InviteTeamMembersInteractor.Callback, MvpPresenter<InviteSeatsView>() {

    private var invitedCount = 0
    /**
     * Upper bound for invitedCount: memberCount 5 gives 4, so after four counted invites the
     * invite button stays disabled.
     */
    private val lastIndex = memberCount - 1
    private var searchText = ""
    private var role = ""
    private val invitationsInteractor = PassedSharedGroupsInteractor(AppComponent.getInstance().groupDBRepository, Dispatchers.IO, this)
    private val teamInviteInteractor = InviteTeamMembersInteractor(
        InviteRepository(AppServices.instance.apiKeyHolder, AppServices.instance.fixedPoolExecutor),
        this
    )

    /**
     * The invite button is disabled for empty or whitespace-only text, and also once invitedCount
     * equals lastIndex; otherwise it is enabled.
     */
    private fun updateButtons() {
        if (searchText.isBlank()) {
            viewState.disableInviteButton()
            return
        } else if (searchText.isEmpty()) {
            viewState.disableInviteButton()
            return
        }

        if (invitedCount == lastIndex) {
            viewState.disableInviteButton()
        } else {
            viewState.enableInviteButton()
        }
    }

    fun onInvitePressed() {
        // These are copied before the launch, so the coroutine sends the values from the moment of
        // the press even if the text or role changes before it runs.
        val searchTextValue = searchText
        val roleValue = role
        viewState.clearInviteEmailText()
        updateButtons()

        presenterScope.launch {
            teamInviteInteractor.addTeamMember(searchTextValue, roleValue)
        }
    }

    fun onSearchTextChanged(text: String) {
        searchText = text
        updateButtons()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initDefaultRole(1)
        viewState.initView()
        viewState.showTeamSeats(invitedCount, lastIndex)
        updateButtons()

        presenterScope.launch {
            invitationsInteractor.fetchSharedGroupsByLocalIds(sharedGroupsIds)
        }
    }

    override fun onInvitesUpdated(list: List<GroupMember>) {
        presenterScope.launch {
            viewState.updateInvitationsList(list)
            invitedCount++
            viewState.showTeamSeats(invitedCount, lastIndex)
            updateButtons()
        }
    }

    fun onInviteCancelled() {
        viewState.navigateDone()
    }

    override fun onInvitesSent(list: List<GroupMember>) {
        presenterScope.launch {
            viewState.updateInvitationsList(list)
        }
    }

    fun onCloseClicked() {
        viewState.navigateDone()
    }

    fun setRole(role: String) {
        this.role = role
    }

    override fun onSharedGroupsFetched(list: List<GroupContainer>) {
        presenterScope.launch {
            viewState.initSharedGroupsListView(list)
        }
    }

    override fun onInviteFailed(list: List<GroupMember>) {
        presenterScope.launch {
            viewState.updateInvitationsList(list)
            // Lowering the count shrinks the seat display by one and lets updateButtons enable the
            // invite button again.
            invitedCount--
            viewState.showTeamSeats(invitedCount, lastIndex)
            updateButtons()
        }
    }
}
