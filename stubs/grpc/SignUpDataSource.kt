// Stand-in for the app's gRPC sign-up client (SRP sign-up against the account service), which is not
// rebuilt. It plays the service's side of the exchange: a new salt for the email, then the client's
// SRP verifier is posted to the local cloud API's sign-up route, which keeps the account.
package grpc

import android.util.Base64
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import java.security.SecureRandom
import kotlinx.coroutines.runBlocking

class SignUpDataSource {

    interface Listener {
        fun onErrorMessage(message: String)
        fun onCancelled()
        fun onException(e: Exception)
        fun onServerError(message: String)
        fun onConnectionLost()
        fun onErrorCode(code: String, message: String)
        fun onProtocolError()
        fun onSaltReceived(salt: String, identifier: String)
        fun onSrpFailed()
        fun onInfo(systemMessage: String)
        fun onStatus(statusMsg: String)
        fun onSuccess()
        fun onTransportError(message: String)
    }

    private var listener: Listener? = null
    private var email = ""
    private var salt = ""

    fun connect(host: String, listener: Listener) {
        this.listener = listener
    }

    fun signUp(email: String, firebaseToken: String, captchaToken: String, isSso: Boolean, isNewFlow: Boolean) {
        this.email = email
        salt = Base64.encodeToString(ByteArray(16).also { SecureRandom().nextBytes(it) }, Base64.NO_WRAP)
        listener?.onSaltReceived(salt, email)
    }

    fun sendVerifier(verifier: String) {
        val body = JsonObject().apply {
            addProperty("email", email)
            addProperty("salt", salt)
            addProperty("verifier", verifier)
        }
        Thread {
            val current = listener ?: return@Thread
            try {
                val response = runBlocking { RetrofitHelper.getAuthSyncRestInterface().registerWithVerifier(body) }
                if (response.isSuccessful) {
                    current.onSuccess()
                } else {
                    val error = response.errorBody()?.string().orEmpty()
                    current.onErrorMessage(
                        runCatching { com.google.gson.JsonParser.parseString(error).asJsonObject.get("error").asString }
                            .getOrDefault(error)
                    )
                }
            } catch (e: java.io.IOException) {
                current.onConnectionLost()
            }
        }.start()
    }

    fun disconnect() {
        listener = null
    }
}

/** The sign-up client's connect with its default arguments, as the Java callers reach it. */
object SignUpDataSourceHelper {
    @JvmStatic
    fun connect(dataSource: SignUpDataSource, host: String, options: Any?, listener: SignUpDataSource.Listener, mask: Int, marker: Any?) {
        dataSource.connect(host, listener)
    }
}
