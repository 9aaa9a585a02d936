package auth

import authapi.AuthDependencies
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.withContext
import logging.Logger

/** Ends a device's session on the cloud (the API key's device token) and tells the callback how it went. */
class AuthManager(private val dependencies: AuthDependencies, private val callback: Callback) {

    interface Callback {
        fun onLogoutSuccess()
        fun onLogoutFailed()
    }

    suspend fun logout(apiKey: ApiKey) {
        val succeeded = withContext(dependencies.networkDispatcher) {
            try {
                RetrofitHelper.getAuthSyncRestInterface(apiKey).logout().execute().isSuccessful
            } catch (e: java.io.IOException) {
                Logger.recordException(e)
                false
            }
        }
        if (succeeded) callback.onLogoutSuccess() else callback.onLogoutFailed()
    }
}
