package auth

import com.google.gson.JsonParser
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.ChangeEmailBody
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** The account's sign-in e-mail on the cloud API: a change is confirmed with a security token (and the 2FA code when on). */
class AuthDataSource(
    private val syncRestProvider: SyncRestProvider,
    private val fixedPoolExecutor: CoroutineDispatcher,
) {

    sealed class ChangeEmailResult {
        object Success : ChangeEmailResult()
        /** The account has 2FA on and the code is missing or wrong. */
        data class TwoFactorError(val message: String) : ChangeEmailResult()
        /** The server's message for the e-mail, or for the token (the password it proves). */
        data class BadRequest(val emailError: String, val passwordError: String) : ChangeEmailResult()
        object NetworkError : ChangeEmailResult()
    }

    suspend fun changeEmail(email: String, securityToken: String, otp: String?): ChangeEmailResult {
        val api = syncRestProvider.authRestInterfaceFromStorage() ?: return ChangeEmailResult.BadRequest("", "")
        return try {
            val response = withContext(fixedPoolExecutor) { api.changeEmail(ChangeEmailBody(email, securityToken, otp)) }
            val json = runCatching { JsonParser.parseString(response.errorBody()?.string().orEmpty()).asJsonObject }.getOrNull()
            fun first(key: String) = json?.getAsJsonArray(key)?.firstOrNull()?.asString.orEmpty()
            when {
                response.isSuccessful -> ChangeEmailResult.Success
                json?.has("otp") == true -> ChangeEmailResult.TwoFactorError(first("otp"))
                else -> ChangeEmailResult.BadRequest(
                    if (json?.has("email") == true) first("email") else "",
                    if (json?.has("security_token") == true) first("security_token") else "",
                )
            }
        } catch (e: IOException) {
            ChangeEmailResult.NetworkError
        }
    }
}
