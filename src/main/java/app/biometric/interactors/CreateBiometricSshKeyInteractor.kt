/*
 * Creates a hardware-backed key pair for a non-empty label, saves its OpenSSH public key and
 * keystore alias through the API adapter, then reports keychain counts to analytics. Calls pass
 * from createBiometricKey through runKeyGeneration and createKey, which checks the label, to
 * startKeyGeneration, which does the work. Key generation and public-key conversion run on
 * genDispatcher, while the save and counting run on ioDispatcher. Each way out of the flow that
 * returns normally calls exactly one ResultCallback method.
 */
package app.biometric.interactors

import analytics.AnalyticsConstants
import analytics.AnalyticsTracker
import android.security.keystore.KeyInfo
import com.valmenex.termius.libtermius.Keygen
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter
import keymanager.StrongBoxKeyGenerator
import keymanager.StrongBoxKeyGenerator.KeyGenResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import logging.CrashLogger
import java.security.KeyFactory
import java.security.spec.InvalidKeySpecException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CreateBiometricSshKeyInteractor(
    private val generator: StrongBoxKeyGenerator,
    private val sshKeyApiAdapter: SshKeyApiAdapter,
    private val sshKeyDBAdapter: SshKeyDBAdapter,
    private val identityDBAdapter: IdentityDBAdapter,
    private val certificateDBAdapter: SshCertificateDBAdapter,
    private val genDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
    private val avoAnalytics: AnalyticsTracker,
    private val callback: ResultCallback
) {
    /**
     * Reports the outcome of createBiometricKey, with one method per outcome.
     */
    interface ResultCallback {
        fun onCompleted()
        fun onBiometricDisabled()
        fun onCanceled()
        fun onEmptyName()
        fun onError()
    }

    /**
     * Holds counts of non-deleted items, in the order trackKeychainUpdated takes them.
     */
    data class Quadruple(
        val biometricKeys: Int,
        val sshKeys: Int,
        val identities: Int,
        val certificates: Int,
    )

    suspend fun createBiometricKey(
        label: String,
    ) {
        runKeyGeneration(label)
    }

    private suspend fun runKeyGeneration(label: String) {
        createKey(label)
    }

    private suspend fun createKey(label: String) {
        // Only a zero-length label is rejected here, so a label made only of spaces still goes on
        // to key generation.
        if (label.isEmpty()) {
            callback.onEmptyName()
            return
        }
        startKeyGeneration(label)
    }

    /**
     * Splits non-deleted SSH keys by whether biometricAlias is set. For example, three keys where
     * one has an alias give biometricKeys 1 and sshKeys 2.
     */
    private suspend fun getKeyCounts(): Quadruple {
        val identities: Int = identityDBAdapter.itemsCountWhichNotDeleted
        val certificates: Int = certificateDBAdapter.itemsCountWhichNotDeleted
        var biometricKeys = 0
        var sshKeys = 0
        for (key in sshKeyDBAdapter.itemListWhichNotDeleted) {
            if (key.biometricAlias != null) {
                biometricKeys++
            } else {
                sshKeys++
            }
        }
        return Quadruple(
            biometricKeys = biometricKeys,
            sshKeys = sshKeys,
            identities = identities,
            certificates = certificates,
        )
    }

    private suspend fun startKeyGeneration(label: String) {
        val result: KeyGenResult = withContext(genDispatcher) {
            generator.createHardwareKeyPair()
        }
        // Each non-success branch returns from startKeyGeneration, so nothing is saved or tracked.
        // The else branch covers any other KeyGenResult.
        val keyPair =
            when (result) {
                is KeyGenResult.Success -> result.keyPair
                is KeyGenResult.Duplicate -> {
                    callback.onCanceled()
                    return
                }
                is KeyGenResult.Unsupported -> {
                    callback.onBiometricDisabled()
                    return
                }
                else -> {
                    callback.onError()
                    return
                }
            }
        // Alias under which the Android Keystore holds the private key
        val keyAlias: String? = try {
            KeyFactory
                .getInstance(keyPair.private.algorithm, TermiusApplication.ANDROID_KEY_STORE)
                .getKeySpec(keyPair.private, KeyInfo::class.java)
                .keystoreAlias
        } catch (e: InvalidKeySpecException) {
            // On failure the alias is null but the key is still saved. Because getKeyCounts checks
            // biometricAlias, such a key would then be counted under sshKeys rather than
            // biometricKeys.
            CrashLogger.logException(e)
            null
        }
        val opensshPub: String = withContext(genDispatcher) {
            // Converts the DER-encoded public key into OpenSSH text.
            Keygen.generateSshKeyFromDERPublicKey(keyPair.public.encoded)
        }
        val model = SshKeyDBModel(
            label,
            null,
            null,
            opensshPub,
            "EC",
            keyAlias,
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date()),
        )
        // The counts are read only after postItem returns, in the same I/O block.
        val countsAfter: Quadruple = withContext(ioDispatcher) {
            sshKeyApiAdapter.postItem(model)
            return@withContext getKeyCounts()
        }
        avoAnalytics.trackKeychainUpdated(
            countsAfter.biometricKeys,
            countsAfter.sshKeys,
            countsAfter.identities,
            countsAfter.certificates,
            AnalyticsConstants.Source.SEPKEY,
            AnalyticsConstants.Action.GENERATED,
            AnalyticsConstants.ItemType.BIOMETRIC_KEY,
        )
        // Reached only after the save and the analytics event have both completed without
        // throwing.
        callback.onCompleted()
    }
}
