/*
 * Runs the credentials-sharing success screen: on first attach it fills the view with the group
 * name and item count, picks a layout by sharing mode, then closes itself after one second unless
 * the close button closes it sooner.
 */
package com.server.auditor.ssh.client.presenters.sharing

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.SuccessCredentialsSharingView

class SuccessSharingCredentialsPresenter(
    private val sharingMode: String,
    private val groupName: String,
    private val itemCount: Int
) : MvpPresenter<SuccessCredentialsSharingView>() {

    fun onCloseButtonPressed() {
        presenterScope.launch {
            viewState.closeFlow()
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.initView(groupName, itemCount)

            // Any mode string other than these three leaves the view with only the initView setup.
            when (sharingMode) {
                "credentials_sharing" -> viewState.setUIForSharedMode(groupName)
                "multikey" -> viewState.setUIForMultipleKeyMode(groupName)
                "no_credentials_sharing" -> viewState.setUIForNoSharedMode(groupName)
            }

            // Child of the same presenter scope, so destroying the presenter cancels the pending
            // automatic close.
            launch {
                delay(1000)
                viewState.closeFlow()
            }
        }
    }

    companion object
}
