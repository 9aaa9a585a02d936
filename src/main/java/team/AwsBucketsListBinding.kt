/*
 * requestInvitationLink runs the API call on the app's fixed pool executor. It maps the response
 * to one InvitationLinkResult: a url in a successful body, a 429 with its wait, an error detail,
 * or an unknown or network failure.
 */
package team

import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Asks the cloud API for a link that invites people to the account's team (the repository of the
 * invite screens' "copy link" button).
 */
class AwsBucketsListBinding {

    sealed class InvitationLinkResult {
        data class Success(val url: String) : InvitationLinkResult()
        data class Failed(val message: String) : InvitationLinkResult()
        data class Throttled(val seconds: Int) : InvitationLinkResult()
        object NetworkError : InvitationLinkResult()
        object UnknownError : InvitationLinkResult()
    }

    suspend fun requestInvitationLink(): InvitationLinkResult {
        val appServices = AppServices.instance
        val api = appServices.apiKeyHolder.syncRestInterface() ?: return InvitationLinkResult.UnknownError
        return try {
            val response = withContext(appServices.fixedPoolExecutor) { api.requestTeamInvitationLink() }
            val url = response.body()?.get("url")?.asString
            // A successful response without a url falls to the last branch, where the error body
            // is absent and the result is UnknownError.
            when {
                response.isSuccessful && url != null -> InvitationLinkResult.Success(url)
                // Retry-After is read as whole seconds; a missing or non-numeric value falls back
                // to 60.
                response.code() == 429 -> InvitationLinkResult.Throttled(
                    response.headers()["Retry-After"]?.toIntOrNull() ?: 60
                )
                else -> detailOf(response.errorBody()?.string())
                    ?.let { InvitationLinkResult.Failed(it) }
                    ?: InvitationLinkResult.UnknownError
            }
        } catch (e: IOException) {
            InvitationLinkResult.NetworkError
        }
    }

    private fun detailOf(body: String?): String? = try {
        // A null body becomes an empty string, which JSONObject rejects, so it ends as null like
        // any non-JSON body.
        val json = JSONObject(body ?: "")
        if (json.has("detail")) json.getString("detail") else null
    } catch (e: JSONException) {
        null
    }
}
