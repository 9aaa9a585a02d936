/*
 * Posts one customer survey interaction to the server and folds the outcome into a SendResult,
 * running the network call on the injected dispatcher.
 */
package app.data

import app.util.PaintDateExtensionsKt
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.CustomerSurveyAction
import com.server.auditor.ssh.client.synchronization.api.models.user.CustomerSurveyPayload
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.Date

class SendCustomerSurveyDataApiRepository(
    private val apiClientFactory: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher,
) {

    sealed class SendResult {
        object Sent : SendResult()

        object Failed : SendResult()

        object Skipped : SendResult()

        data class Error(
            val exception: Exception,
        ) : SendResult()
    }

    suspend fun sendCustomerSurveyInteractionData(
        action: CustomerSurveyAction,
        value: Int?,
        date: Date,
        comment: String?,
    ): SendResult {
        // The date is sent as a server-format string; value and comment may be null and are passed
        // through as given.
        val data = CustomerSurveyPayload(action, value, PaintDateExtensionsKt.toServerDateString(date), comment)
        // Without an authenticated client the result is Failed and no request is made.
        val sri = apiClientFactory.authRestInterfaceWithoutNulls()
            ?: return SendResult.Failed
        // Failed means the server answered unsuccessfully, Skipped means an IOException, Error
        // wraps any other exception, and cancellation is rethrown so a cancelled coroutine stops
        // instead of reporting Error.
        return try {
            val response = withContext(networkDispatcher) {
                sri.postCustomerSurveyInteractionData(data)
            }
            if (response.isSuccessful) {
                SendResult.Sent
            } else {
                SendResult.Failed
            }
        } catch (e: IOException) {
            SendResult.Skipped
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            SendResult.Error(e)
        }
    }
}
