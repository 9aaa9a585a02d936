/*
 * Loads shared groups and team members for a plan-management screen and relays results and errors
 * to a MembersView. On first attach the local ids of shared groups are read, the groups for those
 * ids are fetched by an interactor given Dispatchers.IO, the view is initialised with them and
 * groupId, and only then are team members requested. Each interactor reports back through a
 * callback interface this presenter implements, and each callback moves its view work into
 * presenterScope. The two buttons only close the screen or open account management in the browser.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import com.server.auditor.ssh.client.app.AppInstance
import com.server.auditor.ssh.client.app.AppServices
import app.dashboard.MembersView
import app.database.GroupContainer
import app.soldezo.FetchTeamMembersApiInteractor
import app.team.FetchTeamMembersApiRepository
import sharedgroups.LocalSharedIdsInteractor
import sharedgroups.PassedSharedGroupsInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import members.TeamMember

/**
 * groupId plays no part in loading; it is only handed to initView together with the fetched
 * groups.
 */
class IxteLixExpiresSomeDaysManagePlanPresenter(private val groupId: Long) :
    MvpPresenter<MembersView>(),
    LocalSharedIdsInteractor.LocalIdsCallback,
    PassedSharedGroupsInteractor.PassedGroupsCallback,
    FetchTeamMembersApiInteractor.FetchTeamMembersCallback {

    private val teamMembersFetcher: LocalSharedIdsInteractor = LocalSharedIdsInteractor(
        AppInstance.getInstance().groupDBRepository,
        this
    )
    private val hostsInteractor: PassedSharedGroupsInteractor = PassedSharedGroupsInteractor(
        AppInstance.getInstance().groupDBRepository,
        Dispatchers.IO,
        this
    )
    private val teamPlanInteractor = FetchTeamMembersApiInteractor(
        FetchTeamMembersApiRepository(AppServices.instance.apiKeyHolder, AppServices.instance.fixedPoolExecutor), this
    )

    override fun onLocalIdsLoaded(localIds: LongArray) {
        presenterScope.launch {
            hostsInteractor.fetchSharedGroupsByLocalIds(localIds)
        }
    }

    // Called when fetching team members fails because of a network error.
    override fun onLoading() {
        presenterScope.launch {
            viewState.hideMembersProgress()
            viewState.showNetworkErrorDuringTeamMembersFetching()
        }
    }

    override fun onError() {
        presenterScope.launch {
            viewState.hideMembersProgress()
            viewState.showMembersError()
        }
    }

    fun onDecideLaterButtonPressed() {
        presenterScope.launch {
            viewState.closeScreen()
        }
    }

    fun onSwitchToTeamButtonPressed() {
        presenterScope.launch {
            viewState.openAccountManagementInBrowser()
        }
    }

    /**
     * Starts with the local shared groups; the remote team members are fetched once the view shows them.
     */
    override fun onFirstViewAttach() {
        presenterScope.launch {
            teamMembersFetcher.getLocalIdsOfSharedGroups()
        }
    }

    override fun onSharedGroupsFetched(localGroups: List<GroupContainer>) {
        presenterScope.launch {
            viewState.initView(localGroups, groupId)
            // Requested only after initView so that the later progress and members-list calls
            // reach a view that has already been set up.
            teamPlanInteractor.fetchTeamMembers()
        }
    }

    override fun onMembersLoaded(teamMembers: List<TeamMember>) {
        presenterScope.launch {
            viewState.hideMembersProgress()
            viewState.updateMembersList(teamMembers)
        }
    }
}
