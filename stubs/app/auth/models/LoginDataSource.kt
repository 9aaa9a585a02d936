// Stand-in for the app's gRPC sign-in client (SRP-6a login against the account service), which is
// not rebuilt: it carries the same exchange to the local cloud API stand-in over HTTP. The e-mail
// gets the server's public value with the salt and identifier of its verifier; the client's public
// value and proof get the server's proof, the sealed API key and the account. An account made through
// the REST sign-up (no verifier) is answered with a request to retry, which sends the interactor down
// the legacy REST login.
package app.auth.models

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import retrofit2.Response

class LoginDataSource {

    private var callback: SignInCallback? = null
    private var request = JsonObject()

    interface SignInCallback {
        fun onSrpChallengeReceived(publicData: String, salt: String, identifier: String)
        fun onLoginSuccess(
            serverProof: String,
            encryptedApiKey: String,
            salt: String,
            hmacSalt: String,
            sessionSalt: String,
            bulkAccount: BulkAccount
        )
        fun onCancelled()
        fun onAuthError(message: String)
        fun onRetryLogin()
        fun onWarning(message: String)
        fun onException(e: Exception)
        fun onFailure()
        fun onNoConnection()
        fun onAuthyError(details: String)
        fun onNullResult()
        fun onInfo(message: String)
        fun onNetworkError(message: String)
        fun onServerError(message: String)
        fun onTerminalError(message: String)
        fun onLoginMessage(message: String)
        fun onErrorCode(code: String, message: String)
        fun onStatusMessage(message: String)
        fun onProtocolError(message: String)
        fun onAuthFailed()
        fun onFatalError(message: String)
        fun onUnknownError()
    }

    fun connect(host: String, callback: SignInCallback) {
        this.callback = callback
    }

    @Suppress("UNUSED_PARAMETER")
    fun login(
        username: String,
        otpToken: String,
        firebaseToken: String,
        ssoDomainToken: String,
        deviceName: String?,
        deviceSubName: String?,
        deviceToken: String?,
        osVersion: String?,
        appVersion: String?,
        pushToken: String?
    ) {
        request = JsonObject().apply {
            addProperty("username", username)
            addProperty("otp", otpToken)
            addProperty("firebase_token", firebaseToken)
            addProperty("sso_token", ssoDomainToken)
            addProperty("device_name", deviceName)
        }
        send({ srpLoginChallenge(request) }) { current, reply ->
            current.onSrpChallengeReceived(reply.get("public_data").asString, reply.get("salt").asString, reply.get("identifier").asString)
        }
    }

    fun sendClientProof(publicValue: String, clientProof: String) {
        val proof = request.deepCopy().apply {
            addProperty("public_value", publicValue)
            addProperty("client_proof", clientProof)
        }
        send({ srpLoginProof(proof) }) { current, reply ->
            current.onLoginSuccess(
                reply.get("server_proof").asString,
                reply.get("encrypted_api_key").asString,
                reply.get("salt").asString,
                reply.get("hmac_salt").asString,
                reply.get("session_salt").asString,
                Gson().fromJson(reply.get("bulk_account"), BulkAccount::class.java)
            )
        }
    }

    fun cancel() {
        callback = null
    }

    /** Runs the call off the main thread and hands its answer, or the refusal, to the callback. */
    private fun send(
        call: suspend com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface.() -> Response<ResponseBody>,
        onOk: (SignInCallback, JsonObject) -> Unit
    ) {
        Thread {
            val current = callback ?: return@Thread
            val response = try {
                runBlocking { RetrofitHelper.getAuthSyncRestInterface().call() }
            } catch (e: java.io.IOException) {
                current.onNoConnection()
                return@Thread
            }
            val body = (if (response.isSuccessful) response.body() else response.errorBody())?.string().orEmpty()
            val reply = runCatching { JsonParser.parseString(body).asJsonObject }.getOrDefault(JsonObject())
            when {
                response.isSuccessful -> onOk(current, reply)
                // no verifier (a REST sign-up), or an app version the REST login answers
                response.code() == 409 || response.code() == 490 -> current.onRetryLogin()
                response.code() == 429 -> current.onNullResult()
                reply.has("otp") -> current.onAuthyError(reply.getAsJsonArray("otp")[0].asString)
                response.code() == 401 -> current.onLoginMessage(reply.get("detail")?.asString.orEmpty())
                else -> current.onServerError(reply.get("detail")?.asString ?: body)
            }
        }.start()
    }
}
