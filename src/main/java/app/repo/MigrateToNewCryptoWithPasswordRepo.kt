/*
 * Asks the sync server to migrate an account to new crypto using the old-password request, and
 * turns every outcome into one SrpMigrationResult. migrateToNewCrypto runs on the network
 * dispatcher, fetches the stored auth REST interface, sends the request and maps the response. The
 * response becomes success, throttling with a Retry-After delay, or an error code routed through
 * the errorHandlers table to a handler, with other codes as UnexpectedError. I/O failures become
 * NetworkError, other exceptions become ExceptionError, and cancellation is rethrown.
 */
package app.repo

import android.util.SparseArray
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.api.models.srp.SrpMigrationBadRequest
import com.server.auditor.ssh.client.synchronization.api.models.srp.SrpMigrationOldPasswordRequest
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher

class MigrateToNewCryptoWithPasswordRepo(
    private val restApiClientFactory: SyncRestProvider,
    private val networkDispatcher: ExecutorCoroutineDispatcher,
    private val jsonConverter: Gson
) {

    sealed class SrpMigrationResult {
        object Success: SrpMigrationResult()
        class UnexpectedError(private val details: String): SrpMigrationResult()
        data class BadRequest(val reason: SrpMigrationBadRequest): SrpMigrationResult()
        data class ThrottlingError(val seconds: Int): SrpMigrationResult()
        object Forbidden: SrpMigrationResult()
        object NetworkError: SrpMigrationResult()
        object Unauthenticated: SrpMigrationResult()
        class ExceptionError(private val t: Throwable): SrpMigrationResult()
    }

    companion object {
        private const val HEADER_RETRY_AFTER = "Retry-After"

        private const val CANNOT_INITIALIZE_REQUEST_ERROR = "Cannot initialize request"
        private const val UNEXPECTED_ERROR_CODE = "Unexpected error code: "
    }

    // Handlers for HTTP error codes that have a dedicated result
    private val errorHandlers = SparseArray<(details: String) -> SrpMigrationResult>().apply {
        put(400, this@MigrateToNewCryptoWithPasswordRepo::handleBadRequest)
        put(401, this@MigrateToNewCryptoWithPasswordRepo::handleUnauthenticated)
        put(403, this@MigrateToNewCryptoWithPasswordRepo::handleForbidden)
    }

    suspend fun migrateToNewCrypto(request: SrpMigrationOldPasswordRequest): SrpMigrationResult = withContext(networkDispatcher) {
        // With no stored auth interface the request is never sent and the result is
        // UnexpectedError.
        val sri = restApiClientFactory.getAuthRestInterfaceFromStorage()
            ?: return@withContext SrpMigrationResult.UnexpectedError(CANNOT_INITIALIZE_REQUEST_ERROR)

        try {
            val response = sri.migrateToNewCrypto(request)
            val code = response.code()
            // Order matters: any 2xx response is Success before the code checks run, so the 429
            // check and the table lookup only see failures.
            when {
                response.isSuccessful -> {
                    SrpMigrationResult.Success
                }
                code == 429 -> {
                    val retryAfterHeader = response.headers().get(HEADER_RETRY_AFTER)
                    if (!retryAfterHeader.isNullOrEmpty()) {
                        // A header of "30" gives ThrottlingError(30), while a value that is not an
                        // integer gives ThrottlingError(0).
                        SrpMigrationResult.ThrottlingError(retryAfterHeader.toIntOrNull() ?: 0)
                    } else {
                        SrpMigrationResult.UnexpectedError(UNEXPECTED_ERROR_CODE + code)
                    }
                }
                else -> {
                    // A missing error body becomes an empty string, so handlers always receive a
                    // non-null message.
                    val errorMessage = response.errorBody()?.string() ?: ""

                    // Only 400, 401 and 403 have handlers; a 404, for example, yields
                    // UnexpectedError with "Unexpected error code: 404".
                    if (errorHandlers.indexOfKey(code) >= 0) {
                        errorHandlers[code]?.invoke(errorMessage)
                            ?: return@withContext SrpMigrationResult.UnexpectedError(CANNOT_INITIALIZE_REQUEST_ERROR)
                    } else {
                        return@withContext SrpMigrationResult.UnexpectedError(UNEXPECTED_ERROR_CODE + response.code())
                    }
                }
            }
        } catch (e: IOException) {
            SrpMigrationResult.NetworkError
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            SrpMigrationResult.ExceptionError(e)
        }
    }

    private fun handleUnauthenticated(errorMessage: String): SrpMigrationResult = SrpMigrationResult.Unauthenticated

    private fun handleForbidden(errorMessage: String): SrpMigrationResult = SrpMigrationResult.Forbidden

    /**
     * The body is parsed as JSON into SrpMigrationBadRequest. Malformed JSON gives ExceptionError
     * instead of escaping as an exception.
     */
    private fun handleBadRequest(errorMessage: String): SrpMigrationResult = try {
        SrpMigrationResult.BadRequest(jsonConverter.fromJson(errorMessage, SrpMigrationBadRequest::class.java))
    } catch (e: JsonSyntaxException) {
        SrpMigrationResult.ExceptionError(e)
    }
}
