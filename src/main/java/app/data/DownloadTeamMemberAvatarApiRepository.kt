/*
 * Downloads a team member's avatar through the authenticated REST client and turns every outcome
 * into a sealed result. The request runs on the injected network dispatcher. A successful response
 * with a body yields its raw bytes, a 404 yields NotFound, and any other status yields Failure.
 * Any exception raised inside the try also yields Failure, except coroutine cancellation, which is
 * rethrown.
 */
package app.data

import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.json.JSONException
import java.io.IOException

class DownloadTeamMemberAvatarApiRepository(
    private val restApiClientFactory: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher
) {
    sealed class DownloadAvatarResult {
        class Success(val avatarByteArray: ByteArray) : DownloadAvatarResult()
        object NotFound : DownloadAvatarResult()
        object Failure : DownloadAvatarResult()
    }

    suspend fun downloadTeamMemberAvatar(teamMemberId: Int): DownloadAvatarResult {
        val sri: SyncRestInterface? = restApiClientFactory.authRestInterfaceWithoutNulls()
        return try {
            // A return inside the try leaves the function at once, so a missing client is reported
            // as Failure rather than NotFound.
            if (sri == null) return DownloadAvatarResult.Failure

            val response = withContext(networkDispatcher) { sri.requestTeamMemberAvatar(teamMemberId) }
            val body = response.body()

            if (response.isSuccessful && body != null) {
                // bytes() reads the whole body into memory, and an IOException during that read is
                // caught below and becomes Failure.
                DownloadAvatarResult.Success(body.bytes())
            } else if (response.code() == 404) DownloadAvatarResult.NotFound
            else DownloadAvatarResult.Failure

        } catch (e: JSONException) {
            DownloadAvatarResult.Failure
        } catch (e: IOException) {
            DownloadAvatarResult.Failure
        } catch (e: CancellationException) {
            // This catch must stay ahead of the generic Exception catch, because
            // CancellationException is itself an Exception and would otherwise be swallowed as
            // Failure, which would break coroutine cancellation.
            throw e
        } catch (e: Exception) {
            DownloadAvatarResult.Failure
        }
    }
}
