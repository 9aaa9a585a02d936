/*
 * Saves an SSH key entered on the key editor screen, with its optional certificate, and then
 * closes that screen. startKeyCreation shows a blocking progress dialog. On the IO dispatcher it
 * builds the key model, stamps it with the time, and fills in a missing key type through
 * detectKeyType. It then hands the key to saveKey, which creates or updates the key and its
 * certificate according to the action and records analytics through the report methods. Back on
 * the main thread, the dialog is dismissed, the activity returns RESULT_OK with the key attached
 * to its intent and finishes, and a full sync is started.
 */
package keymanager

import analytics.AnalyticsConstants
import analytics.AnalyticsTracker
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valmenex.termius.libtermius.Keygen
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.database.models.SshCertificateDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.keymanager.SshKeyManagerChangeActivity
import keys.KeyType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class KeyUpdateHelper {
    
    /**
     * The action picks the save path in saveKey. "edit" updates the row whose local id is
     * internalId, while "import", Intent.ACTION_VIEW and "new" insert a new key. Any other value
     * saves nothing but still broadcasts and returns RESULT_OK. An empty certificate means no
     * certificate, and a null shared leaves the model's own value.
     */
    fun startKeyCreation(
            activity: SshKeyManagerChangeActivity,
            action: String,
            internalId: Long,
            title: String,
            publicKey: String,
            privateKey: String,
            passphrase: String,
            shared: Boolean?,
            certificate: String) {

        // Not cancelable, so neither back nor an outside touch can close the dialog while the save
        // is still running.
        val progressDialog = ProgressDialog(activity).apply {
            setTitle(activity.resources.getString(R.string.title_progressdialog_key_updating))
            setMessage(activity.resources.getString(R.string.progressdialog_key_updating))
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            show()
        }
        val job = Job()
        // The scope is made per call and is not tied to the activity lifecycle; the main
        // dispatcher lets the code after withContext touch the dialog and the activity.
        val scope = CoroutineScope(Dispatchers.Main + job)
        val localBroadcastManager = LocalBroadcastManager.getInstance(activity)

        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val key = SshKeyDBModel(
                        title,
                        passphrase,
                        privateKey,
                        publicKey
                    )
                    if (shared != null)
                        key.isShared = shared
                    // A fixed English locale keeps the digits and layout independent of the device
                    // locale; the same string is passed to saveKey, which sets it again on edit.
                    val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date())
                    key.dateTime = currentTime

                    // Detection runs only when the type is unset or NONE, so a type already on the
                    // model is kept.
                    if (key.keyType == null || key.keyType == KeyType.NONE.name) {
                        key.keyType = detectKeyType(key.privateKey, key.passphrase).name
                    }

                    // The write finishes before the refresh broadcast, so listeners reload data
                    // that already holds the change.
                    saveKey(action, internalId, key, currentTime, certificate)

                    val refreshIntent = Intent("com.valmenex.gloria.SA_REFRESH_SSH_KEYS")
                    localBroadcastManager.sendBroadcast(refreshIntent)
                    // The key goes on the activity's own intent, which setResult below returns as
                    // the result data.
                    activity.intent.apply {
                        putExtra("extra_key", key as android.os.Parcelable)
                    }
                }
            } finally {
                // This runs in finally, so the dialog also closes when saving throws; in that case
                // the exception skips setResult, finish and the sync below.
                progressDialog.dismiss()
            }
            activity.apply {
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            // Sync starts only after a save that did not throw and after the activity has been
            // asked to finish.
            AppComponent.getInstance().syncServiceHelper.startFullSync()
        }
    }
    
    /**
     * Tries to parse the key with Keygen and maps its type code. When the key is encrypted and the
     * passphrase does not open it, the type is guessed from text instead. For example, a PuTTY
     * file holding "ssh-rsa" with a wrong passphrase yields RSA.
     */
    private fun detectKeyType(privateKey: String, passphrase: String?): KeyType {
        lateinit var keyType: KeyType
        // Type codes reported by Keygen: 0 RSA, 1 DSA, 2 ECDSA, 3 ED25519
        if (!Keygen.checkPrivateKeyEncrypted(privateKey)) {
            // Unencrypted key: it is parsed with no passphrase, and any code outside 0 to 3 gives
            // NONE.
            when (Keygen.resetPrivateKeyPassword(privateKey, null, null).type) {
                0 -> keyType = KeyType.RSA
                1 -> keyType = KeyType.DSA
                2 -> keyType = KeyType.ECDSA
                3 -> keyType = KeyType.ED25519
                else -> keyType = KeyType.NONE
            }
        } else {
            // Encrypted key: it is parsed only when the given passphrase opens it.
            if (Keygen.checkPrivateKeyEncryptedWithPassword(privateKey, passphrase)) {
                when (Keygen.resetPrivateKeyPassword(privateKey, passphrase, null).type) {
                    0 -> keyType = KeyType.RSA
                    1 -> keyType = KeyType.DSA
                    2 -> keyType = KeyType.ECDSA
                    3 -> keyType = KeyType.ED25519
                    else -> keyType = KeyType.NONE
                }
            } else {
                // The key can't be decrypted, so guess the type from its text
                keyType = if (privateKey.contains("begin rsa", true) || (privateKey.contains("putty", true) && privateKey.contains("ssh-rsa", true))) {
                    KeyType.RSA
                } else if (privateKey.contains("begin ec", true) || privateKey.contains("ecdsa", true)) {
                    // This is checked after the RSA patterns, so text that has both "begin rsa"
                    // and "ecdsa" stays RSA.
                    KeyType.ECDSA
                } else if (privateKey.contains("begin openssh", true) || privateKey.contains("ssh-ed25519", true)) {
                    KeyType.ED25519
                } else {
                    // Text that matches no pattern is taken as DSA, e.g. a key with only a generic
                    // "BEGIN PRIVATE KEY" header.
                    KeyType.DSA
                }
            }
        }
        return keyType
    }
    
    /**
     * Writes the key and its certificate according to action, and ignores any other action value.
     * Certificate writes go through sshCertificateApiAdapter, while lookups use
     * sshCertificateDBAdapter.
     */
    private fun saveKey(action: String, internalId: Long, key: SshKeyDBModel, currentTime: String, certificate: String) {
        val certificateDBAdapter = AppComponent.getInstance().sshCertificateApiAdapter

        when(action) {
            "edit" -> {
                // The server id and last update time are copied from the stored row so the put
                // targets the same record; the new dateTime replaces the old one.
                val oldKey = AppComponent.getInstance().sshKeyDBAdapter.getItemByLocalId(internalId) as SshKeyDBModel
                key.apply {
                    idInDatabase = internalId
                    idOnServer = oldKey.idOnServer
                    dateTime = currentTime
                    updatedAtTime = oldKey.updatedAtTime
                }

                val oldCertificates = AppComponent.getInstance().sshCertificateDBAdapter.getCertificatesBySshKeyId(internalId)

                // Only the first stored certificate counts. A non-empty certificate is inserted
                // when none exists, or else overwrites the first one. An empty certificate deletes
                // the first one, if there is one.
                if (certificate.isNotEmpty()) {
                    if (oldCertificates.isEmpty()) {
                        certificateDBAdapter.postItem(
                            SshCertificateDBModel(
                                certificate,
                                internalId,
                                false
                            )
                        )
                        // The action here is "edit", so this event is reported as PASTED.
                        reportCertificateCreated(action)
                    } else {
                        val oldCertificate = oldCertificates[0]
                        oldCertificate.certificate = certificate
                        certificateDBAdapter.putItem(oldCertificate)
                    }
                } else {
                    if (oldCertificates.isNotEmpty()) {
                        certificateDBAdapter.deleteItem(oldCertificates[0])
                        reportCertificateDeleted()
                    }
                }

                // The key update is sent after the certificate changes.
                AppComponent.getInstance().sshKeyApiAdapter.putItem(key)
            }
            "import", Intent.ACTION_VIEW, "new" -> {
                // postItem returns the new local id, which links the certificate to this key.
                val newLocalKeyId = AppComponent.getInstance().sshKeyApiAdapter.postItem(key)
                // This is reported before the certificate is added, so the certificate count in
                // this event does not include it.
                reportKeyCreated(action)

                if (certificate.isNotEmpty()) {
                    certificateDBAdapter.postItem(SshCertificateDBModel(certificate, newLocalKeyId, false))
                    reportCertificateCreated(action)
                }
            }
        }
    }

    /**
     * Counts live certificates, visible identities and non-deleted keys at call time, splitting
     * keys by whether biometricAlias is set, and sends a created event for an SSH certificate.
     * Only "import" maps to IMPORTED; every other action maps to PASTED.
     */
    private fun reportCertificateCreated(action: String) {
        val totalSSHCertificates = AppComponent.getInstance().sshCertificateDBAdapter.itemsCountWhichNotDeleted
        val identityDBAdapter = AppComponent.getInstance().identityDBAdapter
        val sshKeyDBAdapter = AppComponent.getInstance().sshKeyDBAdapter
        val totalUserNames = identityDBAdapter.visibleItemsCountWhichNotDeleted
        val sshKeys = sshKeyDBAdapter.itemListWhichNotDeleted
        val totalKeysWithBio = sshKeys.filter {
            it.biometricAlias != null
        }.size
        val totalPasswordsWithoutBio = sshKeys.filter {
            it.biometricAlias == null
        }.size
        AnalyticsTracker.getInstance().sendItemCreatedEvent(
            totalKeysWithBio,
            totalUserNames,
            totalPasswordsWithoutBio,
            totalSSHCertificates,
            AnalyticsConstants.Source.LOCAL,
            if (action == "import") {
                AnalyticsConstants.Action.IMPORTED
            } else {
                AnalyticsConstants.Action.PASTED
            },
            AnalyticsConstants.ItemType.SSH_CERTIFICATE
        )
    }

    /**
     * Sends the same counts as reportCertificateCreated as a deleted event, with the certificate
     * total taken after the delete.
     */
    private fun reportCertificateDeleted() {
        val totalSSHCertificates = AppComponent.getInstance().sshCertificateDBAdapter.itemsCountWhichNotDeleted
        val identityDBAdapter = AppComponent.getInstance().identityDBAdapter
        val sshKeyDBAdapter = AppComponent.getInstance().sshKeyDBAdapter
        val totalUserNames = identityDBAdapter.visibleItemsCountWhichNotDeleted
        val sshKeys = sshKeyDBAdapter.itemListWhichNotDeleted
        val totalKeysWithBio = sshKeys.filter {
            it.biometricAlias != null
        }.size
        val totalPasswordsWithoutBio = sshKeys.filter {
            it.biometricAlias == null
        }.size
        AnalyticsTracker.getInstance().sendItemDeletedEvent(
            totalKeysWithBio,
            totalUserNames,
            totalPasswordsWithoutBio,
            AnalyticsConstants.Source.LOCAL,
            AnalyticsConstants.ItemType.SSH_CERTIFICATE, totalSSHCertificates
        )
    }
    
    /**
     * Uses the same counts and action mapping as reportCertificateCreated, but sends the event for
     * an SSH key, so Intent.ACTION_VIEW and "new" both report PASTED.
     */
    private fun reportKeyCreated(action: String) {
        val totalSSHCertificates = AppComponent.getInstance().sshCertificateDBAdapter.itemsCountWhichNotDeleted
        val identityDBAdapter = AppComponent.getInstance().identityDBAdapter
        val sshKeyDBAdapter = AppComponent.getInstance().sshKeyDBAdapter
        val totalUserNames = identityDBAdapter.visibleItemsCountWhichNotDeleted
        val sshKeys = sshKeyDBAdapter.itemListWhichNotDeleted
        val totalKeysWithBio = sshKeys.filter {
            it.biometricAlias != null
        }.size
        val totalPasswordsWithoutBio = sshKeys.filter {
            it.biometricAlias == null
        }.size
        AnalyticsTracker.getInstance().sendItemCreatedEvent(
            totalKeysWithBio,
            totalUserNames,
            totalPasswordsWithoutBio,
            totalSSHCertificates,
            AnalyticsConstants.Source.LOCAL,
            if (action == "import") {
                AnalyticsConstants.Action.IMPORTED
            } else {
                AnalyticsConstants.Action.PASTED
            },
            AnalyticsConstants.ItemType.SSH_KEY
        )
    }
}
