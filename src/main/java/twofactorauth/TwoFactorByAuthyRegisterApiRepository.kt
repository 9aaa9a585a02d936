/*
 * Registers a phone number for two-factor authentication through the REST interface from
 * SyncRestProvider and turns the HTTP outcome into a RegisterResult. The request runs on
 * networkDispatcher. On success the caller's secureToken is returned as is; nothing is read from
 * the response body. Error bodies are parsed as JSON according to the status code. JSON and other
 * unexpected exceptions become UnknownError, IOException becomes NetworkError, and coroutine
 * cancellation is rethrown so it still propagates.
 */
package twofactorauth

import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.CellPhoneModel
import java.io.IOException
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.withContext

class TwoFactorByAuthyRegisterApiRepository(
    private val resetClientFactory: SyncRestProvider,
    private val networkDispatcher: ExecutorCoroutineDispatcher
) {

    sealed class RegisterResult {
        data class Success(val secureToken: String) : RegisterResult()
        data class Failed(val error: String) : RegisterResult()
        data class BadRequestError(val error: String) : RegisterResult()
        data class UnauthenticatedError(val error: String) : RegisterResult()
        object NetworkError : RegisterResult()
        object UnknownError : RegisterResult()
    }

    suspend fun register2faByAuthy(phoneNumber: String, secureToken: String): RegisterResult {
        val syncRestInterface = resetClientFactory.authRestInterfaceFromStorage()
        return try {
            // With no stored auth interface, no request is sent and the result is UnknownError.
            if (syncRestInterface == null) return RegisterResult.UnknownError
            withContext(networkDispatcher) {
                syncRestInterface.register2faByAuthy(CellPhoneModel(phoneNumber))
            }.let { response ->
                when {
                    // A 2xx response counts as Success only if the passed token is non-empty; with
                    // an empty token it becomes UnknownError.
                    response.isSuccessful -> (secureToken).toResult()
                    else -> response.errorBody().parseErrorResponse(response.code())
                }
            }
        } catch (e: JSONException) {
            RegisterResult.UnknownError
        } catch (e: IOException) {
            RegisterResult.NetworkError
        } catch (e: CancellationException) {
            // This must come before the generic Exception catch, which would otherwise swallow
            // cancellation.
            throw e
        } catch (e: Exception) {
            RegisterResult.UnknownError
        }
    }

    /**
     * A null error body, or any status other than 400 or 401, yields UnknownError. A JSONException
     * thrown here is caught by register2faByAuthy.
     */
    private fun ResponseBody?.parseErrorResponse(errorCode: Int): RegisterResult {
        if (this == null) return RegisterResult.UnknownError
        return when(errorCode) {
            400 -> {
                // string() consumes the body, so it can be read only once.
                val errorText = string()
                val errorObject: JSONObject = JSONObject(errorText)
                // The 400 body is expected to hold an "error" array whose first string becomes the
                // message, e.g. {"error":["x"]} gives BadRequestError("x"). A missing key throws,
                // which ends as UnknownError.
                val errorArray: JSONArray = errorObject.getJSONArray("error")
                if (errorArray.length() != 0) {
                    val errorMessage: String = errorArray.getString(0)
                    RegisterResult.BadRequestError(errorMessage)
                } else {
                    RegisterResult.UnknownError
                }
            }
            401 -> {
                val errorText = string()
                val errorObject: JSONObject = JSONObject(errorText)
                // The 401 body is expected to hold a "detail" field, e.g. {"detail":"y"} gives
                // UnauthenticatedError("y").
                if (errorObject.has("detail")) {
                    RegisterResult.UnauthenticatedError(errorObject.getString("detail"))
                } else {
                    RegisterResult.UnknownError
                }
            }
            else -> RegisterResult.UnknownError
        }
    }

    private fun String.toResult(): RegisterResult {
        return when {
            length > 0 -> RegisterResult.Success(this)
            else -> RegisterResult.UnknownError
        }
    }

}
