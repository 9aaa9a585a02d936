/*
 * Shows the members who already have access to a set of shared groups, together with the groups
 * themselves. On first attach it filters memberItems and either shows the list or hides it when
 * nobody qualifies. It then sets up the done button and asks PassedSharedGroupsInteractor to load
 * the groups by local id; the result arrives in onSharedGroupsFetched. Back and close both just
 * navigate away.
 */
package com.server.auditor.ssh.client.presenters.sharing

import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import com.server.auditor.ssh.client.models.teams.TeamMemberItemList
import app.database.GroupContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import sharedgroups.PassedSharedGroupsInteractor
import team.invite.MembersView

class ManyGroupsSharedMembersPresenter(
    private val sharedGroupsIds: LongArray,
    private val memberItems: TeamMemberItemList
) : PassedSharedGroupsInteractor.PassedGroupsCallback, MvpPresenter<MembersView>() {

    private val groupsInteractor = PassedSharedGroupsInteractor(AppComponent.getInstance().groupDBRepository, Dispatchers.IO, this)

    override fun onFirstViewAttach() {
        val members = arrayListOf<TeamMemberItem>()
        for (teamMemberItem in memberItems) {
            // Only members with granted access and no pending invite are kept; a null item throws
            // here.
            if (!teamMemberItem!!.isAccessGranted || teamMemberItem.isPendingInvite) continue
            members.add(teamMemberItem)
        }

        if (members.isEmpty()) {
            viewState.hideMembersListAndSubtitle()
        } else {
            viewState.initMembersListView(members)
        }

        viewState.initDoneButton()
        presenterScope.launch {
            groupsInteractor.fetchSharedGroupsByLocalIds(sharedGroupsIds)
        }
    }

    fun onBackPressed() {
        viewState.navigateDone()
    }

    fun onCloseClicked() {
        viewState.navigateDone()
    }

    override fun onSharedGroupsFetched(list: List<GroupContainer>) {
        viewState.initSharedGroupsListView(list)
    }
}
