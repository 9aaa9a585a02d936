package app.keystore

import android.util.Base64
import com.server.auditor.ssh.client.app.TermiusKeyStorage

/** Keeps the account's encrypted personal key as its key set sends it (Base64). */
class PersonalEncryptionKeySetStoreRepository(private val keyStorage: TermiusKeyStorage) {

    /** False when the key can't be read, and then nothing is stored. */
    fun saveEncryptedPersonalKey(encryptedPersonalKey: String): Boolean {
        val key = runCatching { Base64.decode(encryptedPersonalKey, Base64.DEFAULT) }.getOrNull()
        if (key == null || key.isEmpty()) return false
        keyStorage.setEncryptedPersonalEncryptionKey(key)
        return true
    }
}
