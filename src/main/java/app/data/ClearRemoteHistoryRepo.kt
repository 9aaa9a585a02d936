/*
 * Asks the server to clear remote history and reduces the outcome to three results. Without a
 * stored API client, the method returns Failure and sends no request. The call runs on
 * networkDispatcher. A non-2xx response gives Failure, an IOException gives NetworkError, and any
 * other exception gives Failure.
 */
package app.data

import com.server.auditor.ssh.client.app.SyncRestProvider
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ClearRemoteHistoryRepo(
    private val apiClientFactory: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher,
) {
    sealed class ClearRemoteHistoryResult {
        object Success : ClearRemoteHistoryResult()
        object Failure : ClearRemoteHistoryResult()
        object NetworkError : ClearRemoteHistoryResult()
    }

    suspend fun clearRemoteHistory(): ClearRemoteHistoryResult {
        val apiClient = apiClientFactory.authRestInterfaceFromStorage()
            ?: return ClearRemoteHistoryResult.Failure

        return try {
            val response = withContext(networkDispatcher) {
                apiClient.clearRemoteHistory()
            }
            if (response.isSuccessful) {
                ClearRemoteHistoryResult.Success
            } else {
                ClearRemoteHistoryResult.Failure
            }
        } catch (e: IOException) {
            ClearRemoteHistoryResult.NetworkError
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ClearRemoteHistoryResult.Failure
        }
    }
}
