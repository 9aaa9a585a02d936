/*
 * Sends a password change built from the stored API key, both encoded passwords and an optional
 * one-time code, then sorts the reply into one listener callback. changePassword runs the blocking
 * Retrofit call on an IO scope owned by this instance, and cancel ends that scope.
 */
package api

import app.crypto.HashUtils
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.ChangePasswordBody
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * Changes the account password on the server (the other devices' sessions end there) and tells
 * the listener the outcome, on a background thread.
 */
class ChangePasswordRequest(private val listener: ChangePasswordRequestListener) {

    /**
     * Callbacks run on IO threads, except onChangePasswordError, which fires on the caller's
     * thread when no API key is stored.
     */
    interface ChangePasswordRequestListener {
        fun onChangePasswordBadRequest()
        fun onChangePasswordBlocked()
        fun onChangePasswordError()
        fun onChangePasswordFailed(errorMessage: String)
        fun onChangePasswordNetworkError()
        fun onChangePasswordOTPError(errorMessage: String)
        fun onChangePasswordSuccessfully()
        fun onChangePasswordThrottled(timeout: Int)
        fun onChangePasswordUnexpectedError()
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun changePassword(newPasswordHex: ByteArray, oldPasswordHex: ByteArray, otp: String?) {
        val apiKey = AppStorage.getInstance().apiKey ?: return listener.onChangePasswordError()
        val body = ChangePasswordBody(
            HashUtils.encodePassword(oldPasswordHex),
            HashUtils.encodePassword(newPasswordHex),
            otp,
            apiKey.key
        )
        scope.launch {
            try {
                val response = RetrofitHelper.getAuthSyncRestInterface(apiKey).changePassword(body).execute()
                val error = response.errorBody()?.string().orEmpty()
                val json = runCatching { JsonParser.parseString(error).asJsonObject }.getOrNull()
                // Branches are checked in order. An otp field in the error body wins over any
                // status code, and a 400 that carries an error field reports that text instead of
                // the bare bad request.
                when {
                    response.isSuccessful -> listener.onChangePasswordSuccessfully()
                    json?.has("otp") == true -> listener.onChangePasswordOTPError(json.getAsJsonArray("otp")[0].asString)
                    response.code() == 400 && json?.has("error") == true -> listener.onChangePasswordFailed(json.get("error").asString)
                    response.code() == 400 -> listener.onChangePasswordBadRequest()
                    response.code() == 403 -> listener.onChangePasswordBlocked()
                    // Retry-After is read as whole seconds: "30" gives 30, while a missing header
                    // or a date form gives 0.
                    response.code() == 429 -> listener.onChangePasswordThrottled(response.headers()["Retry-After"]?.toIntOrNull() ?: 0)
                    else -> listener.onChangePasswordUnexpectedError()
                }
            } catch (e: IOException) {
                listener.onChangePasswordNetworkError()
            }
        }
    }

    fun cancel() {
        // A cancelled scope starts no further launches. A blocking execute that is already running
        // is not interrupted, so its callback can still fire.
        scope.cancel()
    }
}
