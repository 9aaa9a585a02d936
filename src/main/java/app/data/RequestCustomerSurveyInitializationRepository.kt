/*
 * Posts a customer survey initialization request through the authenticated sync REST interface and
 * reports only whether it went through, ignoring any response body. The call runs on the injected
 * network dispatcher, and each kind of failure maps to a sealed result.
 */
package app.data

import com.server.auditor.ssh.client.app.SyncRestProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

class RequestCustomerSurveyInitializationRepository(
    private val restApiClient: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher
) {
    sealed class RequestCustomerSurveyInitializationResult {
        object SuccessResult : RequestCustomerSurveyInitializationResult()
        object FailureResult : RequestCustomerSurveyInitializationResult()
        object NoClientResult : RequestCustomerSurveyInitializationResult()
        data class ExceptionError(val e: Exception) : RequestCustomerSurveyInitializationResult()
    }

    suspend fun requestCustomerSurveyInitialization(
    ): RequestCustomerSurveyInitializationResult {
        // A missing authenticated interface gives FailureResult, the same value as a non-2xx
        // reply, so callers cannot tell the two apart.
        val sri = restApiClient.authRestInterfaceWithoutNulls()
            ?: return RequestCustomerSurveyInitializationResult.FailureResult

        return try {
            val response = withContext(networkDispatcher) {
                sri.postRequestCustomerSurveyInitialization()
            }

            if (response.isSuccessful) {
                RequestCustomerSurveyInitializationResult.SuccessResult
            } else {
                RequestCustomerSurveyInitializationResult.FailureResult
            }
        } catch (e: IOException) {
            // I/O failures map to NoClientResult, while other non-cancellation exceptions come
            // back wrapped in ExceptionError.
            RequestCustomerSurveyInitializationResult.NoClientResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            RequestCustomerSurveyInitializationResult.ExceptionError(e)
        }
    }
}
