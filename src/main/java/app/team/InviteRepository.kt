/*
 * Sends one invite through the authenticated API on networkDispatcher and sorts the answer into
 * InviteResult by status code.
 */
package app.team

import com.server.auditor.ssh.client.app.SyncRestProvider
import app.navigation.ixtelix.InviteRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

/** Invites a person to the account's team by email, with a role. */
class InviteRepository(
    private val apiKeyHolder: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher,
) {

    sealed class InviteResult {
        object InviteSent : InviteResult()
        /** The server refused the invite; message is its JSON answer. */
        data class InviteBackendFailed(val message: String) : InviteResult()
        object InviteFailed : InviteResult()
        data class InviteUnavailable(val code: Int) : InviteResult()
    }

    suspend fun sendInvite(email: String, role: String): InviteResult {
        // No stored credentials gives InviteUnavailable(401), the same as a server answering 401.
        val api = apiKeyHolder.authRestInterfaceFromStorage() ?: return InviteResult.InviteUnavailable(401)
        return try {
            val response = withContext(networkDispatcher) { api.sendTeamInvite(InviteRequest(email, role)) }
            when {
                // Any 2xx counts as sent, and the body is not read. Codes other than 400, such as
                // 403 or 500, keep only the code.
                response.isSuccessful -> InviteResult.InviteSent
                // The server's error text is passed on unparsed; a missing error body gives an
                // empty message.
                response.code() == 400 -> InviteResult.InviteBackendFailed(response.errorBody()?.string().orEmpty())
                else -> InviteResult.InviteUnavailable(response.code())
            }
        } catch (e: IOException) {
            // The exception is dropped and only InviteFailed is reported.
            InviteResult.InviteFailed
        }
    }
}
