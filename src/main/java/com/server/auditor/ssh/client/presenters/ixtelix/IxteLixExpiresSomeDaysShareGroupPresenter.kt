/*
 * Drives a screen that offers to create a new group and share it. The continue action saves a
 * group with the given name, then passes its database id to the silent-sharing interactor. The
 * presenter is that interactor's callback, so onShared and onFail arrive here and become view
 * commands on presenterScope. groupId is the only state shared between the save step and onShared.
 * A save failure goes down the same onFail path as a sharing failure, so the view shows the same
 * error for both.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.ChainingHost
import app.dashboard.SharingView
import app.data.BeforeNewCryptoSyncer
import app.database.SharingHelper
import app.group.ShareMultipleGroupsSilentlyInteractor
import app.hostmanager.GroupSaver
import app.hostmanager.saveGroupAsync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import moxy.MvpPresenter
import moxy.presenterScope

class IxteLixExpiresSomeDaysShareGroupPresenter(
    private val shareEnabled: Boolean,
    private val trialTimeRemainingInDays: Long,
) : MvpPresenter<SharingView>(), ShareMultipleGroupsSilentlyInteractor.Callback {

    private val shareInteractor: ShareMultipleGroupsSilentlyInteractor
    /**
     * Holds -1 until a save succeeds. It is written before sharing starts, so onShared passes the
     * new group's id rather than -1.
     */
    private var groupId = -1L

    init {
        val sharingHelper = SharingHelper()
        val groupDBRepository = AppComponent.getInstance().groupDBRepository
        val syncServiceHelper = AppComponent.getInstance().syncServiceHelper
        val syncServiceWatchRepository = BeforeNewCryptoSyncer(syncServiceHelper)

        shareInteractor = ShareMultipleGroupsSilentlyInteractor(
            sharingHelper,
            groupDBRepository,
            syncServiceWatchRepository,
            Dispatchers.IO,
            this,
        )
    }

    /**
     * The group's name comes from the view. The outcome reaches the view later through onShared or
     * onFail, not as a return value.
     */
    fun onContinueButtonPressed(groupName: String) {
        presenterScope.launch {
            createAndSaveGroupForHostSharing(groupName)
        }
    }

    fun onDecideLaterButtonPressed() {
        presenterScope.launch {
            viewState.close()
        }
    }

    private fun createAndSaveGroupForHostSharing(groupName: String) {
        val groupEditInteractor = GroupSaver(
            TermiusApplication.getTermiusAppContext(),
            null,
            AppComponent.getInstance().syncServiceHelper
        )
        val group = GroupDBModel(groupName, null, null, null)
        val chainingHost = ChainingHost()

        // A save error is logged and reported to the view through onFail.
        groupEditInteractor.saveGroupAsync(
            group,
            chainingHost,
            onSuccess = {
                presenterScope.launch {
                    this@IxteLixExpiresSomeDaysShareGroupPresenter.groupId = group.idInDatabase
                    // Shares only the newly saved group, as a one-element array.
                    shareInteractor.shareGroupsWithSilentSync(longArrayOf(groupId))
                }
            },
            onMoveChainRequired = { chainHostsToMove -> },
            onFail = { throwable ->
                Logger.d(throwable)
                this@IxteLixExpiresSomeDaysShareGroupPresenter.onFail()
            },
        )
    }

    override fun onShared() {
        presenterScope.launch {
            viewState.openSuccessfulSharingScreen(shareEnabled, groupId)
        }
    }

    override fun onFail() {
        presenterScope.launch {
            viewState.showSharingError()
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.initView(trialTimeRemainingInDays)
        }
    }
}
