package api

import apikeys.ApiKeyManager
import app.crypto.HashUtils
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.ChangeEmailBody
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * Changes the account's sign-in e-mail on the server, confirmed with the password (and the 2FA
 * code when the account has 2FA on), keeps the new e-mail with the stored account key and tells
 * the listener the outcome, on a background thread.
 */
class ChangeEmailRequest(private val listener: ChangeEmailRequestListener) {

    interface ChangeEmailRequestListener {
        fun onChangeEmailSuccessfully(email: String)
        /** The account has 2FA on: the change needs the code (message: the server's, if any). */
        fun onChangeEmailOTPError(errorMessage: String)
        fun onChangeEmailFailed(errorMessage: String)
        fun onChangeEmailNetworkError()
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun changeEmail(email: String, passwordHex: ByteArray, otp: String?) {
        val apiKey = AppStorage.getInstance().apiKey ?: return listener.onChangeEmailFailed("")
        val body = ChangeEmailBody(email, HashUtils.encodePassword(passwordHex), otp)
        scope.launch {
            try {
                val response = RetrofitHelper.getAuthSyncRestInterface(apiKey).changeEmail(body).execute()
                val json = runCatching { JsonParser.parseString(response.errorBody()?.string().orEmpty()).asJsonObject }.getOrNull()
                when {
                    response.isSuccessful -> {
                        apiKey.username = email
                        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, apiKey)
                        listener.onChangeEmailSuccessfully(email)
                    }
                    json?.has("otp") == true -> listener.onChangeEmailOTPError(json.getAsJsonArray("otp")[0].asString)
                    json?.has("email") == true -> listener.onChangeEmailFailed(json.getAsJsonArray("email")[0].asString)
                    json?.has("error") == true -> listener.onChangeEmailFailed(json.get("error").asString)
                    else -> listener.onChangeEmailFailed("")
                }
            } catch (e: IOException) {
                listener.onChangeEmailNetworkError()
            }
        }
    }

    fun cancel() {
        scope.cancel()
    }
}
