/*
 * Rates a password with zxcvbn and checks it against the Have I Been Pwned range service,
 * reporting every outcome through Callback instead of return values. measurePasswordStrength
 * scores the password off the main thread, caches the Strength, and enables the breach check only
 * for scores of 3 or more. checkHaveIBeenPwned hashes the password, queries by hash prefix, and on
 * a hit forces the cached score to 0. Measurement has to run first, because a breach can only
 * lower a score that is already cached.
 */
package app.interactor

import analytics.AnalyticsConstants
import analytics.AnalyticsTracker
import app.crypto.HashUtils
import com.nulabinc.zxcvbn.Strength
import com.nulabinc.zxcvbn.Zxcvbn
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import featureflags.SsoStatusChecker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import logging.Logger
import java.nio.CharBuffer
import java.security.MessageDigest
import java.util.Locale

class PasswordStrengthInteractor(private val callback: Callback,
                                 private val networkDispatcher: CoroutineDispatcher,
                                 private val isSSOConnectedRepository: SsoStatusChecker) {

    /**
     * Last result of measurePasswordStrength. It stays null until a measurement succeeds, and
     * while it is null a breach hit cannot override any score.
     */
    private var strength: Strength? = null

    /**
     * Picks the passphrase wording when SSO is connected and the password wording otherwise;
     * getNotPwnedMessage follows the same rule.
     */
    private fun getBreachedMessage(): String = if (isSSOConnectedRepository.isSsoConnected()) {
        TermiusApplication.getTermiusAppContext().getString(R.string.passphrase_was_breached_message)
    } else {
        TermiusApplication.getTermiusAppContext().getString(R.string.password_was_breached_message)
    }

    private fun getNotPwnedMessage() = if (isSSOConnectedRepository.isSsoConnected()) {
        TermiusApplication.getTermiusAppContext().getString(R.string.passphrase_is_not_pwned_message)
    } else {
        TermiusApplication.getTermiusAppContext().getString(R.string.password_is_not_pwned_message)
    }

    suspend fun checkHaveIBeenPwned(password: ByteArray) {
        // Clears earlier zxcvbn feedback and marks the check as running before the network call
        // suspends.
        callback.onWarningUpdated("")
        callback.onSuggestionsUpdated(emptyList())
        callback.onHibpCheckProcessing()

        callback.onHibpCheckingIsNotAvailable()
        callback.onHibpCheckInfoIsNotAvailable()

        // -1 means the check could not be completed: an empty password, a thrown error, an
        // unsuccessful response or a null body. Any other value means the check finished.
        when (val breachesAmount =
            requestHaveIBeenPwned(password)) {
            -1 -> {
                callback.onHibpCheckFinished()
                callback.onUnableToCheckPasswordBreaches()
            }
            else -> {
                callback.onHibpCheckFinished()
                callback.onHibpCheckInfoReady()
                callback.onHibpCheckingIsNotAvailable()

                // A hit drops the cached score to 0 and marks it weak, so a password that scored 4
                // still fails the required-score gate.
                if (breachesAmount > 0) {
                    callback.onWarningUpdated(getBreachedMessage())
                    strength?.let {
                        it.score = 0
                        callback.onScoreUpdated(it)
                    }
                    callback.onWeakScore()
                    AnalyticsTracker.getInstance().logYesNoOption(AnalyticsConstants.YesNoOption.YES)
                } else {
                    callback.onSuggestionsUpdated(listOf(getNotPwnedMessage()))
                    callback.onMatchRequiredScore()
                    AnalyticsTracker.getInstance().logYesNoOption(AnalyticsConstants.YesNoOption.NO)
                }
            }
        }
    }

    suspend fun measurePasswordStrength(password: ByteArray, userInputs: MutableList<String>) {
        callback.onHibpCheckInfoIsNotAvailable()

        // A null result from measure, such as after a caught exception, skips the let block and
        // falls through to the run block below, which treats the password as weak.
        withContext(Dispatchers.Default) {
            measure(password, userInputs)
        }?.let { measuredStrength ->
            strength = measuredStrength
            val score = measuredStrength.score
            callback.onScoreUpdated(measuredStrength)
            // Only scores 3 and 4 pass. A score of 2, for example, marks the password weak and
            // keeps the breach check unavailable.
            if (score >= 3) {
                callback.onMatchRequiredScore()
                callback.onHibpCheckingIsAvailable()
            } else {
                callback.onWeakScore()
                callback.onHibpCheckingIsNotAvailable()
            }

            // An empty password gets cleared feedback instead of zxcvbn's warning and suggestions,
            // which are always requested in English.
            if (password.isNotEmpty()) {
                callback.onWarningUpdated(measuredStrength.feedback.getWarning(Locale.ENGLISH))
                callback.onSuggestionsUpdated(measuredStrength.feedback.getSuggestions(Locale.ENGLISH))
            } else {
                callback.onWarningUpdated("")
                callback.onSuggestionsUpdated(emptyList())
            }
        } ?: run {
            callback.onWeakScore()
            callback.onHibpCheckingIsNotAvailable()
        }
    }

    /**
     * Turns the password into a char buffer, zeroes the intermediate byte copy, and passes at most
     * 100 chars to zxcvbn. Any exception is logged and yields null.
     */
    private suspend fun measure(password: ByteArray, userInputs: MutableList<String>): Strength? {
        return withContext(Dispatchers.Default) {
            val passwordBytes = HashUtils.toBytes(String(password, Charsets.UTF_8))
            val passwordChars = CharBuffer.wrap(HashUtils.toChars(passwordBytes))
            passwordBytes.fill(0)
            var strength: Strength? = null
            try {
                var truncatedPasswordChars = passwordChars
                // A 150-char password, for example, is measured as its first 100 chars, and the
                // full-length array is zeroed once it has been copied.
                if (passwordChars.length > 100) {
                    // Copy the first 100 chars before the original buffer is wiped
                    truncatedPasswordChars = CharBuffer.wrap(passwordChars.array().copyOf(100))
                    passwordChars.array().fill('\u0000')
                }
                strength = Zxcvbn().measure(truncatedPasswordChars, userInputs)
                truncatedPasswordChars.array().fill('\u0000')
            } catch (numberFormatException: NumberFormatException) {
                AppLogger.d(numberFormatException)
            } catch (exception: Exception) {
                AppLogger.d(exception)
                Logger.d(exception)
            }
            strength
        }
    }

    /**
     * Sends only the first 5 hex chars of the SHA-1 digest and searches the response body for the
     * remaining chars. It returns 1 on a match, 0 when the body lacks the suffix and -1 otherwise,
     * so the result is a flag rather than a breach count.
     */
    private suspend fun requestHaveIBeenPwned(password: ByteArray): Int {
        return withContext(networkDispatcher) {
            var breachedTimes = -1
            try {
                if (password.isNotEmpty()) {
                    val haveIBeenPwnedRestInterface =
                        RetrofitHelper.getHaveIBeenPwnedRestInterface()
                    val sha1 = MessageDigest.getInstance("SHA1")
                    val passwordBytes = HashUtils.toBytes(String(password, Charsets.UTF_8))
                    val digest = sha1.digest(passwordBytes)
                    sha1.reset()
                    passwordBytes.fill(0)
                    val sha1String = HashUtils.bytesToHex(digest)
                    val response = haveIBeenPwnedRestInterface
                        .requestHashes(sha1String.substring(0, 5))
                        .execute()
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            if (body.indexOf(sha1String.substring(5)) != -1) {
                                return@withContext 1
                            }
                            breachedTimes = 0
                        }
                    }
                }
            } catch (throwable: Throwable) {
                Logger.d(throwable)
            }
            breachedTimes
        }
    }

    companion object {

    }

    /**
     * Receives every result of both checks. A single call to either check fires several of these
     * in a fixed order, so each call acts as one state update.
     */
    interface Callback {
        fun onHibpCheckProcessing()
        fun onHibpCheckFinished()
        fun onHibpCheckInfoReady()
        fun onUnableToCheckPasswordBreaches()
        fun onHibpCheckingIsAvailable()
        fun onHibpCheckingIsNotAvailable()
        fun onHibpCheckInfoIsNotAvailable()
        fun onWeakScore()
        fun onMatchRequiredScore()
        fun onScoreUpdated(strength: Strength)
        fun onWarningUpdated(warning: String)
        fun onSuggestionsUpdated(suggestions: List<String>)
    }
}
