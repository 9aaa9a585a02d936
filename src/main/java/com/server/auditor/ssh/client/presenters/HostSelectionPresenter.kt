/*
 * Drives a host-picking screen: it loads hosts and groups through a HostsInteractor, sends the
 * resulting list to a HostsView, and handles the view's clicks, search and sort requests. As the
 * interactor's listener, it turns a picked host into a chain entry and a picked group into
 * navigation into that group. Entering a group records it in groupPath and currentGroupId, and
 * then reloads items inside it. Every handler runs its work in presenterScope.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.app.AppComponent
import app.database.TypeTag
import app.data.HostsListBuilder
import sorting.SortType
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import pc.HostsInteractor
import app.account.view.HostsView

class HostSelectionPresenter(
    private val filteredHostId: LongArray
) : MvpPresenter<HostsView>(), HostsInteractor.Listener {

    /**
     * Starts with -1L before any group is entered, and processClickOnGroup appends each group that
     * is opened.
     */
    private val groupPath = arrayListOf(-1L)

    /**
     * Stays null until a group is opened, so clicks at the starting level pass no group to the
     * interactor.
     */
    private var currentGroupId: Long? = null

    private val interactor = HostsInteractor(
        HostsListBuilder(
            AppComponent.getInstance().groupDBAdapter,
            AppComponent.getInstance().hostDBAdapter
        ),
        this
    )

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.initView()
            // The first load uses the same host filter as later loads, but passes no group.
            interactor.loadItems(filteredHostId, null)
        }
    }

    override fun onItemsListIsReadyToShow(
        hostList: List<TypeTag>
    ) {
        presenterScope.launch {
            viewState.updateHostList(hostList)
        }
    }

    override fun onHostSelected(hostId: Long) {
        presenterScope.launch {
            viewState.addHostToChain(hostId)
        }
    }

    override fun onGroupClicked(groupId: Long) {
        presenterScope.launch {
            processClickOnGroup(groupId)
        }
    }

    fun onBackButtonClicked() {
        presenterScope.launch {
            viewState.finishFlow()
        }
    }

    fun onCloseSearchFieldRequested() {
        presenterScope.launch {
            interactor.search("")
            viewState.showUsualUIForActionBar()
        }
    }

    fun itemInListClicked(position: Int) {
        presenterScope.launch {
            interactor.onItemClicked(
                position,
                currentGroupId
            )
        }
    }

    fun onSearchButtonClicked() {
        presenterScope.launch {
            viewState.showSearchUIForActionBar()
        }
    }

    fun onSortButtonClicked() {
        presenterScope.launch {
            viewState.showSortMenu()
        }
    }

    fun onSortMenuItemClicked(sortType: SortType) {
        presenterScope.launch {
            interactor.sort(sortType)
        }
    }

    fun onPathGroupClicked(groupId: Long) {
        presenterScope.launch {
            // Only a different group triggers navigation, and a null current group always differs.
            // For example, with current 5, clicking 5 does nothing, while clicking 3 opens group
            // 3.
            if (currentGroupId == null || currentGroupId != groupId) {
                processClickOnGroup(groupId)
            }
        }
    }

    fun searchItemsRequested(search: String) {
        presenterScope.launch {
            interactor.search(search)
        }
    }

    fun processClickOnGroup(groupId: Long) {
        presenterScope.launch {
            groupPath.add(groupId)
            // This is set before loading, so later item clicks resolve positions within this
            // group.
            currentGroupId = groupId

            viewState.updatePathView(groupId)
            interactor.loadItems(
                filteredHostId,
                groupId
            )
        }
    }

    companion object
}
