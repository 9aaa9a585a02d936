/*
 * Wraps the authenticated sync REST endpoints for personal key sets, team encryption keys, team
 * member public keys and the bulk account profile. Each public method gets a fresh interface from
 * RetrofitHelper using the current apiKey, so apiKey must be set before the first call. The key
 * endpoints block on the call and fold the HTTP outcome into an ApiResult through executeRequest.
 * The team member and bulk account lookups throw instead when the response is not successful.
 */
package app.crypto

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedEncryptionKey
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet
import com.server.auditor.ssh.client.synchronization.retrofit.NewEncryptedEncryptionKey
import com.server.auditor.ssh.client.synchronization.retrofit.PagingMeta
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import com.server.auditor.ssh.client.synchronization.retrofit.TeamMemberPublicKeyCollection
import retrofit2.Call

/**
 * Provides access to the personal and team remote keys endpoints.
 */
open class RemoteKeyService {

    /**
     * Must be assigned before any request, or the lateinit read throws; it is read again on every
     * call, so reassigning it affects later requests.
     */
    lateinit var apiKey: ApiKey

    /**
     * Blocks the calling thread on Call.execute. A 2xx response becomes ValueResult with the code
     * and a body that may be null, and any other code becomes ApiFailure carrying only the code.
     * Transport exceptions from execute are not caught here.
     */
    private fun <T> executeRequest(call: Call<T>): ApiResult<T> {
        val response = call.execute()
        val code = response.code()
        return if (response.isSuccessful) {
            ValueResult<T>(code, response.body())
        } else {
            ApiFailure(code)
        }
    }

    private fun getSyncRestInterface(): SyncRestInterface = RetrofitHelper.getAuthSyncRestInterface(apiKey)

    open fun postPersonalKeySet(personalKeySet: EncryptedPersonalKeySet): ApiResult<EncryptedPersonalKeySet> =
        executeRequest(getSyncRestInterface().postMyEncryptedKeySet(personalKeySet))

    open fun postTeamEncryptionKey(teamEncryptionKey: NewEncryptedEncryptionKey): ApiResult<EncryptedEncryptionKey> =
        executeRequest(getSyncRestInterface().postNewEncryptedEncryptionKey(teamEncryptionKey))

    open fun requestPersonalKeySet(): ApiResult<EncryptedPersonalKeySet> =
        executeRequest(getSyncRestInterface().requestMyEncryptedKeySet())

    open fun requestEncryptedEncryptionKey(): ApiResult<EncryptedEncryptionKey> =
        executeRequest(getSyncRestInterface().requestMyEncryptedEncryptionKey())

    /**
     * A successful response with no body becomes an empty collection with default paging, so
     * callers never see null. Any non-2xx code throws IllegalStateException, for example "response
     * code is 500".
     */
    open fun fetchTeamMemberPublicKeys(): TeamMemberPublicKeyCollection {
        val teamMembersRequest = getSyncRestInterface().requestTeamMemberPublicKeyCollection()
        val response = teamMembersRequest.execute()
        if (response.isSuccessful) {
            return response.body() ?: TeamMemberPublicKeyCollection(emptyList(), PagingMeta())
        } else {
            throw IllegalStateException("Request team members response code is ${response.code()}")
        }
    }

    /**
     * Suspending variant whose Retrofit call returns the Response directly. A null success body
     * becomes an all-null BulkAccountResponse. A 401 throws ValidationException, and any other
     * failure, such as 403, throws IllegalStateException naming the code.
     */
    open suspend fun fetchBulkAccount(): BulkAccountResponse? {
        val response = getSyncRestInterface().requestBulkAccount()
        return when {
            response.isSuccessful -> response.body() ?: BulkAccountResponse(null, null, null, null, null, null)
            response.code() == 401 -> throw ValidationException("The user profile endpoint returned unauthorized error response.")
            else -> throw IllegalStateException("The user profile endpoint returned with the code ${response.code()}")
        }
    }

    companion object
}
