/*
 * Fetches the caller's encrypted personal key set from the sync API and folds every outcome into
 * one of three results for the caller to branch on.
 */
package app.data

import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class FetchKeySetApiRepository(
    private val apiClientFactory: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher
) {

    sealed class FetchResult {
        data class Success(val keySet: EncryptedPersonalKeySet) : FetchResult()
        object Empty : FetchResult()
        object Failure : FetchResult()
    }

    suspend fun fetchKeySet(): FetchResult {
        return try {
            // With no stored auth interface there is nothing to ask, so the result is Empty rather
            // than Failure.
            val authRestInterface = apiClientFactory.authRestInterfaceFromStorage()
                ?: return FetchKeySetApiRepository.FetchResult.Empty

            val response = withContext(networkDispatcher) {
                authRestInterface.fetchMyEncryptedKeySet()
            }
            val keySetDto = response.body()

            // A success code with a null body still yields Empty.
            if (response.isSuccessful && keySetDto != null) {
                FetchKeySetApiRepository.FetchResult.Success(keySetDto)
            } else {
                FetchKeySetApiRepository.FetchResult.Empty
            }
        } catch (io: IOException) {
            FetchKeySetApiRepository.FetchResult.Failure
        } catch (ex: Exception) {
            FetchKeySetApiRepository.FetchResult.Empty
        }
    }
}
