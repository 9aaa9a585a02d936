/*
 * Signs a user in either through an SRP exchange over a streaming connection or through a REST
 * call that sends a password hash. submitCredentials stores the credentials in pendingCredentials
 * and opens the connection with this object as its listener. onSrpChallengeReceived reads those
 * stored credentials to build the client proof, and onLoginSuccess checks the server proof,
 * decrypts the API key and assembles an AuthResponseModel from the BulkAccount. onRetryLogin
 * returns the stored credentials to the caller, which can then run loginLegacy for the REST path.
 * Each outcome reaches the UI through LoginCallback, and most error handlers cancel the connection
 * before reporting.
 */
package app.security.token

import android.util.Base64
import app.analytics.LocalDataCounterRepository
import app.auth.models.BulkAccount
import app.auth.models.LoginDataSource
import app.crypto.HashUtils
import app.errors.AuthFailedException
import app.errors.AuthFailureException
import app.errors.ConnectionException
import app.errors.EncryptionException
import app.errors.LoginTimeoutException
import app.errors.NoConnectionException
import app.errors.ServerProofException
import app.errors.SessionClosedException
import app.errors.SrpException
import logging.Logger
import app.repo.ApiRepository
import app.repo.AppApiKeyRepository
import app.repo.LocalDataClearRepository
import app.repo.SrpClient
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.AccountResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthorizedFeaturesResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.CurrentPeriodReponse
import com.server.auditor.ssh.client.synchronization.api.models.user.FeatureTogglesResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.PersonalSubscriptionResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.PromotionsResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.StudentResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.TeamResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.TeamSubscriptionResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.TrialResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import device.MobileDeviceFactory
import featureflags.LoginApiRepository
import utils.exhaustive

/**
 * Acts as the listener for signInGrpcRepository and turns its events into LoginCallback calls.
 * Because pendingCredentials and attemptCount are plain mutable fields, one instance follows one
 * sign-in attempt at a time.
 */
class LoginInteractor(
    private val signInGrpcRepository: LoginDataSource,
    private val loginApiRepository: LoginApiRepository,
    private val localDataCounterRepository: LocalDataCounterRepository,
    private val srpSessionRepo: SrpClient,
    private val encryptionKeyCryptoSystemRepo: ApiRepository,
    private val deviceInfoRepo: MobileDeviceFactory,
    private val appApiKeyRepo: AppApiKeyRepository,
    private val localDataClearRepository: LocalDataClearRepository,
    private val callback: LoginCallback
) : LoginDataSource.SignInCallback {

    /**
     * Holds everything a sign-in attempt needs. The password is kept as bytes, which SRP
     * configuration and HashUtils.encodePassword both consume directly.
     */
    data class AuthenticationCredentials(
        val username: String,
        val encodedPasswordByteArray: ByteArray,
        val otpToken: String? = null,
        val firebaseToken: String? = null,
        val ssoDomainToken: String? = null
    ) {
        /**
         * Overridden because a data class compares ByteArray fields by reference. Two credentials
         * holding separate arrays with the same bytes would otherwise be unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as AuthenticationCredentials

            if (username != other.username) return false
            if (!encodedPasswordByteArray.contentEquals(other.encodedPasswordByteArray)) return false
            if (otpToken != other.otpToken) return false
            if (firebaseToken != other.firebaseToken) return false
            if (ssoDomainToken != other.ssoDomainToken) return false

            return true
        }

        /**
         * Matches equals by hashing the array's content. With all three tokens null the result is
         * 31*(31*(31*(31*h(username)+h(bytes))+0)+0)+0, so equal credentials always hash alike.
         */
        override fun hashCode(): Int {
            var result = username.hashCode()
            result = 31 * result + encodedPasswordByteArray.contentHashCode()
            result = 31 * result + (otpToken?.hashCode() ?: 0)
            result = 31 * result + (firebaseToken?.hashCode() ?: 0)
            result = 31 * result + (ssoDomainToken?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Receives every outcome of both login paths. The interactor calls exactly one of these per
     * outcome, except onTerminalError, which calls onLoginError and then onRequestFailed.
     */
    interface LoginCallback {
        fun onLoggedIn(authResponse: AuthResponseModel)
        fun onLoggedInToTeamWithPersonalData(authResponse: AuthResponseModel)
        fun onLoginOTPError(errorModel: AuthyTokenErrorModel)
        fun onSignInInvalidCredentials(message: String)
        fun onLoginError(message: String)
        fun onLoginFailed()
        fun appIsOutDated(message: String)
        fun onLoginNetworkError()
        fun onLoginMinimalVersionError(errorModel: MinimalVersionErrorModel)
        fun onSignInUnexpectedError()
        /**
         * Has an empty default, so implementers that ignore cancellation need not override it.
         */
        fun onRequestFailed() {}
        fun onLegacyLoginRequired(credentials: AuthenticationCredentials)
        fun onCannotInitializeClientSession()
        fun onClientNotAgreeServerPublicData()
        fun onUserScheduledToDelete(message: String)
        fun onAuthIsBlocked(blockTimeSeconds: Int?)
    }

    /**
     * Set by submitCredentials and loginLegacy, then read later by onSrpChallengeReceived and
     * onRetryLogin. It is never cleared here, so it keeps the latest attempt's credentials.
     */
    private var pendingCredentials: AuthenticationCredentials? = null
    /**
     * Holds the local data count taken in loginLegacy. The restLogin parameter of the same name
     * shadows it inside that method.
     */
    private var attemptCount: Int = 0

    // Wipes local data when a different user signs in than the one stored with the API key.
    private fun clearLocalDataIfUserChanged(currentUsername: String) {
        // Errors from the key store or the wipe are logged and swallowed, so a failed check never
        // stops the login callback that follows.
        try {
            val currentApiKey = appApiKeyRepo.getApiKey()
            val currentUsernameInDb = currentApiKey?.username.orEmpty()

            // An empty stored username means no earlier account, so nothing is wiped. For example,
            // stored "a@x" with current "b@x" clears data, while an empty current name against a
            // non-empty stored one also clears it.
            if (currentUsernameInDb.isNotEmpty() &&
                currentUsernameInDb != currentUsername) {
                localDataClearRepository.clearUserLocalData()
            }
        } catch (e: Exception) {
            Logger.recordException(e)
        }
    }

    /**
     * Starts the streaming flow. The server answers through onSrpChallengeReceived, and the
     * password itself is never passed to login.
     */
    private fun startGrpcLogin(credentials: AuthenticationCredentials) {
        val deviceInfo = deviceInfoRepo.createDevice()

        // The connection is opened before login is sent, with this object registered as the
        // listener for every later event.
        signInGrpcRepository.connect("grpc.service.example:443", callback = this)
        signInGrpcRepository.login(
            credentials.username,
            credentials.otpToken.orEmpty(),
            credentials.firebaseToken.orEmpty(),
            credentials.ssoDomainToken.orEmpty(),
            deviceInfo.name,
            deviceInfo.subName,
            deviceInfo.token,
            deviceInfo.osVersion,
            deviceInfo.appVersion,
            deviceInfo.pushToken
        )

    }

    /**
     * Sends the hashed credentials over REST and maps each LoginResult subtype to one callback.
     * Only Failure and ServerUnavailable are logged as exceptions.
     */
    private suspend fun restLogin(userAuthModel: UserAuthModel, attemptCount: Int) {
        when (val result = loginApiRepository.login(userAuthModel)) {
            is LoginApiRepository.LoginResult.AuthyTokenError -> {
                callback.onLoginOTPError(result.value)
            }
            is LoginApiRepository.LoginResult.Error -> {
                callback.onLoginError(result.value)
            }
            is LoginApiRepository.LoginResult.MinimalVersionRequired -> {
                callback.onLoginMinimalVersionError(result.value)
            }
            is LoginApiRepository.LoginResult.SecondFactorRequired -> {
                callback.onAuthIsBlocked(result.value)
            }
            is LoginApiRepository.LoginResult.Failure -> {
                Logger.recordException(result.value)
                callback.onLoginFailed()
            }
            LoginApiRepository.LoginResult.ServerUnavailable -> {
                Logger.recordException(SessionClosedException())
                callback.onLoginNetworkError()
            }
            is LoginApiRepository.LoginResult.UnsupportedVersion -> {
                callback.appIsOutDated(result.value)
            }
            is LoginApiRepository.LoginResult.Cancelled -> {
                callback.onRequestFailed()
            }
            is LoginApiRepository.LoginResult.Success -> {
                val authResponse = result.value
                // A team account that already has local data takes the team login path.
                if (authResponse.bulkAccountResponse.account?.team == true && attemptCount > 0) {
                    callback.onLoggedInToTeamWithPersonalData(authResponse)
                } else {
                    // The account email is compared against the username stored with the API key,
                    // and any wipe happens before onLoggedIn runs.
                    val currentUsername = authResponse.bulkAccountResponse.account?.email.orEmpty()
                    clearLocalDataIfUserChanged(currentUsername)
                    callback.onLoggedIn(authResponse)
                }
            }
        }.exhaustive
    }

    // Checks the SRP server proof, then decrypts the API key with the salted session key.
    override fun onLoginSuccess(
        serverProof: String,
        encryptedApiKey: String,
        salt: String,
        hmacSalt: String,
        sessionSalt: String,
        bulkAccount: BulkAccount
    ) {
        // The stream is closed first, so every return path below, whether it succeeds or fails,
        // leaves no open connection.
        signInGrpcRepository.cancel()

        // The server proof shows that the server derived the same session secret. If it does not
        // check out, the key is not decrypted and the SRP session is disposed.
        if (!srpSessionRepo.validateServerProof(serverProof)) {
            Logger.recordException(ServerProofException())
            callback.onLoginFailed()
            srpSessionRepo.dispose()
            return
        }

        // The session salt arrives as Base64 and is turned into bytes before deriving the salted
        // session key.
        val saltBytes = Base64.decode(sessionSalt, Base64.DEFAULT)
        val sessionKey = srpSessionRepo.getSaltedSecretKey(saltBytes)

        // An empty key means the derivation did not succeed. Decrypting with it is skipped.
        if (sessionKey.isEmpty()) {
            Logger.recordException(AuthFailureException())
            callback.onLoginFailed()
            srpSessionRepo.dispose()
            return
        }

        val encryptedKeyBytes = Base64.decode(encryptedApiKey, Base64.DEFAULT)
        val apiKeyData = encryptionKeyCryptoSystemRepo.decryptApiKey(sessionKey, encryptedKeyBytes)

        // decryptApiKey reports failure through a separate status read right after the call. A
        // non-zero status abandons the login, so this check must directly follow the decrypt.
        if (encryptionKeyCryptoSystemRepo.getStatusCode() != 0) {
            Logger.recordException(EncryptionException())
            callback.onLoginFailed()
            srpSessionRepo.dispose()
            return
        }

        // The decrypted bytes are read as UTF-8 text. The account username, which may be null, is
        // stored with the key so later logins can detect a change of user.
        val apiKey = ApiKey(
            bulkAccount.account?.username,
            String(apiKeyData, Charsets.UTF_8),
            salt,
            hmacSalt
        )

        // Each optional block of the BulkAccount becomes a response object field by field. An
        // absent block stays null rather than becoming an empty object.
        val trialResponse = bulkAccount.trial?.let { trial ->
            TrialResponse(
                trial.startDate,
                trial.endDate,
                trial.isActive,
                trial.daysLeft,
                trial.isUsed
            )
        }

        val studentResponse = bulkAccount.student?.let { student ->
            StudentResponse(
                student.startDate,
                student.endDate,
                student.isActive,
                student.university
            )
        }

        // Personal and team subscriptions are mapped the same way. currentPeriod is read without a
        // null check here, unlike acct.currentPeriod below.
        val personalSubscriptionResponse = bulkAccount.personalSubscription?.let { sub ->
            PersonalSubscriptionResponse(
                sub.id,
                sub.planName,
                sub.planId,
                sub.price,
                sub.currency,
                sub.interval,
                sub.startDate,
                sub.endDate,
                sub.status,
                CurrentPeriodReponse(sub.currentPeriod.startDate, sub.currentPeriod.endDate),
                sub.isAutoRenew,
                sub.isCancelled,
                sub.trialEnd,
                sub.isTrial
            )
        }

        val teamSubscriptionResponse = bulkAccount.teamSubscription?.let { sub ->
            TeamSubscriptionResponse(
                sub.id,
                sub.planName,
                sub.planId,
                sub.price,
                sub.currency,
                sub.interval,
                sub.startDate,
                sub.endDate,
                sub.status,
                CurrentPeriodReponse(sub.currentPeriod.startDate, sub.currentPeriod.endDate),
                sub.isAutoRenew,
                sub.isCancelled,
                sub.trialEnd,
                sub.isTrial
            )
        }

        // Feature flags use `== true`, so a missing authorizedFeatures or promotions block turns
        // every flag into false.
        val accountResponse = bulkAccount.account?.let { acct ->
            AccountResponse(
                acct.id,
                acct.level,
                acct.username,
                acct.isActive,
                acct.isVerified,
                acct.isOtpEnabled,
                acct.isBlocked,
                acct.isFrozen,
                FeatureTogglesResponse(acct.featureToggles.flags),
                AuthorizedFeaturesResponse(
                    acct.authorizedFeatures?.isSshEnabled == true,
                    acct.authorizedFeatures?.isTelnetEnabled == true,
                    acct.authorizedFeatures?.isSftpEnabled == true,
                    acct.authorizedFeatures?.isSnippetsEnabled == true,
                    acct.authorizedFeatures?.isGroupsEnabled == true,
                    acct.authorizedFeatures?.isTagsEnabled == true
                ),
                acct.sessionToken,
                acct.publicKey,
                acct.privateKey,
                acct.firstName,
                acct.lastName,
                acct.timezone,
                acct.company,
                acct.currentPeriod?.let { period ->
                    CurrentPeriodReponse(period.startDate, period.endDate)
                },
                acct.country,
                acct.phone,
                acct.address,
                acct.avatar,
                acct.isPremium,
                PromotionsResponse(
                    acct.promotions?.isEnabled == true
                )
            )
        }

        val teamResponse = bulkAccount.team?.let { team ->
            TeamResponse(
                team.id,
                team.name,
                team.createdAt,
                team.updatedAt,
                team.memberCount,
                team.description,
                team.avatar,
                team.ownerId,
                team.role,
                team.status
            )
        }

        // The arguments are positional, so their order must match the BulkAccountResponse
        // constructor.
        val bulkAccountResponse = BulkAccountResponse(
            trialResponse,
            studentResponse,
            personalSubscriptionResponse,
            teamSubscriptionResponse,
            accountResponse,
            teamResponse
        )

        val authResponse = AuthResponseModel(apiKey, bulkAccountResponse)
        // Local data is cleared before onLoggedIn, so the callback already sees the store
        // for the new user.
        clearLocalDataIfUserChanged(
            authResponse.bulkAccountResponse.account?.email.orEmpty()
        )
        callback.onLoggedIn(authResponse)

        // The SRP session is disposed only after the callback has returned, on this success path
        // as on each failure path above.
        srpSessionRepo.dispose()
    }

    /**
     * Cancellation is reported as a failed request, not as a login error.
     */
    override fun onCancelled() {
        signInGrpcRepository.cancel()
        callback.onRequestFailed()
    }

    /**
     * Only begins the exchange. The result comes back later through the listener methods, not
     * through this call.
     */
    suspend fun submitCredentials(credentials: AuthenticationCredentials) {
        pendingCredentials = credentials
        startGrpcLogin(credentials)
    }

    /**
     * Runs the REST path, usually after onRetryLogin has handed the credentials back. The count is
     * taken before the request and sent through restLogin to choose between the team and normal
     * login paths.
     */
    suspend fun loginLegacy(credentials: AuthenticationCredentials) {
        pendingCredentials = credentials
        attemptCount = localDataCounterRepository.count()
        // HashUtils.encodePassword derives the hash from the raw bytes. The SSO domain token is
        // not part of UserAuthModel, so it is dropped on this path.
        val passwordHash = HashUtils.encodePassword(credentials.encodedPasswordByteArray)
        val userAuthModel = UserAuthModel(
            credentials.username,
            passwordHash,
            credentials.otpToken,
            credentials.firebaseToken
        )

        restLogin(userAuthModel, attemptCount)
    }

    /**
     * Called when the server sends its SRP challenge. The identifier and salt from the server,
     * together with the stored password bytes, configure the client session.
     */
    override fun onSrpChallengeReceived(
        publicData: String,
        salt: String,
        identifier: String
    ) {
        // Without stored credentials no proof can be built, so the challenge is ignored and no
        // callback fires.
        val credentials = pendingCredentials ?: return

        val configured = srpSessionRepo.configure(
            identifier,
            credentials.encodedPasswordByteArray,
            Base64.decode(salt, Base64.DEFAULT)
        )

        if (!configured) {
            Logger.recordException(SrpException())
            Logger.log("Srp could not initialize")
            signInGrpcRepository.cancel()
            callback.onCannotInitializeClientSession()
            srpSessionRepo.dispose()
            return
        }

        // The server's public value must be accepted before the client's public value and proof
        // can be computed.
        if (!srpSessionRepo.agreeServerPublicValue(publicData)) {
            Logger.recordException(SrpException())
            Logger.log("gRPC returned invalid server public data")
            signInGrpcRepository.cancel()
            callback.onClientNotAgreeServerPublicData()
            srpSessionRepo.dispose()
            return
        }

        // Both values are read only after configure and agreeServerPublicValue have succeeded. The
        // server's reply then arrives through onLoginSuccess or an error handler.
        val publicValue = srpSessionRepo.getPublicValue()
        val clientProof = srpSessionRepo.generateProof()
        signInGrpcRepository.sendClientProof(publicValue, clientProof)
    }

    override fun onAuthError(message: String) {
        signInGrpcRepository.cancel()
        callback.onLoginError(message)
    }

    /**
     * The server asked for the REST path. The caller receives the stored credentials so that it
     * can call loginLegacy, and without stored credentials the attempt is reported as failed.
     */
    override fun onRetryLogin() {
        signInGrpcRepository.cancel()
        val credentials = pendingCredentials
        if (credentials != null) {
            callback.onLegacyLoginRequired(credentials)
        } else {
            Logger.recordException(SrpException())
            callback.onLoginFailed()
        }
    }

    override fun onWarning(message: String) {
        Logger.recordException(LoginTimeoutException())
        signInGrpcRepository.cancel()
        callback.onLoginError(message)
    }

    /**
     * Unlike most handlers here, this one does not cancel the connection before reporting.
     */
    override fun onException(e: Exception) {
        Logger.recordException(e)
        callback.onLoginFailed()
    }

    override fun onFailure() {
        Logger.recordException(ConnectionException())
        signInGrpcRepository.cancel()
        callback.onLoginFailed()
    }

    override fun onNoConnection() {
        Logger.recordException(NoConnectionException())
        signInGrpcRepository.cancel()
        callback.onLoginNetworkError()
    }

    /**
     * The single detail string is wrapped in an error model so the UI can handle it like a REST
     * OTP error.
     */
    override fun onAuthyError(details: String) {
        signInGrpcRepository.cancel()
        val errorModel = AuthyTokenErrorModel().apply {
            authyErrors = arrayOf(details)
        }
        callback.onLoginOTPError(errorModel)
    }

    /**
     * A null result is reported as a blocked sign-in, with no block time available.
     */
    override fun onNullResult() {
        signInGrpcRepository.cancel()
        callback.onAuthIsBlocked(null)
    }

    /**
     * This server message is treated as notice that the account is scheduled for deletion, and its
     * text is passed through.
     */
    override fun onInfo(message: String) {
        signInGrpcRepository.cancel()
        callback.onUserScheduledToDelete(message)
    }

    override fun onNetworkError(message: String) {
        signInGrpcRepository.cancel()
        callback.onLoginError(message)
    }

    override fun onServerError(message: String) {
        signInGrpcRepository.cancel()
        callback.onLoginError(message)
    }

    /**
     * Reports the message and then the request failure, so the callback receives both.
     */
    override fun onTerminalError(message: String) {
        signInGrpcRepository.cancel()
        callback.onLoginError(message)
        callback.onRequestFailed()
    }

    /**
     * Login messages from the server are shown as invalid-credential errors.
     */
    override fun onLoginMessage(message: String) {
        signInGrpcRepository.cancel()
        callback.onSignInInvalidCredentials(message)
    }

    override fun onErrorCode(code: String, message: String) { }

    override fun onStatusMessage(message: String) {
        callback.onLoginError(message)
    }

    /**
     * Logged as a connection failure, and the server's message is passed on unchanged.
     */
    override fun onProtocolError(message: String) {
        Logger.recordException(ConnectionException())
        signInGrpcRepository.cancel()
        callback.onLoginError(message)
    }

    /**
     * Reported as a network error rather than as invalid credentials.
     */
    override fun onAuthFailed() {
        Logger.recordException(AuthFailedException())
        signInGrpcRepository.cancel()
        callback.onLoginNetworkError()
    }

    override fun onFatalError(message: String) {
        signInGrpcRepository.cancel()
        callback.onLoginError(message)
    }

    /**
     * Treated as a network error after logging, since no message is available.
     */
    override fun onUnknownError() {
        Logger.recordException(SrpException())
        signInGrpcRepository.cancel()
        callback.onLoginNetworkError()
    }
}
