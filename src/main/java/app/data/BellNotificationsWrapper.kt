/*
 * Turns the stream of in-app messages and their sync flag into a shared notification state for the
 * bell list. While a sync runs the state is Loading; otherwise each message is converted to an
 * ActionItem and messages with unhandled actions or incomplete sender data are dropped. Converting
 * a "kex" message also marks it as a forced action and resolves the sender's avatar, first from
 * the item cache and then by download. Read and clear requests go straight to the interactor,
 * which then feeds the updated messages back through the same stream.
 */
package app.data

import android.net.Uri
import androidx.lifecycle.asFlow
import app.billing.ActionItem
import app.billing.ActionNotification
import app.billing.NotificationModel
import app.util.DateFormatUtils
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.navigation.InAppMessageModel
import com.server.auditor.ssh.client.navigation.NotificationsInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import java.util.Date
import java.util.Locale

class BellNotificationsWrapper(
    private val notificationsInteractor: NotificationsInteractor,
    externalScope: CoroutineScope,
) {

    private val appSettings = AppServices.instance.groupSync

    private val avatarRepository = AppServices.instance.export

    private val inAppMessages = notificationsInteractor.inAppMessagesLiveData().asFlow()

    /**
     * Each emission is a pair of the message list and a syncing flag. WhileSubscribed(5_000) keeps
     * the upstream collected for five seconds after the last subscriber leaves, and collectors see
     * an empty Success until the first mapping finishes.
     */
    val notifications: StateFlow<NotificationsState> = inAppMessages
        .map { (messages, isSyncing) ->
            if (isSyncing) {
                NotificationsState.Loading
            } else {
                // Three messages with one unknown action produce a two-item list; conversion
                // suspends, so avatar downloads delay the whole emission.
                val notifications = messages.mapNotNull { convertInAppMessageToNotification(it) }
                NotificationsState.Success(notifications)
            }
        }
        .stateIn(
            scope = externalScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = NotificationsState.Success(emptyList())
        )

    fun markNotificationRead(id: Int) {
        notificationsInteractor.markInAppMessageSeen(id)
        // The seen flag is written first, then the dot visibility is set to true.
        notificationsInteractor.setDotVisible(true)
    }

    fun clearNotifications() {
        notificationsInteractor.clearInAppMessages()
    }

    sealed class NotificationsState {
        object Loading : NotificationsState()

        data class Success(
            val notifications: List<ActionItem>,
        ) : NotificationsState()
    }

    private suspend fun convertInAppMessageToNotification(inAppMessage: InAppMessageModel): ActionItem? {
        // The server timestamp becomes epoch millis and is shown as a medium English date, so the
        // time of day is dropped.
        val createdAt = dateFormat.format(
            Date(DateFormatUtils.parseServerDateTimeMillis(inAppMessage.createdAt))
        )
        // Only these action strings are handled: "kex" becomes an ActionNotification with sender
        // and avatar, the two others become a plain NotificationModel, and any other action
        // returns null so mapNotNull removes it.
        return when (inAppMessage.action) {
            "app-message://kex" -> {
                prepareConfirmAccessNotificationModel(
                    createdAt,
                    inAppMessage
                )
            }

            "app-message://rooted",
            "app-message://migrate-to-new-crypto" ->
                NotificationModel(
                    inAppMessage.id,
                    inAppMessage.title,
                    inAppMessage.body,
                    createdAt,
                    inAppMessage.isSeen,
                    inAppMessage.action,
                    inAppMessage.buttonName,
                )

            else -> {
                null
            }
        }
    }

    private suspend fun prepareConfirmAccessNotificationModel(
        createdAt: String,
        inAppMessage: InAppMessageModel
    ): ActionNotification? {
        val userName = inAppMessage.attributes?.userName
        // A missing attribute block or userId falls back to -1, so the single check below rejects
        // it together with an empty or null userName; rejected messages are never marked as forced
        // actions.
        val userId = inAppMessage.attributes?.userId ?: -1

        if (userName.isNullOrEmpty() || userId < 0) {
            return null
        }

        // This runs before the avatar lookup, so the message is marked even if no avatar is found.
        appSettings.markForcedAction(inAppMessage.id)

        // A null avatarUri still yields a notification, just without a picture.
        val avatarUri = AppServices.instance.itemCache.getNonEmptyAvatarUri(userId)
            ?: downloadTeamMemberAvatar(userId)

        return ActionNotification(
            id = inAppMessage.id,
            title = inAppMessage.title,
            senderName = userName,
            createdAt = createdAt,
            isSeen = inAppMessage.isSeen,
            action = inAppMessage.action,
            buttonText = inAppMessage.buttonName,
            avatarUri = avatarUri,
            userId = userId
        )
    }

    private suspend fun downloadTeamMemberAvatar(memberId: Int): Uri? {
        // Success stores the downloaded bytes and NotFound stores null, and either way the result
        // of saveAvatar is returned; every other result is not stored and gives null.
        return when (
            val result = avatarRepository.downloadTeamMemberAvatar(memberId)
        ) {
            is DownloadTeamMemberAvatarApiRepository.DownloadAvatarResult.Success -> {
                AppServices.instance.itemCache.saveAvatar(memberId, result.avatarByteArray)
            }
            is DownloadTeamMemberAvatarApiRepository.DownloadAvatarResult.NotFound -> {
                AppServices.instance.itemCache.saveAvatar(memberId, null)
            }
            else -> null
        }
    }

    companion object {
        /**
         * One formatter is held in the companion object, so every wrapper instance formats with
         * the same style and locale.
         */
        private val dateFormat = java.text.DateFormat
            .getDateInstance(java.text.DateFormat.MEDIUM, Locale.ENGLISH)
    }
}
