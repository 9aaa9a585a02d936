/*
 * Sends one customer survey interaction through the API repository and maps its Sent, Skipped,
 * Error and Failed outcomes onto Success, Skipped or Error. An interaction is an action, an
 * optional number, a timestamp and optional text. The suspend function makes the call and does the
 * mapping, and the blocking variant wraps it in runBlocking for callers outside coroutines. Only
 * the repository's exception-carrying Error is reported to the logger.
 */
package app.survey

import app.data.SendCustomerSurveyDataApiRepository
import logging.Logger
import app.util.exhaustive
import com.server.auditor.ssh.client.synchronization.api.models.user.CustomerSurveyAction
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Date
import kotlin.coroutines.resume

class SendCustomerSurveyDataInteractor(
    private val sendCustomerSurveyDataApiRepository: SendCustomerSurveyDataApiRepository
) {

    /**
     * All four arguments go to the repository as given; the rating and the text may be null.
     */
    suspend fun sendCustomerSurveyInteractionData(
        action: CustomerSurveyAction,
        integer: Int?,
        date: Date,
        text: String?
    ): SendResult {
        val result = sendCustomerSurveyDataApiRepository.sendCustomerSurveyInteractionData(action, integer, date, text)

        // The result is already in hand, so the block resumes immediately with the mapped value
        // instead of suspending on a callback.
        return suspendCancellableCoroutine { continuation ->
            when (result) {
                SendCustomerSurveyDataApiRepository.SendResult.Sent -> {
                    continuation.resume(SendResult.Success)
                }
                SendCustomerSurveyDataApiRepository.SendResult.Skipped -> {
                    continuation.resume(SendResult.Skipped)
                }
                is SendCustomerSurveyDataApiRepository.SendResult.Error -> {
                    Logger.reportException(result.exception)
                    continuation.resume(SendResult.Error)
                }
                // Failed also becomes Error, but nothing is logged here, so callers get the same
                // value as for a thrown exception.
                SendCustomerSurveyDataApiRepository.SendResult.Failed -> {
                    continuation.resume(SendResult.Error)
                }
            }.exhaustive
        }
    }

    /**
     * Blocks the calling thread until the suspend call returns, and passes the arguments through
     * in the same order.
     */
    fun sendCustomerSurveyInteractionDataBlocking(
        surveyAction: CustomerSurveyAction,
        integer: Int?,
        userRatedAt: Date,
        text: String?
    ): SendResult {
        return runBlocking {
            sendCustomerSurveyInteractionData(surveyAction, integer, userRatedAt, text)
        }
    }

    sealed class SendResult {
        object Success : SendResult()
        object Skipped : SendResult()
        object Error : SendResult()
    }
}
