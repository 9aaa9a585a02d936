/*
 * Decides once whether the device has hardware-backed key storage and caches the answer as a
 * boolean in the key-value repository. The value is true only when strong biometric hardware is
 * present and a throwaway EC signing key, made through the app's keystore provider, reports a
 * hardware security level. Once the entry exists, later calls skip the probe.
 */
package app.biometric.interactors

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import android.security.keystore.StrongBoxUnavailableException
import androidx.annotation.RequiresApi
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import com.server.auditor.ssh.client.app.TermiusApplication
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import logging.Logger
import java.security.InvalidAlgorithmParameterException
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.ProviderException
import java.security.spec.InvalidKeySpecException
import java.util.UUID

class CheckHardwareKeysFeatureInteractor(private val biometricManager: BiometricManager,
                                         private val keyStore: KeyStore?,
                                         private val keyValueRepository: InsensitiveKeyValueRepository,
                                         private val ioDispatcher: CoroutineDispatcher,
                                         private val logger: Logger) {

    companion object {
        /**
         * The presence of this entry, not its value, marks the check as done, so a stored false is
         * never rechecked.
         */
        const val IS_HARDWARE_KEY_STORAGE_AVAILABLE_KEY = "is_hardware_key_storage_available"
    }

    @RequiresApi(Build.VERSION_CODES.P)
    fun checkHardwareKeyStorageAvailabilityBlocking() {
        runBlocking { storeHardwareKeyAvailabilityAsync() }
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private suspend fun storeHardwareKeyAvailabilityAsync() = withContext(ioDispatcher) {
        val notContainsAvailabilityValue = !keyValueRepository.contains(IS_HARDWARE_KEY_STORAGE_AVAILABLE_KEY)
        if (notContainsAvailabilityValue) {
            val editor = keyValueRepository.edit()
            editor.putBoolean(IS_HARDWARE_KEY_STORAGE_AVAILABLE_KEY,
                canAuthenticateStrong() && probeHardwareKeyStorage(true))
            editor.apply()
        }
    }

    /**
     * Any result except no-hardware passes, so a sensor with nothing enrolled, or one that is
     * briefly unavailable, still counts.
     */
    private fun canAuthenticateStrong() = biometricManager.canAuthenticate(
        BIOMETRIC_STRONG) != BIOMETRIC_ERROR_NO_HARDWARE

    /*
    * Generates a throwaway EC key to check whether keys are kept in secure hardware,
    * retrying without StrongBox when StrongBox is unavailable
    * */
    @RequiresApi(Build.VERSION_CODES.P)
    private fun probeHardwareKeyStorage(isStrongBoxRequired: Boolean): Boolean {

        // The annotation is not enforced at run time, so this guard returns false on older
        // releases and also keeps the null key store out of the deletion below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || keyStore == null) {
            return false
        }
        try {
            val keyGen = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, TermiusApplication.keyStoreProvider)
            val keyParameterSpec = KeyGenParameterSpec
                .Builder("test_hw_alias_${UUID.randomUUID()}", KeyProperties.PURPOSE_SIGN)
                .apply {
                    // The first call asks for StrongBox; if it is missing, the catch below retries
                    // once with false, which cannot raise that exception again, so the recursion
                    // stops.
                    setIsStrongBoxBacked(isStrongBoxRequired)
                    setDigests(KeyProperties.DIGEST_SHA256)
                    setKeySize(256)
                }.build()
            keyGen.initialize(keyParameterSpec)

            val keyPair = keyGen.generateKeyPair()
            val factory = KeyFactory.getInstance(
                keyPair.private.algorithm, TermiusApplication.keyStoreProvider)
            val keyInfo = factory.getKeySpec(keyPair.private, KeyInfo::class.java)

            // From API 31 both the trusted-environment and StrongBox levels pass, while the
            // software and unknown levels fail.
            val isHardwareBacked = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                keyInfo.securityLevel >= KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT
            } else {
                // Older releases only expose the secure-hardware flag.
                keyInfo.isInsideSecureHardware
            }

            // remove testing key
            keyStore.deleteEntry(keyInfo.keystoreAlias)

            return isHardwareBacked
        } catch (e: StrongBoxUnavailableException) {
            return probeHardwareKeyStorage(false)
        } catch (e: NoSuchAlgorithmException) {
            Logger.d(e)
        } catch (e: NoSuchProviderException) {
            Logger.d(e)
        } catch (e: InvalidAlgorithmParameterException) {
            Logger.d(e)
        } catch (e: InvalidKeySpecException) {
            Logger.d(e)
        } catch (e: ProviderException) {
            Logger.d(e)
        } catch (e: KeyStoreException) {
            Logger.d(e)
        }
        // Reached only after one of the logged exceptions; any other exception type reaches the
        // caller.
        return false
    }
}
