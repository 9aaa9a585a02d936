/*
 * Backs the bell notifications list. It exposes the notification state, hides the bell dot on
 * resume, starts a full sync on a swipe, and handles the action button of an access request. For
 * that button it marks the row as loading, fetches the requester's public key and shares the team
 * key with it. It then sets the row to success, to idle with a network error, or to error. Row
 * updates go to the callback set in onViewCreated; until then they are dropped.
 */
package com.server.auditor.ssh.client.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing.ActionItem
import app.billing.ActionNotification
import app.crypto.EncryptionHelper
import app.data.BellNotificationsWrapper
import app.team.TeamMemberPublicKeyRepository
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.ConfirmAccessPopUpViewModel
import com.server.auditor.ssh.client.widget.ProgressButton
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The bell notifications screen: the list comes from BellNotificationsWrapper, a pull to refresh
 * runs a sync (the list shows loading meanwhile), and the action button of an access request
 * hands the team key to the member who asks, as the access pop-up does.
 */
class NotificationsFragmentViewModel : ViewModel(), NotificationsContract {

    private val notificationsInteractor = NotificationsInteractor()

    /**
     * The wrapper is given viewModelScope, which is cancelled when this view model is cleared.
     */
    private val bellNotificationsWrapper = BellNotificationsWrapper(notificationsInteractor, viewModelScope)

    private var callback: NotificationsContract.NotificationsCallback? = null

    override fun getNotifications(): StateFlow<BellNotificationsWrapper.NotificationsState> =
        bellNotificationsWrapper.notifications

    override fun onViewCreated(callback: NotificationsContract.NotificationsCallback) {
        this.callback = callback
    }

    /** The list is on screen, so the bell needs no dot. */
    override fun onResume() {
        notificationsInteractor.setDotVisible(false)
    }

    override fun onSwipeToRefreshGesture() {
        AppComponent.getInstance().syncServiceHelper.startFullSync()
    }

    override fun onActionButtonClicked(actionItem: ActionItem, position: Int?) {
        // Only an ActionNotification with a known row position goes on. Any other item, or a null
        // position, does nothing.
        if (actionItem !is ActionNotification || position == null) return
        callback?.hideErrorMessageForNotification(position)
        callback?.updateNotificationButtonStateById(position, ProgressButton.ProgressButtonState.Loading)
        viewModelScope.launch {
            val result = TeamMemberPublicKeyRepository().requestTeamMemberPublicKey(actionItem.userId)
            // Yields a key only for a Success result that lists an object with the requester's
            // userId. Any other result, or no match, gives null.
            val memberKey = (result as? TeamMemberPublicKeyRepository.TeamMemberPublicKeyResult.Success)
                ?.teamMemberPublicKey?.objects?.firstOrNull { it.userId == actionItem.userId }
            // The && short-circuits, so no share is tried without a key. A thrown exception also
            // counts as not shared.
            val shared = memberKey != null && try {
                // Moves the share call onto fixedPoolExecutor and resumes in viewModelScope once
                // it returns.
                withContext(AppServices.instance.fixedPoolExecutor) {
                    ConfirmAccessPopUpViewModel.shareTeamKey(TermiusStorage.getInstance(), actionItem.userId, EncryptionHelper.decodeBase64(memberKey.publicKey))
                }
            } catch (e: Exception) {
                false
            }
            when {
                shared -> {
                    callback?.updateNotificationButtonStateById(position, ProgressButton.ProgressButtonState.SuccessState)
                    // The notification is marked read only after a successful share.
                    bellNotificationsWrapper.markNotificationRead(actionItem.id)
                }
                // Checked after shared, so this branch covers only a failed key request caused by
                // the network.
                result == TeamMemberPublicKeyRepository.TeamMemberPublicKeyResult.NetworkFailure -> {
                    callback?.updateNotificationButtonStateById(position, ProgressButton.ProgressButtonState.Idle)
                    callback?.showNetworkErrorMessage()
                }
                else -> {
                    // Every other failure ends up here: a failed request that was not a network
                    // failure, no matching key, or a failed share.
                    callback?.updateNotificationButtonStateById(position, ProgressButton.ProgressButtonState.Error)
                    callback?.showErrorMessageForNotification(position)
                }
            }
        }
    }
}
