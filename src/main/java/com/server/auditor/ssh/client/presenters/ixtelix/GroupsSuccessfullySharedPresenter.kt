/*
 * Backs a screen shown after groups are shared. On first attach it asks an interactor to load the
 * groups with the given local ids. The interactor returns the list through onSharedGroupsFetched,
 * and the presenter passes it to the view. Button handlers only send navigation commands to the
 * view state.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import com.server.auditor.ssh.client.app.AppComponent
import app.database.GroupContainer
import team.invite.FlowView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import sharedgroups.PassedSharedGroupsInteractor

class GroupsSuccessfullySharedPresenter(
    private val singleGroup: Boolean,
    private val sharedGroupsIds: LongArray
) : MvpPresenter<FlowView>(), PassedSharedGroupsInteractor.PassedGroupsCallback {

    /**
     * The presenter passes itself as the callback, so fetched groups arrive through
     * onSharedGroupsFetched and not as a return value.
     */
    private val sharingInteractor = PassedSharedGroupsInteractor(
        AppComponent.getInstance().groupDBRepository,
        Dispatchers.IO,
        this
    )

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            sharingInteractor.fetchSharedGroupsByLocalIds(sharedGroupsIds)
        }
    }

    fun onBackPressed() {
        presenterScope.launch { viewState.navigateUp() }
    }

    fun onNeutralButtonClicked() {
        presenterScope.launch { viewState.finishFlow() }
    }

    fun onPositiveButtonClicked() {
        presenterScope.launch {
            // Only a single shared group goes on to inviting members. With several groups, this
            // button ends the flow just like the neutral button.
            if (singleGroup) {
                viewState.navigateToInviteMembersScreen(sharedGroupsIds)
            } else {
                viewState.finishFlow()
            }
        }
    }

    override fun onSharedGroupsFetched(list: List<GroupContainer>) {
        presenterScope.launch { viewState.initView(singleGroup, list) }
    }

}
