package com.server.auditor.ssh.client.navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.server.auditor.ssh.client.app.TermiusStorage

/**
 * The in-app messages of the bell list, paired with whether a sync is running (the list is then
 * being reloaded). Marking a message seen and clearing change the list held here; the bell dot
 * follows setDotVisible. Call from the main thread.
 */
class NotificationsInteractor(
    private val syncInProgress: LiveData<Boolean> = TermiusStorage.getInstance().syncInProgressLiveData,
) {

    private val messages = MutableLiveData<List<InAppMessageModel>>(emptyList())

    private val dotVisible = MutableLiveData(false)

    private val messagesWithSyncState = MediatorLiveData<Pair<List<InAppMessageModel>, Boolean>>().apply {
        val update = { value = Pair(messages.value.orEmpty(), syncInProgress.value == true) }
        addSource(messages) { update() }
        addSource(syncInProgress) { update() }
    }

    fun inAppMessagesLiveData(): LiveData<Pair<List<InAppMessageModel>, Boolean>> = messagesWithSyncState

    fun markInAppMessageSeen(id: Int) {
        messages.value = messages.value.orEmpty().map { message ->
            if (message.id != id || message.isSeen) message else InAppMessageModel(
                message.id, message.forceToDoAction, message.isDismissible, true, message.type,
                message.createdAt, message.title, message.body, message.buttonName, message.action,
                message.attributes
            )
        }
    }

    fun setDotVisible(visible: Boolean) {
        dotVisible.value = visible
    }

    fun clearInAppMessages() {
        messages.value = emptyList()
    }
}
