package com.server.auditor.ssh.client.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.server.auditor.ssh.client.navigation.InAppMessageModel

/**
 * The in-app messages an activity routes: the pending messages, the customer-survey ones among
 * them, and the marking of a message whose forced action has been shown (it is then no longer
 * pending).
 */
class InAppMessageRouterViewModel : ViewModel() {

    private val pendingMessages = MutableLiveData<List<InAppMessageModel>>(emptyList())

    val inAppMessagesLiveData: LiveData<List<InAppMessageModel>> = pendingMessages

    val customerSurveyInAppMessages: LiveData<List<InAppMessageModel>> =
        pendingMessages.map { messages -> messages.filter { it.action == CUSTOMER_SURVEY_ACTION } }

    suspend fun markInAppMessageAsForced(inAppMessage: InAppMessageModel) {
        val remaining = pendingMessages.value.orEmpty().filter { it.id != inAppMessage.id }
        pendingMessages.postValue(remaining)
    }

    private companion object {
        const val CUSTOMER_SURVEY_ACTION = "termius-message://ces-survey"
    }
}
