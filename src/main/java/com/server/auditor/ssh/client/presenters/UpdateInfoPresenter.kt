/*
 * Handles the update screen's buttons. An install click starts an availability check whose result
 * returns through the two callback methods, which open Google Play or the website, while logout
 * and first attach go straight to the view state. Every call runs inside presenterScope.
 */
package com.server.auditor.ssh.client.presenters

import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import startup.PlayServicesChecker
import app.account.view.UpdateInfoView

class UpdateInfoPresenter : MvpPresenter<UpdateInfoView>(), PlayServicesChecker.PlayServicesCallback {

    /**
     * Passing this presenter as the callback makes checkAvailability's outcome land in
     * onPlayServicesAvailable or onPlayServicesUnavailable.
     */
    private val installer = PlayServicesChecker(this)

    fun onInstallUpdateButtonClicked() {
        presenterScope.launch {
            installer.checkAvailability()
        }
    }

    fun onLogoutButtonClicked() {
        presenterScope.launch {
            viewState.onClickLogout()
        }
    }

    override fun onPlayServicesAvailable() {
        presenterScope.launch {
            viewState.openGooglePlayForUpdating()
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.initView()
        }
    }

    override fun onPlayServicesUnavailable() {
        presenterScope.launch {
            viewState.openTermiusAndroidWebSite()
        }
    }
}
