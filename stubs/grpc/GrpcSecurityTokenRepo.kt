// Stand-in for the app's gRPC security-token client (an SRP exchange with the account service that
// ends in a security token), which is not rebuilt: it carries the same exchange to the local cloud
// API stand-in over HTTP, signed in with the device's API token. The challenge comes from the
// account's verifier; the client's proof gets the server's proof and the security token that the
// stand-in's security-token route issues. A wrong password is answered as a protocol error.
package grpc

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import retrofit2.Response

class GrpcSecurityTokenRepo {

    interface SecurityTokenCallback {
        fun onAuthFailed()
        fun onCancelled()
        fun onSuccess(serverProof: String, token: String)
        fun onChallengeReceived(publicData: String, salt: String, identifier: String)
        fun onAuthError(message: String)
        fun onException(e: Exception)
        fun onProtocolError(message: String)
        fun onErrorCode(code: String, message: String)
        fun onServerError(message: String)
        fun onConnectionLost()
        fun onTransportError(message: String)
        fun onNoConnection()
        fun onTimeout()
        fun onDisconnected(message: String)
        fun onTwoFactorRequired(message: String)
        fun onUnavailable()
    }

    private var callback: SecurityTokenCallback? = null
    private var apiToken = ""

    fun requestSrpChallenge(host: String, apiToken: String, callback: SecurityTokenCallback) {
        this.apiToken = apiToken
        this.callback = callback
    }

    fun connect() {
        send({ srpSecurityTokenChallenge(JsonObject()) }) { current, reply ->
            current.onChallengeReceived(reply.get("public_data").asString, reply.get("salt").asString, reply.get("identifier").asString)
        }
    }

    fun sendClientProof(clientPublic: String, clientProof: String) {
        val proof = JsonObject().apply {
            addProperty("public_value", clientPublic)
            addProperty("client_proof", clientProof)
        }
        send({ srpSecurityTokenProof(proof) }) { current, reply ->
            current.onSuccess(reply.get("server_proof").asString, reply.get("security_token").asString)
        }
    }

    fun cancelRequest() {
        callback = null
    }

    /** Runs the call off the main thread and hands its answer, or the refusal, to the callback. */
    private fun send(call: suspend SyncRestInterface.() -> Response<ResponseBody>, onOk: (SecurityTokenCallback, JsonObject) -> Unit) {
        Thread {
            val current = callback ?: return@Thread
            val response = try {
                runBlocking { RetrofitHelper.getAuthSyncRestInterface(ApiKey(null, apiToken, "", "")).call() }
            } catch (e: java.io.IOException) {
                current.onNoConnection()
                return@Thread
            }
            val body = (if (response.isSuccessful) response.body() else response.errorBody())?.string().orEmpty()
            val reply = runCatching { JsonParser.parseString(body).asJsonObject }.getOrDefault(JsonObject())
            val message = (reply.get("error") ?: reply.get("detail"))?.asString ?: body
            when (response.code()) {
                200 -> onOk(current, reply)
                400 -> current.onProtocolError(message)
                401 -> current.onAuthFailed()
                429 -> current.onTimeout()
                else -> current.onServerError(message)
            }
        }.start()
    }
}
