/*
 * Stores byte values in the preferences supplied by the base class, encrypted with an AES-GCM key
 * held in the Android keystore, under names converted by HashUtils.toHex. initialize must run
 * first: it makes sure the keystore key exists and loads it into keyEntry, which both cipher
 * builders read. Each write decrypts every stored string, generates a new key under the same
 * alias, and rewrites all entries plus the new one in one preferences edit. Each stored string is
 * Base64 of a one-byte IV length, the IV, then the GCM output, laid out by CipherPayloadCodec.
 */
package app.applock

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import app.crypto.HashUtils
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import app.storage.KeyValueStorage
import app.storage.SecureStorageLockedException
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec

class KeyStoreSecretStore(
    private val androidKeyStore: KeyStore,
    private val keyValueRepository: InsensitiveKeyValueRepository
) : KeyValueStorage() {
    private val keyAlias = "termius_applock_secret_key_api23_v1"
    private val transformation = "AES/GCM/NoPadding"

    /**
     * Set only by loadSecretKeyEntry, so reading it before initialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var keyEntry: KeyStore.SecretKeyEntry

    private val payloadCodec = CipherPayloadCodec()

    override fun initialize() {
        ensureKeyExists()
        loadSecretKeyEntry()
    }

    override fun getBytes(key: String, defaultValue: ByteArray): ByteArray {
        // The name goes through HashUtils.toHex exactly as in putBytes and remove, so all three
        // address the same preference key.
        return decryptStoredValue(HashUtils.toHex(key), defaultValue)
    }

    override fun putRawBytes(key: String, value: ByteArray) {
        throw IllegalStateException("do not use this function")
    }

    override fun remove(key: String) {
        getPreferences().edit().remove(HashUtils.toHex(key)).apply()
    }

    private fun loadAllEntries(): List<Pair<String, ByteArray>> {
        // Only string values with a non-null key are taken; these keys are already in stored form,
        // so they are decrypted as they are, without toHex.
        return getPreferences().all.entries.filter {
            it.value is String && it.key != null
        }.map { it.key as String }.map {
            it to decryptStoredValue(it)
        }
    }

    override fun putBytes(key: String, value: ByteArray) {
        // re-encrypt all stored entries with a freshly generated key
        val encryptedEntities = loadAllEntries()

        createSecretKey()
        loadSecretKeyEntry()

        with(getPreferences().edit()) {
            encryptedEntities.forEach {
                this.putString(it.first, encryptValue(it.second, keyEntry))
            }

            putString(
                HashUtils.toHex(key), encryptValue(
                    value, keyEntry
                )
            )
            // The rewritten entries and the new value are saved together by this single apply.
            apply()
        }
    }

    private fun encryptValue(value: ByteArray, key: KeyStore.SecretKeyEntry): String {
        val cipher = createEncryptCipher(key)
        val encryptedValue = cipher.doFinal(value)
        // In encrypt mode the cipher generates its own IV at init, so it is read from the cipher
        // and stored next to the data.
        val iv = cipher.iv
        return encodeBase64(payloadCodec.pack(encryptedValue, iv))
    }

    private fun encodeBase64(value: ByteArray): String = Base64.encodeToString(value, Base64.NO_WRAP)

    private fun loadSecretKeyEntry() {
        keyEntry = androidKeyStore.getEntry(keyAlias, null) as KeyStore.SecretKeyEntry
        createEncryptCipher(keyEntry) // fails early if the key cannot initialize a cipher
    }

    private fun createEncryptCipher(secretKeyEntry: KeyStore.SecretKeyEntry): Cipher {
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.ENCRYPT_MODE, secretKeyEntry.secretKey)
        return cipher
    }

    private fun decryptStoredValue(key: String, defaultValue: ByteArray = ByteArray(0)): ByteArray {
        val encrypted = getPreferences().getString(key, "")
        // A missing or empty string returns defaultValue; failures in decoding, splitting or
        // decryption are caught below and also return defaultValue.
        if (encrypted.isNullOrEmpty()) return defaultValue
        val decryptResult = runCatching {
            val bytes = decodeBase64(encrypted)
            val (iv, data) = payloadCodec.split(bytes)
            val cipher = createDecryptCipher(iv)
            cipher.doFinal(data)
        }
        return decryptResult.getOrElse { defaultValue }
    }

    private fun decodeBase64(value: String): ByteArray = Base64.decode(value, Base64.NO_WRAP)

    private fun createDecryptCipher(iv: ByteArray): Cipher {
        val cipher = Cipher.getInstance(transformation)
        // GCM with a 128-bit authentication tag.
        val spec = GCMParameterSpec(128, iv)
        cipher.init(Cipher.DECRYPT_MODE, keyEntry.secretKey, spec)
        return cipher
    }

    private fun ensureKeyExists() {
        val hasOnlyOneKey = getPreferences().all.keys.size == 1
        // Without a keystore key, a new one is created only when the preferences hold exactly one
        // key; otherwise SecureStorageLockedException is thrown.
        if (!androidKeyStore.isKeyEntry(keyAlias)) {
            if (hasOnlyOneKey) {
                createSecretKey()
                return
            }
            throw SecureStorageLockedException("")
        }
    }

    private fun createSecretKey() {
        // Generating through the keystore provider with the same alias puts the new key under that
        // alias in place of the previous one.
        val keyGenerator = KeyGenerator.getInstance("AES", androidKeyStore.provider)
        val spec = KeyGenParameterSpec.Builder(
            keyAlias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build()
        keyGenerator.init(spec)
        keyGenerator.generateKey()
    }

    override fun getRepository(): InsensitiveKeyValueRepository = keyValueRepository

    class CipherPayloadCodec {
        fun pack(payload: ByteArray, iv: ByteArray): ByteArray {
            // The IV length must fit in one byte; for a 12-byte IV the header byte is 12 and the
            // packed size is 1 + 12 + the ciphertext length.
            val ivSize = iv.size.toByte()
            return byteArrayOf() + ivSize + iv + payload
        }

        fun split(payload: ByteArray): Pair<ByteArray, ByteArray> {
            // Example: for bytes [12, twelve IV bytes, ciphertext...], the IV is indexes 1 to 12
            // and the ciphertext runs from index 13 to the end.
            val ivSize = payload[0]
            val ivStartIndex = headerLength

            val iv = payload.copyOfRange(ivStartIndex, ivStartIndex + ivSize)

            val cipherTextStartIndex = headerLength + ivSize

            val cipherText = payload.copyOfRange(
                cipherTextStartIndex,
                payload.size
            )

            return Pair(iv, cipherText)
        }

        /**
         * Though declared after the functions, it is initialized at construction, so split always
         * sees 1.
         */
        private val headerLength = 1
    }
}
