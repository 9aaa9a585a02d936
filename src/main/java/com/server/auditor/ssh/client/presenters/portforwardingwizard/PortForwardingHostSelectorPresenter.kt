/*
 * Drives a host picker that browses containers and returns the chosen host id. On first attach the
 * presenter prepares the view and path, then asks HostSelectionManager for the root containers.
 * The manager reports back through the Callback methods: a prepared list is shown along with its
 * group, and a host click ends the selection. Container and path clicks are passed on to the
 * manager, and every view command runs inside presenterScope.launch.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import com.server.auditor.ssh.client.app.AppComponent
import app.database.TypeTag
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import selection.HostSelectionManager
import views.HostSelectorView

class PortForwardingHostSelectorPresenter : MvpPresenter<HostSelectorView>(),
    HostSelectionManager.Callback {

    /**
     * Built during construction with this presenter as the callback, so the manager's results come
     * back to the overrides below.
     */
    private val hostSelector: HostSelectionManager = run {
        val hostsDBAdapter = AppComponent.getInstance().hostDBAdapter
        val groupDBAdapter = AppComponent.getInstance().groupDBAdapter
        val hostRepository = AppComponent.getInstance().hostDBRepository
        HostSelectionManager(hostsDBAdapter, groupDBAdapter, hostRepository, this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        viewState.initPathManager()
        // Runs after initView and initPathManager, so the first list arrives after the view setup
        // in command order.
        hostSelector.loadRootContainers()
    }

    /**
     * The groupId is passed on with the list, so the path view shows the level whose containers
     * are on screen.
     */
    override fun onContainersListPrepared(
        containers: List<TypeTag>,
        groupId: Long
    ) {
        presenterScope.launch {
            viewState.showContainers(containers)
            viewState.updatePathView(groupId)
        }
    }

    override fun onHostItemClicked(itemId: Long) {
        presenterScope.launch { viewState.setResultAndNavigateUp(itemId) }
    }

    /**
     * Returns the same instance that sends the callbacks here.
     */
    fun getHostSelector(): HostSelectionManager {
        return hostSelector
    }

    fun onBackPressed() {
        presenterScope.launch { viewState.showPreviousScreen() }
    }

    fun onContainerClicked(id: Int) {
        presenterScope.launch { getHostSelector().openContainer(id) }
    }

    fun onPathGroupItemClicked(itemId: Long) {
        presenterScope.launch {
            // -1 stands for the top level of the path
            if (itemId == -1L) {
                getHostSelector().loadRootContainers()
            } else {
                // Any other id is read as a group id; for example, 42 loads the containers of
                // group 42.
                getHostSelector().loadGroupContainers(itemId)
            }
        }
    }
}
