package com.server.auditor.ssh.client.presenters.sharing

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.SuccessSharingCredentialsView

class SuccessSharingCredentialsPresenter(
    private val sharingMode: String,
    private val groupName: String,
    private val itemCount: Int
) : MvpPresenter<SuccessSharingCredentialsView>() {

    fun onCloseButtonPressed() {
        presenterScope.launch {
            viewState.close()
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.showSharingInfo(groupName, itemCount)

            // Any other sharingMode value shows only the info from showSharingInfo.
            when (sharingMode) {
                "credentials_sharing" -> viewState.showCredentialsSharing(groupName)
                "multikey" -> viewState.showMultikeySharing(groupName)
                "no_credentials_sharing" -> viewState.showNoCredentialsSharing(groupName)
            }

            // Closes automatically one second after the mode view is shown. The close button can
            // close it sooner.
            launch {
                delay(1000)
                viewState.close()
            }
        }
    }

    companion object
}
