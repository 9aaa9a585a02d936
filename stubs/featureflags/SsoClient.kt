// Stand-in for the exchange of a Google / Apple (Firebase) sign-in token for the account's sign-in
// step. Those sign-in services are not rebuilt, so no token is known and none is exchanged.
package featureflags

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.SyncRestProvider
import kotlinx.coroutines.CoroutineDispatcher

class SsoClient(
    private val apiKeyHolder: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher,
    private val gson: Gson,
) {

    sealed class DetectResult {
        data class SignIn(val firebaseToken: String, val hasPasswordProvider: Boolean) : DetectResult()
        data class SignUp(val firebaseToken: String, val email: String) : DetectResult()
        data class Failed(val message: String) : DetectResult()
        data class Throttled(val seconds: Int) : DetectResult()
        data class NetworkError(val e: Exception) : DetectResult()
    }

    suspend fun detectAction(token: String, email: String): DetectResult =
        DetectResult.Failed("This sign-in is not available.")
}
