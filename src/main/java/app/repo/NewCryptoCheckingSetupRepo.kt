/*
 * Fetches stale devices and stale members through an authenticated REST interface read from
 * storage, and wraps each outcome in the nested Result type. Both fetch methods follow the same
 * path: a missing interface yields Failed, the request runs on networkDispatcher, an IOException
 * yields Empty, cancellation is rethrown and any other exception becomes Error. Device results are
 * also sorted by latest activity and trimmed before return.
 */
package app.repo

import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleDeviceItemWithMeta
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleDeviceObject
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleMemberItemWithMeta
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

class NewCryptoCheckingSetupRepo(
    private val restApiClientFactory: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher
) {

    /**
     * Failed carries error-body text or an empty string, Error carries the caught exception, and
     * Empty marks an I/O failure.
     */
    sealed class Result<out T> {
        data class DevicesList(
            val staleDeviceItemWithMeta: StaleDeviceItemWithMeta
        ) : Result<StaleDeviceItemWithMeta>()

        data class MembersList(
            val staleMemberItemWithMeta: StaleMemberItemWithMeta
        ) : Result<StaleMemberItemWithMeta>()

        object Empty : Result<Nothing>()
        data class Failed(val error: String) : Result<Nothing>()
        data class Error(val exception: Exception) : Result<Nothing>()
    }

    suspend fun getNotUpdatedDevices(): Result<StaleDeviceItemWithMeta> {
        val sri = restApiClientFactory.authRestInterfaceFromStorage()

        // Without a stored interface no request is made, and the caller gets Failed with an empty
        // message.
        sri ?: return Result.Failed("")

        return try {
            val response = withContext(networkDispatcher) {
                sri.requestNotUpdatedDevices(0, 50)
            }

            if (response.isSuccessful) {
                // A successful response with no body becomes Failed("unknown") rather than an
                // empty list.
                response.body()?.toDevicesResult() ?: Result.Failed("unknown")
            } else {
                Result.Failed(response.errorBody()?.toString() ?: "")
            }
        } catch (e: IOException) {
            Result.Empty
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.Error(e)
        }
    }

    suspend fun getNotUpdatedMembers(): Result<StaleMemberItemWithMeta> {
        val sri = restApiClientFactory.authRestInterfaceFromStorage()

        sri ?: return Result.Failed("")

        return try {
            val response = withContext(networkDispatcher) {
                sri.requestNotUpdatedMembers(0, 30)
            }

            val body = response.body()

            // A successful response with a null body also falls into Failed, and member lists are
            // neither sorted nor trimmed.
            if (response.isSuccessful && body != null) {
                Result.MembersList(body)
            } else {
                Result.Failed(response.errorBody()?.toString() ?: "")
            }
        } catch (e: IOException) {
            Result.Empty
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.Error(e)
        }
    }

    // Keeps only the ten most recently active devices.
    private fun StaleDeviceItemWithMeta.toDevicesResult(): Result<StaleDeviceItemWithMeta> {
        // also mutates the response object by reassigning its objects list, so DevicesList wraps
        // that same instance.
        return this.also {
            val sortedObjectsList = objects.sortByLatestActivity()
                .withIndex()
                .filter { it.index < 10 }
                .map { it.value }

            objects = sortedObjectsList
        }.let {
            Result.DevicesList(it)
        }
    }

    private fun List<StaleDeviceObject>.sortByLatestActivity(): List<StaleDeviceObject> {
        return sortedWith(LatestActivityComparator())
    }

    private class LatestActivityComparator : Comparator<StaleDeviceObject> {
        override fun compare(first: StaleDeviceObject,
                             second: StaleDeviceObject): Int {
            // Swapped arguments sort descending: activities 5, 9, 7 order as 9, 7, 5.
            return compareValues(second.latestActivity, first.latestActivity)
        }
    }
}
