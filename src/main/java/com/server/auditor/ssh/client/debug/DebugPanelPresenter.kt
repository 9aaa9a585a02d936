/*
 * Drives a debug panel by reading and editing a few stored flags and sending the results to the
 * view through Moxy's viewState. On first attach it sets up the view and then shows the current
 * data-shared and enterprise SSO flags. Each handler starts its own coroutine in presenterScope,
 * so the coroutine is cancelled when the presenter is destroyed. Handlers have no fixed order
 * among themselves. They all share the key-value repository taken from the TermiusStorage
 * singleton.
 */
package com.server.auditor.ssh.client.debug

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import app.database.SharingHelper
import app.debug.ui.DebugPanelView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class DebugPanelPresenter : MvpPresenter<DebugPanelView>() {

    /**
     * Fetched once when the presenter is built, so every later edit of "was_data_shared" goes
     * through this same instance.
     */
    private val keyValueRepository: InsensitiveKeyValueRepository =
        TermiusStorage.getInstance().keyValueRepository

    override fun onFirstViewAttach() {
        viewState.initView()
        presenterScope.launch {
            // A missing key reads as false.
            val dataShared = keyValueRepository.getBoolean("was_data_shared", false)
            viewState.showWasDataShared(dataShared)
            val wasLoggedEnterpriseSso = TermiusStorage.getInstance().wasLoggedEnterpriseSso()
            viewState.showWasLoggedEnterpriseSso(wasLoggedEnterpriseSso)
        }
    }

    fun onResetAddToSnippetsPresentedPressed() {
        presenterScope.launch {
            keyValueRepository
                .edit()
                .remove("was_add_to_snippets_hint_presented")
                .apply()
        }
    }

    fun onSetRootedPressed() {
        presenterScope.launch {
            TermiusApplication.setRooted()
        }
    }

    fun onStartConnectionFlowProgressPrototype() {
        presenterScope.launch {
            viewState.showConnectionFlowProgressPrototype()
        }
    }

    fun onUnshareEverythingClicked() {
        presenterScope.launch {
            val sharingHelper = SharingHelper()
            sharingHelper.unshareEverything()
        }
    }

    fun removeWasSharedFlag() {
        presenterScope.launch {
            keyValueRepository
                .edit()
                .remove("was_data_shared")
                .apply()
            // The key was just removed, and a removed key reads as false, so the view shows false
            // without reading the key again.
            viewState.showWasDataShared(false)
        }
    }

    fun updateWasLoggedEnterpriseSSO(wasLoggedEnterpriseSso: Boolean) {
        presenterScope.launch {
            val localStored = TermiusStorage.getInstance().wasLoggedEnterpriseSso()
            // Storage is written and the view refreshed only when the value changes, so passing
            // the stored value again does nothing.
            if (wasLoggedEnterpriseSso != localStored) {
                TermiusStorage.getInstance().setWasLoggedEnterpriseSso(wasLoggedEnterpriseSso)
                viewState.showWasLoggedEnterpriseSso(wasLoggedEnterpriseSso)
            }
        }
    }

    fun updateWasSharedFlag(wasShared: Boolean) {
        presenterScope.launch {
            // If wasShared is true, true is written. If it is false and no key exists, nothing is
            // written, since a missing key already reads as false. If it is false and a key
            // exists, false is written. The view is not refreshed here.
            if (wasShared || keyValueRepository.contains("was_data_shared")) {
                keyValueRepository
                    .edit()
                    .putBoolean("was_data_shared", wasShared)
                    .apply()
            }
        }
    }
}
