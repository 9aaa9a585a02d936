/*
 * Runs the move of an account to a new crypto scheme through two flows, each reporting every
 * outcome through MigrationCallback. The enter-password flow fetches an SRP salt, configures an
 * SRP session, trades a hash of the password for a security token, posts the migration request,
 * and then runs cleanup and a final sync. The new-password flow asks the server to regenerate
 * crypto, regenerates keys under the new salts, and sends a device password recovery request. On
 * success that flow chains into the enter-password flow with the same password bytes. Salts and
 * keys captured before regeneration sit in four nullable fields until a failed recovery writes
 * them back. Throttle responses start a TimerRepository countdown with this object as its
 * listener.
 */
package app.interactor

import android.util.Base64
import app.crypto.EncryptionHelper
import app.crypto.HashUtils
import app.data.BeforeNewCryptoSyncer
import app.data.BeforeNewCryptoSyncer.BeforeNewCryptoSyncResult
import app.data.ClearRemoteHistoryRepo
import app.data.HistorySyncTrigger
import app.errors.KeyExchangeException
import callbacks.KeyStoredListener
import logging.Logger
import app.repo.AppApiKeyRepository
import app.repo.AppStateFlags
import app.repo.CacheContent.CacheContentItem
import app.repo.CacheContent.CacheContentSnapshot
import app.repo.ChangePasswordModelProvider
import app.repo.ChangeUpdatedAtRepository
import app.repo.InAppNotificationsCacheRepository
import app.repo.InAppNotificationsCacheRepository.CacheResult.CacheLoadedResult
import app.repo.InvalidateSyncDBRepo
import app.repo.MigrateToNewCryptoWithPasswordRepo
import app.repo.MigrateToNewCryptoWithPasswordRepo.SrpMigrationResult
import app.repo.SrpClient
import app.repo.SrpSaltApiRepository
import app.repo.SrpSaltApiRepository.SrpSaltResult
import app.repo.TimerRepository
import app.util.exhaustive
import app.util.formatAsMmSs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData
import com.server.auditor.ssh.client.synchronization.api.models.password.DevicePasswordRecoveryRequest
import com.server.auditor.ssh.client.synchronization.api.models.srp.SrpMigrationOldPasswordRequest
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySetRequest
import featureflags.CryptoRegenerateApiRepository
import featureflags.CryptoRegenerateApiRepository.CryptoRegenerateResult
import featureflags.DevicePasswordRecoveryApiRepository
import featureflags.DevicePasswordRecoveryApiRepository.DevicePasswordRecoveryResult
import featureflags.SecurityTokenApiRepository
import featureflags.SecurityTokenApiRepository.SecurityTokenResult
import javax.crypto.SecretKey
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Implements ThrottleCallback so TimerRepository reports countdown events back here, and they are
 * forwarded to both the enter-password and new-password handlers.
 */
class NewCryptoMigrationInteractor(
    private val callback: MigrationCallback,
    private val srpSessionRepository: SrpClient,
    private val srpSaltApiRepository: SrpSaltApiRepository,
    private val currentApiKeyRepository: AppApiKeyRepository,
    private val changePasswordModelProvider: ChangePasswordModelProvider,
    private val changeUpdatedAtRepository: ChangeUpdatedAtRepository,
    private val securityTokenApiRepository: SecurityTokenApiRepository,
    private val cryptoRegenerateApiRepository: CryptoRegenerateApiRepository,
    private val devicePasswordRecoveryApiRepository: DevicePasswordRecoveryApiRepository,
    private val migrateToNewCryptoWithPasswordRepository: MigrateToNewCryptoWithPasswordRepo,
    private val invalidateSyncDBRepository: InvalidateSyncDBRepo,
    private val syncServiceWatchRepository: BeforeNewCryptoSyncer,
    private val clearRemoteHistoryRepository: ClearRemoteHistoryRepo,
    private val initiateHistorySyncRepository: HistorySyncTrigger,
    private val timerRepository: TimerRepository,
    private val inAppNotificationsCacheRepository: InAppNotificationsCacheRepository,
    private val encryptionHelper: EncryptionHelper,
    private val exceptionLogger: Logger,
    private val teamInfoRepository: AppStateFlags
) : TimerRepository.ThrottleCallback {

    /**
     * Hold the API key's previous salts, captured just before the regenerate response overwrites
     * them; null when nothing is pending, and nulled again once written back.
     */
    private var savedBase64Salt: String? = null
    private var savedBase64HmacSalt: String? = null
    /**
     * Hold the key storage's password and HMAC keys as they were before regeneration, kept for the
     * same write-back as the salts.
     */
    private var savedKey: SecretKey? = null
    private var savedHmacKey: SecretKey? = null

    /**
     * Team whose cached notification items are dropped after a successful migration; stays 0 until
     * setTeamId is called.
     */
    private var teamId = 0

    companion object {}

    /**
     * Receives every outcome; for one event the EnterPassword and NewPassword variants are often
     * both called, so either screen reacts whichever one is showing.
     */
    interface MigrationCallback {
        fun onMigrationEnterPasswordNetworkError()
        fun onMigrationEnterPasswordThrottlingError(message: String)
        fun onMigrationEnterPasswordThrottlingFinished()
        fun onMigrationEnterPasswordUnexpectedError()
        fun onMigrationNewPasswordNetworkError()
        fun onMigrationNewPasswordDetailedError(message: String)
        fun onMigrationNewPasswordThrottlingError(message: String)
        fun onMigrationNewPasswordThrottlingFinished()
        fun onMigrationNewPasswordUnexpectedError()
        fun onMigrationNewPasswordFailedCodeExpired()
        fun onMigrationNewPasswordFailedCodeInvalid()
        fun onMigrationEnterPasswordInvalid(message: String)
        fun onMigratedSuccessfully()
        fun onAlreadyMigrated()
        fun onMigratingEnterPassword()
        fun onMigratingNewPassword()
    }

    /**
     * The exceptions below are only built to be passed to Logger.d; none of them is thrown by this
     * class. Subtypes of MigrationStepException mark step-level failures.
     */
    open class MigrationException(message: String = "") : RuntimeException(message)
    open class MigrationStepException(message: String = "") : MigrationException(message)
    class ThrottlingMigrationException : MigrationStepException()
    class NewPasswordNetworkException : MigrationStepException()
    class InvalidPasswordException(message: String) : MigrationStepException(message)
    class NewPasswordUnexpectedException : MigrationStepException()
    class EnterPasswordUnexpectedException : MigrationStepException()
    class UnexpectedStepException : MigrationException()
    class UnexpectedMigrationException : MigrationStepException()
    class NetworkStepException : MigrationException()
    open class MigrateNetworkException : MigrationException()
    open class UnknownMigrationException : MigrationException()
    open class AlreadyMigratedException : MigrationException()
    open class SecurityTokenMigrationException : MigrationException()
    open class ThrottledMigrationException : MigrationException()
    class DetailedMigrationException(message: String) : MigrationStepException(message)
    /**
     * Keeps only the cause's localized message, or an empty string when the cause or its message
     * is null; the cause object itself is not attached.
     */
    class CauseMigrationException(cause: Throwable?) : MigrationException(cause?.localizedMessage ?: "")
    class MessageMigrationException(message: String) : MigrationException(message)
    /**
     * Example: code 401 with message "denied" gives the text "code: 401; message: denied".
     */
    class CodeMigrationException(code: Int, message: String) : MigrationException("code: $code; message: $message")

    /**
     * Maps a non-success salt response to callbacks: network errors go to both network handlers,
     * and every other kind goes to both unexpected-error handlers. Each branch logs an exception
     * carrying whatever detail that result has.
     */
    private fun handleSaltResultError(response: SrpSaltResult) {
        when (response) {
            is SrpSaltResult.SrpSaltNetworkError -> {
                callback.onMigrationEnterPasswordNetworkError()
                callback.onMigrationNewPasswordNetworkError()
                Logger.d(NetworkStepException())
            }
            is SrpSaltResult.SrpSaltDetailedError -> {
                callback.onMigrationEnterPasswordUnexpectedError()
                callback.onMigrationNewPasswordUnexpectedError()
                Logger.d(MessageMigrationException(response.message))
            }
            is SrpSaltResult.SrpSaltException -> {
                callback.onMigrationEnterPasswordUnexpectedError()
                callback.onMigrationNewPasswordUnexpectedError()
                Logger.d(CauseMigrationException(response.exception))
            }
            else -> {
                callback.onMigrationEnterPasswordUnexpectedError()
                callback.onMigrationNewPasswordUnexpectedError()
                Logger.d(UnexpectedStepException())
            }
        }
    }

    /**
     * Configures the SRP session from the server value, the password bytes and the salt; on
     * success it continues to the security-token step, otherwise it reports the session's last
     * error code and message.
     */
    private suspend fun handleEnterPasswordSaltSuccess(
        response: SrpSaltResult.SrpSaltSuccess,
        key: ByteArray,
        scope: CoroutineScope
    ) {
        val salt = response.salt
        val serverValue = response.serverValue
        if (srpSessionRepository.configure(serverValue, key, salt)) {
            handleEnterPasswordInitSessionSuccess(key, salt, scope)
        } else {
            reportMigrationError(srpSessionRepository.lastErrorCode, srpSessionRepository.lastErrorMessage)
        }

        // Reached after either branch, and only once the awaited success chain has finished,
        // including the migration request and the final sync.
        srpSessionRepository.dispose()
    }

    /**
     * Public entry for the enter-password flow, also called at the end of a successful
     * new-password recovery. Cancelling any running throttle first stops an old countdown from
     * reporting while the new attempt runs; the progress callback fires before the salt request.
     */
    suspend fun startEnterPasswordMigration(key: ByteArray, scope: CoroutineScope) {
        timerRepository.cancelThrottle()
        callback.onMigratingEnterPassword()
        val response = srpSaltApiRepository.fetchSrpSalt()
        when (response) {
            is SrpSaltResult.SrpSaltSuccess -> {
                handleEnterPasswordSaltSuccess(response, key, scope)
            }
            else -> {
                handleSaltResultError(response)
            }
        }
    }

    /**
     * Reports a failed regenerate request only to the new-password handlers. Detailed errors pass
     * the server message through, network errors get their own callback, and all other kinds are
     * unexpected.
     */
    private fun handleCryptoRegenerateResultFailure(response: CryptoRegenerateResult) = when (response) {
        CryptoRegenerateResult.CryptoRegenerateUnexpectedError -> {
            callback.onMigrationNewPasswordUnexpectedError()
        }
        CryptoRegenerateResult.CryptoRegenerateNetworkError -> {
            callback.onMigrationNewPasswordNetworkError()
        }
        is CryptoRegenerateResult.CryptoRegenerateServerError -> {
            callback.onMigrationNewPasswordUnexpectedError()
        }
        is CryptoRegenerateResult.CryptoRegenerateDetailedError -> {
            callback.onMigrationNewPasswordDetailedError(response.message)
        }
        else -> {
            callback.onMigrationNewPasswordUnexpectedError()
        }
    }.exhaustive

    /**
     * Translates a non-success migration response. Forbidden means the account is already
     * migrated. A bad request is treated specially only when its reason carries a security token;
     * one without it falls to the final unexpected-error branch.
     */
    private fun handleMigrateStatus(response: SrpMigrationResult, scope: CoroutineScope) {
        when {
            response is SrpMigrationResult.Forbidden -> {
                callback.onAlreadyMigrated()
                Logger.d(AlreadyMigratedException())
            }
            response is SrpMigrationResult.BadRequest && response.reason.securityToken != null -> {
                callback.onMigrationEnterPasswordUnexpectedError()
                callback.onMigrationNewPasswordUnexpectedError()
                Logger.d(SecurityTokenMigrationException())
            }
            response is SrpMigrationResult.NetworkError -> {
                callback.onMigrationEnterPasswordNetworkError()
                callback.onMigrationNewPasswordNetworkError()
                Logger.d(MigrateNetworkException())
            }
            response is SrpMigrationResult.ThrottlingError -> {
                // Example: 90 seconds at a clock of 1,700,000,000 s sets the countdown end to
                // 1,700,000,090 epoch seconds, and the message shows 90 as formatted by
                // formatAsMmSs.
                val message = formatThrottlingMessage(response.seconds)
                // The old countdown is stopped before the new end time is handed to the timer.
                timerRepository.cancelThrottle()
                timerRepository.startThrottle(
                    scope,
                    System.currentTimeMillis() / 1000L + response.seconds,
                    this
                )
                callback.onMigrationEnterPasswordThrottlingError(message)
                callback.onMigrationNewPasswordThrottlingError(message)
                Logger.d(ThrottledMigrationException())
            }
            else -> {
                callback.onMigrationEnterPasswordUnexpectedError()
                callback.onMigrationNewPasswordUnexpectedError()
                Logger.d(UnknownMigrationException())
            }
        }
    }

    /**
     * Sends the security token, the verifier string from the SRP session and the Base64 salt as
     * the migration request; only a Success result moves on to postMigrationSequence.
     */
    private suspend fun handleEnterPasswordSecurityTokenSuccess(
        securityToken: String,
        srpString: String,
        salt: ByteArray,
        scope: CoroutineScope
    ) {
        // Base64.DEFAULT wraps output at 76 characters and adds a trailing line break, so the salt
        // is sent in that form.
        val base64Salt = Base64.encodeToString(salt, Base64.DEFAULT)
        val requestToken = SrpMigrationOldPasswordRequest(securityToken, srpString, base64Salt)
        val result = migrateToNewCryptoWithPasswordRepository.migrateToNewCrypto(requestToken)

        if (result !is SrpMigrationResult.Success) {
            handleMigrateStatus(result, scope)
            return
        }

        postMigrationSequence()
    }

    /**
     * Runs only after the server has accepted the migration. The final sync comes last, and it
     * alone emits the success or failure callback for the whole flow.
     */
    private suspend fun postMigrationSequence() {
        removeStaleCryptoItems()
        invalidateSyncDBRepository.invalidateSyncDB(teamInfoRepository.isSyncEnabled())
        clearRemoteHistoryRepository.clearRemoteHistory()
        startFinalSync()
    }

    /**
     * Generates the verifier from the configured session before the token request, then exchanges
     * a hash of the entered password for a security token. Success continues to the migration
     * request. Every failure kind maps to its own handler: throttling starts a countdown, and an
     * invalid password goes to the enter-password screen with the server message.
     */
    private suspend fun handleEnterPasswordInitSessionSuccess(
        enterPassword: ByteArray,
        salt: ByteArray,
        scope: CoroutineScope
    ) {
        val oldPasswordSrp = srpSessionRepository.generateVerifier()
        val passwordHash = HashUtils.encodePassword(enterPassword)
        val securityTokenResponse = securityTokenApiRepository.requestSecurityToken(passwordHash)
        if (securityTokenResponse is SecurityTokenResult.SecurityTokenSuccess) {
            handleEnterPasswordSecurityTokenSuccess(
                securityTokenResponse.token,
                oldPasswordSrp,
                salt,
                scope
            )
            return
        }

        when (securityTokenResponse) {
            is SecurityTokenResult.SecurityTokenThrottled -> handleThrottledEnterPassword(
                securityTokenResponse.seconds, scope
            )
            is SecurityTokenResult.SecurityTokenInvalidPassword -> handleSrpInvalidPassword(
                securityTokenResponse
            )
            is SecurityTokenResult.SecurityTokenException -> handleSrpInitException(
                securityTokenResponse
            )
            is SecurityTokenResult.NetworkError -> handleSrpNetworkError()
            is SecurityTokenResult.SecurityTokenInitError -> handleSrpInitCodeError(
                securityTokenResponse
            )
            is SecurityTokenResult.SecurityTokenUnknownError -> handleEnterPasswordUnexpectedError()
            is SecurityTokenResult.SecurityTokenServerError -> handleEnterPasswordUnexpectedError()
            else -> handleSrpInitUnexpected()
        }.exhaustive
    }

    /**
     * Used when SRP session configuration fails; the code and message come from the session's
     * last-error fields.
     */
    private fun reportMigrationError(code: Int, message: String) {
        callback.onMigrationEnterPasswordUnexpectedError()
        callback.onMigrationNewPasswordUnexpectedError()
        Logger.d(CodeMigrationException(code, message))
    }

    private fun handleSrpInitCodeError(result: SecurityTokenResult.SecurityTokenInitError) {
        callback.onMigrationEnterPasswordUnexpectedError()
        callback.onMigrationNewPasswordUnexpectedError()
        Logger.d(DetailedMigrationException(result.message))
    }

    private fun handleEnterPasswordUnexpectedError() {
        callback.onMigrationEnterPasswordUnexpectedError()
        callback.onMigrationNewPasswordUnexpectedError()
        Logger.d(EnterPasswordUnexpectedException())
    }

    private fun handleNewPasswordUnexpectedError() {
        callback.onMigrationNewPasswordUnexpectedError()
        Logger.d(NewPasswordUnexpectedException())
    }

    private fun handleThrottledEnterPassword(seconds: Int, scope: CoroutineScope) {
        val message = formatThrottlingMessage(seconds)

        timerRepository.cancelThrottle()
        timerRepository.startThrottle(scope, System.currentTimeMillis() / 1000L + seconds, this)

        callback.onMigrationEnterPasswordThrottlingError(message)
        callback.onMigrationNewPasswordThrottlingError(message)
        Logger.d(ThrottlingMigrationException())
    }

    /**
     * Only the enter-password handler receives the server's message; the new-password side gets a
     * generic unexpected error.
     */
    private fun handleSrpInvalidPassword(result: SecurityTokenResult.SecurityTokenInvalidPassword) {
        callback.onMigrationEnterPasswordInvalid(result.message)
        callback.onMigrationNewPasswordUnexpectedError()
        Logger.d(InvalidPasswordException(result.message))
    }

    private fun handleSrpNetworkError() {
        callback.onMigrationEnterPasswordNetworkError()
        callback.onMigrationNewPasswordNetworkError()
        Logger.d(NewPasswordNetworkException())
    }

    /**
     * Logs the exception's localized message, or an empty string when it has none.
     */
    private fun handleSrpInitException(result: SecurityTokenResult.SecurityTokenException) {
        callback.onMigrationEnterPasswordUnexpectedError()
        callback.onMigrationNewPasswordUnexpectedError()
        val message = result.exception.localizedMessage ?: ""
        Logger.d(DetailedMigrationException(message))
    }

    private fun handleSrpInitUnexpected() {
        callback.onMigrationEnterPasswordUnexpectedError()
        callback.onMigrationNewPasswordUnexpectedError()
        Logger.d(UnexpectedMigrationException())
    }

    /**
     * Formats the seconds with formatAsMmSs and substitutes the result into a string resource read
     * through the application context.
     */
    private fun formatThrottlingMessage(seconds: Int): String {
        val formattedSeconds = seconds.formatAsMmSs()
        val string = TermiusApplication.getContext().resources.getString(
            R.string.new_crypto_migration_security_token_throttled_mm_ss,
            formattedSeconds
        )
        return string
    }

    /**
     * Public entry for the new-password flow, taking the user name, the recovery code and the new
     * password bytes. It cancels any throttle countdown and signals progress, then asks the server
     * to regenerate crypto; only a success result, which carries the new salts, continues.
     */
    suspend fun startNewPasswordMigration(
        userName: String,
        code: String,
        encodedPassword: ByteArray,
        scope: CoroutineScope
    ) {
        timerRepository.cancelThrottle()
        callback.onMigratingNewPassword()
        val resultResponse =
            cryptoRegenerateApiRepository.requestCryptoRegenerate()

        if (resultResponse is CryptoRegenerateResult.CryptoRegenerateSuccess) {
            handleCryptoRegenerateResultSuccess(resultResponse, userName, code, encodedPassword, scope)
            return
        }

        handleCryptoRegenerateResultFailure(resultResponse)
    }

    /**
     * With no current API key nothing is changed and an unexpected error is reported. Otherwise
     * the old salts and keys are stashed in the saved fields. The key's salts are then replaced in
     * memory by the server's new ones, not yet saved, and encryption is regenerated from the new
     * password.
     */
    private suspend fun handleCryptoRegenerateResultSuccess(
        result: CryptoRegenerateResult.CryptoRegenerateSuccess,
        userName: String,
        code: String,
        encodedPassword: ByteArray,
        scope: CoroutineScope
    ) {
        val apiKey = currentApiKeyRepository.currentApiKey
        if (apiKey == null) {
            callback.onMigrationNewPasswordUnexpectedError()
            return
        }

        savedBase64Salt = apiKey.base64Salt
        savedBase64HmacSalt = apiKey.base64HMacSalt
        savedKey = encryptionHelper.termiusKeyStorage.passwordKey
        savedHmacKey = encryptionHelper.termiusKeyStorage.hmacKey

        apiKey.base64Salt = result.base64Salt
        apiKey.setBase64HmacSalt(result.base64HmacSalt)

        // Turns the callback-based regeneration into a suspension: KeyStoredCallback resumes with
        // success, and ErrorResumeCallback resumes with a failure holding the message. Cancelling
        // the calling coroutine cancels the wait.
        val encryptionResult =
            suspendCancellableCoroutine<MigrationResult> { continuation ->
                encryptionHelper.reGenerateEncryption(
                    apiKey,
                    encodedPassword,
                    KeyStoredCallback(continuation),
                    ErrorResumeCallback(continuation)
                )
            }

        // The message inside MigrationFailed is not passed on; the screen gets only the generic
        // unexpected-error callback.
        when (encryptionResult) {
            is MigrationResult.MigrationSuccess -> handleReGenerateEncryptionResultSuccess(
                userName,
                code,
                encodedPassword,
                result,
                apiKey,
                scope
            )
            is MigrationResult.MigrationFailed -> callback.onMigrationNewPasswordUnexpectedError()
        }
    }

    /**
     * Rewrites the notification cache without the items whose teamId equals the stored teamId,
     * keeping the header; when the cache is not loaded nothing is written. Example: items with
     * team ids 3, 5 and 3 and a stored teamId of 3 leave one item, the one with 5.
     */
    private fun removeStaleCryptoItems() {
        val cache = inAppNotificationsCacheRepository.getCache()
        if (cache is CacheLoadedResult) {
            val snapshot = cache.content
            val header = snapshot.header
            val items = ArrayList<CacheContentItem>()

            for (item in snapshot.items) {
                if (item.teamId != teamId) {
                    items.add(item)
                }
            }
            inAppNotificationsCacheRepository.saveSnapshot(CacheContentSnapshot(header, items))
        }
    }

    // Restores the salts and keys saved before the crypto regeneration.
    private fun commitPendingCryptoKeys() {
        // Returns without changes when there is no current API key or when any of the four saved
        // values is null, so a partial snapshot is never applied.
        val apiKey = currentApiKeyRepository.currentApiKey ?: return
        val savedBase64Salt = savedBase64Salt
        val savedBase64HmacSalt = savedBase64HmacSalt
        val savedKey = savedKey
        val savedHmacKey = savedHmacKey

        if (savedBase64Salt == null
            || savedBase64HmacSalt == null
            || savedKey == null
            || savedHmacKey == null
        ) {
            return
        }

        apiKey.base64Salt = savedBase64Salt
        apiKey.setBase64HmacSalt(savedBase64HmacSalt)
        // The restored salts are saved before the keys go back into key storage. The fields are
        // nulled afterwards, so a second call finds them null and returns early.
        currentApiKeyRepository.save(apiKey)

        encryptionHelper.termiusKeyStorage.passwordKey = savedKey
        encryptionHelper.termiusKeyStorage.hmacKey = savedHmacKey
        this.savedBase64Salt = null
        this.savedBase64HmacSalt = null
        this.savedKey = null
        this.savedHmacKey = null
    }

    /**
     * Saves the API key with its new salts, then builds the recovery request. It carries the
     * hashed new password, the personal key set from key storage, all models from
     * collectPersonalKeySets, the new salts and the code. On success the returned API key becomes
     * current and the enter-password flow follows. Any other result first writes back the
     * pre-regeneration salts and keys, then runs the matching callback.
     */
    private suspend fun handleReGenerateEncryptionResultSuccess(
        userName: String,
        code: String,
        encodedPassword: ByteArray,
        result: CryptoRegenerateResult.CryptoRegenerateSuccess,
        key: ApiKey,
        scope: CoroutineScope
    ) {
        currentApiKeyRepository.save(key)

        val passwordHash = HashUtils.encodePassword(encodedPassword)
        // The key set as the regeneration sealed it under the new password; the server keeps it.
        val keys = encryptionHelper.termiusKeyStorage
        val pkset =
            EncryptedPersonalKeySetRequest(
                keys.userId,
                keys.encryptedPrivateKey,
                keys.personalPublicKey?.let(EncryptionHelper::encodeBase64),
                keys.personalEncryptionKey?.let(EncryptionHelper::encodeBase64)
            )
        val personalKeySets = collectPersonalKeySets()

        val recoverRequest = DevicePasswordRecoveryRequest(
            userName,
            passwordHash,
            pkset,
            personalKeySets,
            result.base64Salt,
            result.base64HmacSalt,
            code
        )
        val recoveryResult =
            devicePasswordRecoveryApiRepository.recoverDevicePassword(recoverRequest)
        // Runs before the when, so every failure branch below, throttling included, executes after
        // the old salts and keys are back in place.
        if (recoveryResult !is DevicePasswordRecoveryResult.DevicePasswordRecoverySuccess) {
            commitPendingCryptoKeys()
        }

        when (recoveryResult) {
            is DevicePasswordRecoveryResult.DevicePasswordRecoverySuccess -> {
                // Copies the user name from the key saved before the request into the returned key
                // and clears its personal key set before saving it. Bulk terminal objects, when
                // present, are persisted before the enter-password flow starts with the same
                // password bytes.
                recoveryResult.apiKey.username = key.username
                recoveryResult.apiKey.personalKeySet = null
                currentApiKeyRepository.save(recoveryResult.apiKey)
                persistBulkData(recoveryResult.apiKey.terminalObjects)
                startEnterPasswordMigration(encodedPassword, scope)
            }

            is DevicePasswordRecoveryResult.DevicePasswordUnexpectedError -> {
                callback.onMigrationNewPasswordUnexpectedError()
            }
            DevicePasswordRecoveryResult.DevicePasswordNetworkError -> {
                callback.onMigrationNewPasswordNetworkError()
            }

            is DevicePasswordRecoveryResult.DevicePasswordCodeInvalid -> {
                callback.onMigrationNewPasswordFailedCodeInvalid()
            }
            is DevicePasswordRecoveryResult.DevicePasswordDetailedError -> {
                callback.onMigrationNewPasswordDetailedError(recoveryResult.message)
            }

            is DevicePasswordRecoveryResult.DevicePasswordInvalidError -> {
                callback.onMigrationNewPasswordDetailedError(recoveryResult.message)
            }
            is DevicePasswordRecoveryResult.DevicePasswordThrottled -> {
                // Both screens get the throttle message here even though this is the new-password
                // flow, matching what the countdown listener reports later.
                timerRepository.cancelThrottle()
                timerRepository.startThrottle(
                    scope,
                    System.currentTimeMillis() / 1000L + recoveryResult.seconds,
                    this@NewCryptoMigrationInteractor
                )
                val message = formatThrottlingMessage(recoveryResult.seconds)
                callback.onMigrationEnterPasswordThrottlingError(message)
                callback.onMigrationNewPasswordThrottlingError(message)
            }

            DevicePasswordRecoveryResult.DevicePasswordServerError -> {
                callback.onMigrationNewPasswordUnexpectedError()
            }

            else -> {
                // Any recovery result not matched above is reported as an expired code.
                callback.onMigrationNewPasswordFailedCodeExpired()
            }
        }.exhaustive
    }

    /**
     * A null bulk payload is skipped, so a recovery without terminal objects still continues.
     */
    private suspend fun persistBulkData(bulkData: BulkModelFullData?) {
        if (bulkData != null) {
            changeUpdatedAtRepository.persist(bulkData)
        }
    }

    /**
     * Each + builds a new list, and an empty source adds nothing, so the result can be empty. The
     * order of the provider calls sets the order of the models in the request.
     */
    private fun collectPersonalKeySets(): List<Any> = with(changePasswordModelProvider) {
        getIdentities() +
                getSshKeys() +
                getSshCertificates() +
                getProxies() +
                getSnippets() +
                getTelnetConfigs() +
                getSshConfigs() +
                getKnownHosts() +
                getTags()
    }

    /**
     * Finishes the enter-password flow: only Synced starts history sync and reports success, and
     * Cancelled is reported as a network error. Failed, error-code and not-started results log a
     * KeyExchangeException to the crash reporter and report unexpected errors on both screens.
     */
    private suspend fun startFinalSync() {
        val response = syncServiceWatchRepository.syncBeforeNewCrypto()
        when (response) {
            BeforeNewCryptoSyncResult.Synced -> {
                initiateHistorySyncRepository.startHistorySync()
                callback.onMigratedSuccessfully()
            }
            BeforeNewCryptoSyncResult.Cancelled -> {
                callback.onMigrationEnterPasswordNetworkError()
                callback.onMigrationNewPasswordNetworkError()
            }
            BeforeNewCryptoSyncResult.FailedResult -> {
                Logger.CrashReporter.d(KeyExchangeException())
                callback.onMigrationEnterPasswordUnexpectedError()
                callback.onMigrationNewPasswordUnexpectedError()
            }
            is BeforeNewCryptoSyncResult.ErrorCodeResult -> {
                Logger.CrashReporter.d(KeyExchangeException())
                callback.onMigrationEnterPasswordUnexpectedError()
                callback.onMigrationNewPasswordUnexpectedError()
            }
            BeforeNewCryptoSyncResult.NotStarted -> {
                Logger.CrashReporter.d(KeyExchangeException())
                callback.onMigrationEnterPasswordUnexpectedError()
                callback.onMigrationNewPasswordUnexpectedError()
            }
        }.exhaustive
    }

    /**
     * Called by TimerRepository when the countdown ends, so both screens are told the wait is
     * over.
     */
    override fun onThrottlingFinished() {
        callback.onMigrationEnterPasswordThrottlingFinished()
        callback.onMigrationNewPasswordThrottlingFinished()
    }

    /**
     * Called by TimerRepository with a seconds value; each call formats a fresh message for both
     * screens.
     */
    override fun onThrottlingError(seconds: Int) {
        val message = formatThrottlingMessage(seconds)
        callback.onMigrationEnterPasswordThrottlingError(message)
        callback.onMigrationNewPasswordThrottlingError(message)
    }

    /**
     * Should be set before a migration completes, since removeStaleCryptoItems reads the value;
     * otherwise the default 0 is used.
     */
    fun setTeamId(teamId: Int) {
        this.teamId = teamId
    }

    /**
     * Outcome of the callback-based key regeneration, produced by the two listener classes below.
     */
    sealed class MigrationResult {
        object MigrationSuccess : MigrationResult()
        /**
         * Equality and hash use only the message, so two failures with the same text are equal.
         */
        class MigrationFailed(private val message: String) : MigrationResult() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is MigrationFailed) return false

                if (message != other.message) return false

                return true
            }

            override fun hashCode(): Int {
                return message.hashCode()
            }

            override fun toString(): String {
                return "Failed(message=$message)"
            }
        }
    }

    class KeyStoredCallback(private val continuation: CancellableContinuation<MigrationResult>) :
        KeyStoredListener {
        /**
         * Resumes the suspended regeneration with success once the key has been stored.
         */
        override fun onKeyStored() {
            continuation.resume(MigrationResult.MigrationSuccess)
        }
    }

    class ErrorResumeCallback(private val continuation: CancellableContinuation<MigrationResult>) :
        EncryptionHelper.ErrorCallback {
        /**
         * Resumes the suspended regeneration with a failure that carries the error message.
         */
        override fun onError(message: String) {
            continuation.resume(MigrationResult.MigrationFailed(message))
        }
    }
}
