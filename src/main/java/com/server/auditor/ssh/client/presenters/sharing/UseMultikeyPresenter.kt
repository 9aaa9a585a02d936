/*
 * Runs the multikey info screen: it sets up the view once on first attach, and each share button
 * click tells the view to start sharing.
 */
package com.server.auditor.ssh.client.presenters.sharing

import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.MultikeyInfoView

class UseMultikeyPresenter : MvpPresenter<MultikeyInfoView>() {

    fun onShareButtonClicked() {
        presenterScope.launch {
            viewState.startSharingProcess()
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.initView()
        }
    }
}
