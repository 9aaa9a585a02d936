package com.server.auditor.ssh.client.synchronization.retrofit

import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeactivateTeamRequestBody
import com.server.auditor.ssh.client.synchronization.api.models.teams.CheckoutPageGenerationResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.CellPhoneModel
import com.server.auditor.ssh.client.synchronization.api.models.user.ChangeEmailBody
import com.server.auditor.ssh.client.synchronization.api.models.user.ChangePasswordBody
import com.server.auditor.ssh.client.synchronization.api.models.user.CentrifugeToken
import com.server.auditor.ssh.client.synchronization.api.models.user.CreateATeamResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.CustomerSurveyPayload
import com.server.auditor.ssh.client.synchronization.api.models.user.StorePublicKeyRequestBody
import com.server.auditor.ssh.client.synchronization.api.models.user.TeamPublicKeysByDevices
import com.server.auditor.ssh.client.synchronization.api.models.user.TwoFactorAuthRequest
import com.server.auditor.ssh.client.synchronization.api.models.user.ResetPasswordRequest
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import app.navigation.ixtelix.InviteRequest
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import members.TeamMember
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The app's cloud API (paths under api/v1/), as its callers use it. RetrofitHelper builds it.
 */
interface SyncRestInterface {

    /** Sign-up stand-in for the gRPC one: the email and the password hash the login then sends. */
    @POST("api/v1/account/register/")
    suspend fun register(@Body body: UserRegistrationModel): Response<ResponseBody>

    /** What the gRPC sign-up stand-in posts: the email with the salt and SRP verifier of its password. */
    @POST("api/v1/account/register/srp/")
    suspend fun registerWithVerifier(@Body body: JsonObject): Response<ResponseBody>

    /** What the gRPC sign-in stand-in posts: the SRP login's challenge, then the client's proof. */
    @POST("api/v1/account/login/srp/challenge/")
    suspend fun srpLoginChallenge(@Body body: JsonObject): Response<ResponseBody>

    @POST("api/v1/account/login/srp/proof/")
    suspend fun srpLoginProof(@Body body: JsonObject): Response<ResponseBody>

    /** What the Google/Apple sign-in stand-in posts: its token, answered with the step for its e-mail. */
    @POST("api/v1/account/sso/detect/")
    suspend fun ssoDetect(@Body body: JsonObject): Response<ResponseBody>

    /** What the enterprise sign-in stand-in posts: the identity-provider page's one-time token, answered with the account's SSO token. */
    @POST("api/v1/sso/token/")
    suspend fun ssoToken(@Body body: JsonObject): Response<ResponseBody>

    /** What the gRPC security-token stand-in posts, signed in: the SRP challenge, then the proof of the password. */
    @POST("api/v1/account/security-token/srp/challenge/")
    suspend fun srpSecurityTokenChallenge(@Body body: JsonObject): Response<ResponseBody>

    @POST("api/v1/account/security-token/srp/proof/")
    suspend fun srpSecurityTokenProof(@Body body: JsonObject): Response<ResponseBody>

    @POST("api/v1/account/login/")
    suspend fun login(@Body body: UserAuthModel): Response<ResponseBody>

    /** Asks for the password reset instructions to be sent to the account's email. */
    @POST("api/v1/account/reset-password/")
    suspend fun resetPassword(@Body body: ResetPasswordRequest): Response<ResponseBody>

    @POST("api/v1/account/logout/")
    fun logout(): Call<ResponseBody>

    @PUT("api/v1/account/password/")
    fun changePassword(@Body body: ChangePasswordBody): Call<ResponseBody>

    @GET("api/v1/account/")
    fun requestUserProfile(): Call<BulkAccountResponse>

    /** Tells the server the rate-us survey was offered. */
    @POST("api/v1/account/customer-survey/")
    suspend fun postRequestCustomerSurveyInitialization(): Response<Void>

    /** One answer of the rate-us survey. */
    @POST("api/v1/account/customer-survey/interactions/")
    suspend fun postCustomerSurveyInteractionData(@Body data: CustomerSurveyPayload): Response<Void>

    /** Asks the server to mail the account's address the desktop app's link, for a desktop quick import. */
    @POST("api/v1/account/quick-import-promo-email/")
    suspend fun sendQuickImportPromoEmail(): Response<Void>

    /** Asks the server to mail the account's address a confirmation link. */
    @POST("api/v1/account/verify-email/")
    fun requestVerifyEmail(): Call<ResponseBody>

    /** The account's terminal settings (colour scheme, identity sync, agent forwarding). */
    @PUT("api/v1/account/settings/")
    fun putSettings(@Body settings: com.server.auditor.ssh.client.synchronization.api.models.SASettings): Call<ResponseBody>

    /** Everything changed on the server after lastSynced (all when null), and the server time. */
    @GET("api/v1/sync/bulk/")
    fun requestBulk(@Query("last_synced") lastSynced: String?): Call<JsonObject>

    /** Stores the items of each type (by table name) and deletes "delete_sets"; answers them with ids. */
    @POST("api/v1/sync/bulk/")
    fun postBulk(@Body bulk: JsonObject): Call<JsonObject>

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

    /** A new two-factor secret: {secret, link, code}. */
    @POST("api/v1/account/2fa/totp/")
    suspend fun registerTotp(): Response<JsonObject>

    @POST("api/v1/account/2fa/enable/")
    suspend fun enableTwoFactorAuth(@Body body: TwoFactorAuthRequest): Response<ResponseBody>

    @POST("api/v1/account/2fa/disable/")
    suspend fun disableTwoFactorAuth(@Body body: TwoFactorAuthRequest): Response<ResponseBody>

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

    /** The team key sealed for one member, posted by the owner who confirms the member's access. */
    @POST("api/v1/team/members/{id}/key/")
    fun postTeamMemberEncryptionKey(@Path("id") teamMemberId: Int, @Body key: NewEncryptedEncryptionKey): Call<ResponseBody>

    @GET("api/v1/team/members/keys/")
    fun requestTeamMemberPublicKeyCollection(): Call<TeamMemberPublicKeyCollection>

    @GET("api/v1/team/members/{id}/keys/")
    fun requestTeamMemberPublicKeyCollection(@Path("id") teamMemberId: Int): Call<TeamMemberPublicKeyCollection>

    /** The public SSH keys of the team members' devices (the team multi key). */
    @GET("api/v1/team/members/devices/public-keys/")
    suspend fun requestTeamPublicKeysByDevices(): Response<TeamPublicKeysByDevices>

    @GET("api/v1/team/members/{id}/avatar/")
    suspend fun requestTeamMemberAvatar(@Path("id") teamMemberId: Int): Response<ResponseBody>

    @POST("api/v1/team/trial/")
    suspend fun postCreateTeamForTrial(@Body request: CreateIxteLixRequest): Response<CreateATeamResponse>

    @GET("api/v1/team/members/")
    suspend fun requestTeamMembers(): Response<List<TeamMember>>

    /** The team members online now: [{user_id, email}] (the realtime presence, asked for). */
    @GET("api/v1/team/members/online/")
    suspend fun requestOnlineTeamMembers(): Response<JsonArray>

    @POST("api/v1/team/invites/")
    suspend fun sendTeamInvite(@Body invite: InviteRequest): Response<ResponseBody>

    @PUT("api/v1/team/2fa/")
    suspend fun updateTeamTwoFactorAuthState(@Body body: TwoFactorAuthStateUpdateRequestBody): Response<ResponseBody>

    /** Extends the team trial once: {valid_until, days}. */
    @POST("api/v1/team/trial/extension/")
    suspend fun requestTrialExtension(): Response<JsonObject>

    /** Extends an ended Pro trial once: {valid_until, days}. */
    @POST("api/v1/account/trial/extension/")
    suspend fun requestProTrialExtension(): Response<JsonObject>

    @POST("api/v1/team/checkout-url/")
    suspend fun requestCheckoutPageURL(): Response<CheckoutPageGenerationResponse>

    /** A link that invites people to the account's team: {url}. */
    @POST("api/v1/team/invite-link/")
    suspend fun requestTeamInvitationLink(): Response<JsonObject>

    /** Every record shared with the team, as the team's key encrypts them (BulkModelFullData). */
    @GET("api/v1/team/shared-data/")
    suspend fun fetchTeamSharedData(): Response<JsonObject>

    /** Ends the team and keeps its shared records as the owner's own; answers the account. */
    @POST("api/v1/team/deactivate/")
    suspend fun deactivateTeam(@Body body: DeactivateTeamRequestBody): Response<BulkAccountResponse>

    @PUT("api/v1/account/email/")
    suspend fun changeEmail(@Body body: ChangeEmailBody): Response<ResponseBody>

    /** Move to the new encryption: the salt and identifier of the account's SRP verifier, {salt, identifier}. */
    @GET("api/v1/account/srp/salt/")
    suspend fun requestSrpSalt(): Response<JsonObject>

    /** A short-lived token proving the password (its hash, as the login sends it): {security_token}. */
    @POST("api/v1/account/security-token/")
    suspend fun requestSecurityToken(@Body body: JsonObject): Response<JsonObject>

    @POST("api/v1/account/migrate-to-new-crypto/")
    suspend fun migrateToNewCrypto(@Body body: com.server.auditor.ssh.client.synchronization.api.models.srp.SrpMigrationOldPasswordRequest): Response<ResponseBody>

    /** New salts for a password recovery: {salt, hmac_salt}. */
    @POST("api/v1/account/crypto/regenerate/")
    suspend fun requestCryptoRegenerate(): Response<JsonObject>

    @POST("api/v1/account/password/recovery/")
    suspend fun recoverDevicePassword(@Body body: com.server.auditor.ssh.client.synchronization.api.models.password.DevicePasswordRecoveryRequest): Response<JsonObject>

    /** The account's signed-in devices: [{id, name, platform, app_version, created_at, current}]. */
    @GET("api/v1/account/devices/")
    suspend fun requestActiveDevices(): Response<JsonArray>

    /** Signs one of the account's devices out. */
    @DELETE("api/v1/account/devices/{id}/")
    suspend fun signOutDevice(@Path("id") deviceId: Int): Response<ResponseBody>

    /** The account's devices whose app is older than the new encryption: {objects}. */
    @GET("api/v1/account/devices/not-updated/")
    suspend fun requestNotUpdatedDevices(@Query("offset") offset: Int, @Query("limit") limit: Int): Response<com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleDeviceItemWithMeta>

    /** The team's members with such a device: {objects}. */
    @GET("api/v1/team/members/not-updated/")
    suspend fun requestNotUpdatedMembers(@Query("offset") offset: Int, @Query("limit") limit: Int): Response<com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleMemberItemWithMeta>
}
