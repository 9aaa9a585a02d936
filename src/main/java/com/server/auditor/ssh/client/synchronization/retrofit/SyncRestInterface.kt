package com.server.auditor.ssh.client.synchronization.retrofit

import com.server.auditor.ssh.client.synchronization.api.models.teams.CheckoutPageGenerationResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.CellPhoneModel
import com.server.auditor.ssh.client.synchronization.api.models.user.CentrifugeToken
import com.server.auditor.ssh.client.synchronization.api.models.user.CreateATeamResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.StorePublicKeyRequestBody
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The app's cloud API (paths under api/v1/), as its callers use it. RetrofitHelper builds it.
 */
interface SyncRestInterface {

    /** Sign-up stand-in for the gRPC one: the email and the password hash the login then sends. */
    @POST("api/v1/account/register/")
    suspend fun register(@Body body: UserRegistrationModel): Response<ResponseBody>

    @POST("api/v1/account/login/")
    suspend fun login(@Body body: UserAuthModel): Response<ResponseBody>

    @POST("api/v1/account/logout/")
    suspend fun logout(): Response<ResponseBody>

    @GET("api/v1/account/")
    suspend fun requestBulkAccount(): Response<BulkAccountResponse>

    @POST("api/v1/account/keyset/")
    fun postMyEncryptedKeySet(@Body keySet: EncryptedPersonalKeySet): Call<EncryptedPersonalKeySet>

    @GET("api/v1/account/keyset/")
    fun requestMyEncryptedKeySet(): Call<EncryptedPersonalKeySet>

    @GET("api/v1/account/keyset/")
    suspend fun fetchMyEncryptedKeySet(): Response<EncryptedPersonalKeySet>

    @POST("api/v1/account/public-key/")
    suspend fun storePublicKey(@Body body: StorePublicKeyRequestBody): Response<ResponseBody>

    @POST("api/v1/account/2fa/authy/")
    suspend fun register2faByAuthy(@Body cellPhone: CellPhoneModel): Response<ResponseBody>

    @DELETE("api/v1/account/history/")
    suspend fun clearRemoteHistory(): Response<ResponseBody>

    @GET("api/v1/account/centrifugo-token/")
    suspend fun requestCentrifugoToken(): Response<CentrifugeToken>

    @GET("api/v1/team/key/")
    fun requestMyEncryptedEncryptionKey(): Call<EncryptedEncryptionKey>

    @POST("api/v1/team/key/")
    fun postNewEncryptedEncryptionKey(@Body key: NewEncryptedEncryptionKey): Call<EncryptedEncryptionKey>

    @GET("api/v1/team/members/keys/")
    fun requestTeamMemberPublicKeyCollection(): Call<TeamMemberPublicKeyCollection>

    @GET("api/v1/team/members/{id}/keys/")
    fun requestTeamMemberPublicKeyCollection(@Path("id") teamMemberId: Int): Call<TeamMemberPublicKeyCollection>

    @GET("api/v1/team/members/{id}/avatar/")
    suspend fun requestTeamMemberAvatar(@Path("id") teamMemberId: Int): Response<ResponseBody>

    @POST("api/v1/team/trial/")
    suspend fun postCreateTeamForTrial(@Body request: CreateIxteLixRequest): Response<CreateATeamResponse>

    @POST("api/v1/team/checkout-url/")
    suspend fun requestCheckoutPageURL(): Response<CheckoutPageGenerationResponse>
}
