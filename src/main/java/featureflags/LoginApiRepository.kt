/*
 * Runs the login request on the network dispatcher and reads the success or error body into one
 * JsonObject. It then picks a LoginResult by checking, in order, success, 490, 426, 5xx, 429 and
 * an "otp" key. Cancellation, network failures and unparsable JSON are caught and returned as
 * results instead of being thrown.
 */
package featureflags

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

/**
 * The legacy REST login: sends the email and password hash, and turns the answer into the device
 * key and account the sync calls then use.
 */
class LoginApiRepository(
    private val apiKeyHolder: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher,
    private val gson: Gson,
) {

    sealed class LoginResult {
        data class Success(val value: AuthResponseModel) : LoginResult()
        data class AuthyTokenError(val value: AuthyTokenErrorModel) : LoginResult()
        data class Error(val value: String) : LoginResult()
        data class MinimalVersionRequired(val value: MinimalVersionErrorModel) : LoginResult()
        data class SecondFactorRequired(val value: Int?) : LoginResult()
        data class Failure(val value: Exception) : LoginResult()
        object ServerUnavailable : LoginResult()
        data class UnsupportedVersion(val value: String) : LoginResult()
        data class Cancelled(val value: CancellationException) : LoginResult()
    }

    suspend fun login(userAuthModel: UserAuthModel): LoginResult = try {
        val response = withContext(networkDispatcher) {
            RetrofitHelper.getAuthSyncRestInterface().login(userAuthModel)
        }
        // Both bodies are read as raw text, so one Gson parse serves every branch. An empty or
        // blank body becomes an empty JsonObject.
        val body = (if (response.isSuccessful) response.body() else response.errorBody())?.string().orEmpty()
        val json = if (body.isBlank()) JsonObject() else gson.fromJson(body, JsonObject::class.java)
        when {
            response.isSuccessful -> {
                val apiKey = gson.fromJson(json, ApiKey::class.java)
                // The key gets the username sent in the request. It is set after parsing, so it
                // overrides any value from the body.
                apiKey.username = userAuthModel.username
                // Account data comes from the nested "bulk_account" object of the same body.
                val account = gson.fromJson(json.get("bulk_account"), BulkAccountResponse::class.java)
                LoginResult.Success(AuthResponseModel(apiKey, account))
            }
            response.code() == MINIMAL_VERSION_CODE ->
                LoginResult.MinimalVersionRequired(gson.fromJson(json, MinimalVersionErrorModel::class.java))
            response.code() == 426 -> LoginResult.UnsupportedVersion(json.message())
            // This is checked before 429 and the "otp" test, so any 5xx is reported as server
            // unavailable whatever its body holds.
            response.code() >= 500 -> LoginResult.ServerUnavailable
            // too many tries: the sign-in is blocked for Retry-After seconds
            response.code() == 429 -> LoginResult.SecondFactorRequired(response.headers()["Retry-After"]?.toIntOrNull())
            // Any status not matched above whose body has an "otp" key is read as an
            // AuthyTokenErrorModel. The rest carry the body's message.
            json.has("otp") -> LoginResult.AuthyTokenError(gson.fromJson(json, AuthyTokenErrorModel::class.java))
            else -> LoginResult.Error(json.message())
        }
    } catch (e: CancellationException) {
        LoginResult.Cancelled(e)
    } catch (e: IOException) {
        LoginResult.Failure(e)
    } catch (e: JsonParseException) {
        // A body that isn't valid JSON fails the parse above, lands here and is treated as server
        // unavailable.
        LoginResult.ServerUnavailable
    }

    /**
     * Prefers "detail" over "error", so a body with both yields the detail text. With neither key,
     * the message is empty.
     */
    private fun JsonObject.message(): String = when {
        has("detail") -> get("detail").asString
        has("error") -> get("error").asString
        else -> ""
    }

    companion object {
        const val MINIMAL_VERSION_CODE = 490
    }
}
