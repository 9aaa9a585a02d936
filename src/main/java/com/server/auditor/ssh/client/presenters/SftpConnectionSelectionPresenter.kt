/*
 * Drives a screen for picking an SFTP connection, sitting between a Moxy view and a
 * ContainersLoader. The init block builds the loader from app-wide adapters and a repository and
 * registers this presenter as its callback. View events such as clicks, back presses and
 * empty-screen buttons are either forwarded to the loader or turned into navigation commands on
 * viewState. Loader results come back through the callback overrides, which switch the view to its
 * list and push the new items.
 */
package com.server.auditor.ssh.client.presenters

import app.account.view.SftpConnectionSelectionView
import app.data.HostRepository
import app.database.GroupContainer
import app.database.HostContainer
import app.database.PlaceholderContainer
import app.database.TypeSeven
import app.database.TypeSix
import app.database.TypeTag
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.models.Host
import containers.ContainersLoader
import java.util.ArrayList
import kotlinx.coroutines.launch
import types.HostType
import moxy.MvpPresenter
import moxy.presenterScope

class SftpConnectionSelectionPresenter :
    MvpPresenter<SftpConnectionSelectionView>(),
    ContainersLoader.ContainersCallback {

    companion object {
    }

    private val interactor: ContainersLoader

    init {
        val hostsDBAdapter: HostsDBAdapter =
            com.server.auditor.ssh.client.app.AppInstance.getInstance().hostDBAdapter
        val groupDBAdapter: GroupDBAdapter =
            com.server.auditor.ssh.client.app.AppInstance.getInstance().groupDBAdapter
        val hostDBRepository: HostRepository =
            com.server.auditor.ssh.client.app.AppInstance.getInstance().hostDBRepository

        // Passing this as the callback is what routes the loader's results into the override
        // methods below.
        interactor =
            ContainersLoader(
            hostsDBAdapter,
            groupDBAdapter,
            hostDBRepository,
            this
        )
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            // The view is initialised before the first load is requested, so any list update
            // arrives at a prepared view.
            viewState.initView()
            onRequestRootItemsList()
        }
    }

    fun onHostIdSelected(hostId: Long?) {
        // Both null and -1 mean no group filter, so the full list is reloaded; any other value is
        // used as a group id.
        if (hostId == null || hostId == -1L) {
            interactor.reloadAll()
        } else {
            interactor.filterByGroup(hostId)
        }
    }

    fun onEmptyScreenLocalButtonPressed() {
        presenterScope.launch {
            viewState.openLocalDirectorySelectorScreen()
        }
    }

    fun onEmptyScreenCloudButtonPressed() {
        presenterScope.launch {
            viewState.openCloudScreen()
        }
    }

    fun onAddHostButtonPressed() {
        presenterScope.launch {
            viewState.openNewHostScreen()
        }
    }

    fun onBackButtonClicked() {
        presenterScope.launch {
            viewState.navigateUp()
        }
    }

    fun onRequestRootItemsList() {
        presenterScope.launch {
            interactor.refresh()
        }
    }

    override fun onContainersLoaded(containers: ArrayList<TypeTag>, hostId: Long?) {
        presenterScope.launch {
            // The list screen is shown before the update so the items become visible even if an
            // empty state was showing.
            viewState.showRecyclerViewScreen()
            viewState.updateList(containers, hostId)
        }
    }

    override fun onContainersRefreshed(containers: ArrayList<TypeTag>) {
        presenterScope.launch {
            viewState.showRecyclerViewScreen()
            // A refresh carries no id, so null is passed where a filtered load passes its hostId.
            viewState.updateList(containers, null)
        }
    }

    override fun onItemSelected(item: TypeTag?) {
        if (item == null) return
        if (item is HostContainer) {
            val host = item.host
            // Only remote hosts start a connection lookup; a host of any other type is ignored on
            // tap.
            if (host.getHostType() == HostType.remote) {
                interactor.onHostClick(host.id)
            }
        } else if (item is TypeSix) {
            viewState.openLocalDirectorySelectorScreen()
        } else if (item is GroupContainer) {
            // The group's database id is widened to Long to match the filter call used by
            // onHostIdSelected.
            interactor.filterByGroup(item.group.idInDatabase.toLong())
        } else if (item is TypeSeven) {
            viewState.openCloudScreen()
        } else if (item is PlaceholderContainer) {
            viewState.openNewHostScreen()
        }
    }

    override fun onItemLongPressed(item: TypeTag?) {
        presenterScope.launch {
            if (item is HostContainer) {
                val host = item.host
                // Long-press edits only remote hosts; other item types do nothing.
                if (host.getHostType() == HostType.remote) {
                    viewState.openEditHostScreen(host)
                }
            }
        }
    }

    override fun onHostSelected(foundHost: Host) {
        presenterScope.launch {
            viewState.connectToSelectedHost(foundHost)
        }
    }

    fun onListItemClicked(position: Int) {
        // Only the position is handed over, because this presenter keeps no copy of the list.
        presenterScope.launch { interactor.onItemClick(position) }
    }

    fun onListItemLongClicked(position: Int) {
        presenterScope.launch { interactor.onItemLongClick(position) }
    }
}
