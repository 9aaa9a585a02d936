/*
 * Keeps byte values in a key-value repository under hashed keys, each encrypted with the public
 * half of an RSA pair from the Android key store and saved as Base64 text. initialize must run
 * before any read or write, because it makes sure the pair exists and loads the private key entry
 * that both directions use. Reads decrypt with that private key and fall back to the caller's
 * default when the value is missing or cannot be decrypted. Each write decrypts every stored
 * value, generates a new pair under the same alias, and re-encrypts all values plus the new one in
 * a single editor commit.
 */
package app.applock

import android.security.KeyPairGeneratorSpec
import android.util.Base64
import app.crypto.HashUtils
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import com.server.auditor.ssh.client.app.TermiusApplication
import app.storage.KeyValueStorage
import app.storage.SecureStorageLockedException
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.util.Calendar
import java.util.GregorianCalendar
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

class KeyStoreSecretStorage(
        private val androidKeyStore: KeyStore,
        private val keyValueRepository: InsensitiveKeyValueRepository
) : KeyValueStorage() {

    private val keyAlias = "termius_applock_secret_key_pair_api21_v1"
    private val cipherTransformation =  "RSA/ECB/PKCS1Padding"
    private lateinit var keyEntry: KeyStore.PrivateKeyEntry

    public override fun getRepository(): InsensitiveKeyValueRepository {
        return keyValueRepository
    }

    override fun initialize() {
        ensureKeyPair()
        loadKeyEntry()
    }

    override fun getBytes(key: String, defaultValue: ByteArray): ByteArray {
        val hashedKey = HashUtils.hashKey(key)
        val fetchedValue = getRepository().getString(hashedKey, "")
        var result = defaultValue
        // A missing or empty stored string returns defaultValue without touching the key store.
        if (!fetchedValue.isNullOrEmpty()) {
            result = getDecryptedValue(hashedKey, defaultValue)
        }
        return result
    }

    override fun remove(key: String) {
        val hashedKey = HashUtils.hashKey(key)
        getRepository().edit().remove(hashedKey).apply()
    }

    override fun putBytes(key: String, value: ByteArray) {
        // Values are decrypted before the pair is regenerated, because the old ciphertexts can no
        // longer be read once the new pair replaces the old one under the alias.
        val entries = readAllEntries()
        // A new key pair is generated on every write, so all stored values are re-encrypted with it
        createKeyPair()
        // keyEntry must be reloaded here so that the encryption below uses the new public key
        // rather than the previous one.
        loadKeyEntry()

        val editor = getRepository().edit()
        val key = HashUtils.hashKey(key)

        // Entries that failed to decrypt come back as empty arrays and are stored again as
        // encrypted empty values; an existing entry for the same hashed key is written again at
        // the next step.
        entries.forEach { entry ->
            val encryptedValue = encryptBytes(entry.second, keyEntry)
            editor.putString(entry.first, encryptedValue)
        }

        val encryptedValue = encryptBytes(value, keyEntry)
        editor.putString(key, encryptedValue)

        editor.apply()
    }

    override fun putRawBytes(key: String, value: ByteArray) {
        // Every call throws, so raw writes never reach the repository.
        throw IllegalStateException("do not use this function")
    }

    private fun ensureKeyPair() {
        // This counts every key in the repository, whatever the type of its value.
        val entryCount = getRepository().all.keys.size

        if (!androidKeyStore.isKeyEntry(keyAlias)) {
            // A missing pair is created only when the repository holds exactly one entry; with
            // zero entries or two or more, storage reports itself locked.
            if (entryCount == 1) {
                createKeyPair()
                return
            }
            throw SecureStorageLockedException("")
        }
    }

    private fun createKeyPair() {
        val kpGenerator = KeyPairGenerator.getInstance("RSA", androidKeyStore.provider)
        val start = GregorianCalendar()
        val end = GregorianCalendar()
        // The certificate is valid from now until 20 years later.
        end.add(Calendar.YEAR, 20)

        val keyPairGeneratorSpecBuilder =
                KeyPairGeneratorSpec.Builder(TermiusApplication.getAppContext())
                        .setAlias(keyAlias)
                        .setSubject(X500Principal("CN=$keyAlias"))
                        .setKeySize(3072)
                        .setStartDate(start.time)
                        .setEndDate(end.time)
                        .setSerialNumber(BigInteger.valueOf(1337))

        kpGenerator.initialize(keyPairGeneratorSpecBuilder.build())
        kpGenerator.genKeyPair()
    }

    private fun getDecryptedValue(key: String, defaultValue: ByteArray): ByteArray {
        val fetchedValue = getRepository().getString(key, "")
        var result = defaultValue

        if (!fetchedValue.isNullOrEmpty()) {
            try {
                result = createDecryptCipher().doFinal(decodeBase64(fetchedValue))
            } catch (e: Throwable) {
                // ignore
            }
        }

        return result
    }

    private fun loadKeyEntry() {
        keyEntry = androidKeyStore.getEntry(keyAlias, null) as KeyStore.PrivateKeyEntry
        createEncryptCipher(keyEntry)
    }

    private fun createEncryptCipher(entry: KeyStore.PrivateKeyEntry): Cipher {
        val result = Cipher.getInstance(cipherTransformation)
        result.init(Cipher.ENCRYPT_MODE, entry.certificate.publicKey)
        return result
    }

    private fun encryptBytes(bytes: ByteArray, entry: KeyStore.PrivateKeyEntry): String {
        val encryptedValue = createEncryptCipher(entry).doFinal(bytes)
        return encodeBase64(encryptedValue)
    }

    private fun encodeBase64(bytes: ByteArray): String {
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    private fun decodeBase64(encodedBytes: String): ByteArray {
        return Base64.decode(encodedBytes, Base64.NO_WRAP)
    }

    private fun createDecryptCipher(): Cipher {
        val result = Cipher.getInstance(cipherTransformation)
        result.init(Cipher.DECRYPT_MODE, keyEntry.privateKey)
        return result
    }

    private fun readAllEntries(): List<Pair<String, ByteArray>> {
        return getRepository().all.entries
                .filter { entry -> entry.value is String && entry.key != null }
                .map { entry -> Pair(entry.key, getDecryptedValue(entry.key, ByteArray(0))) }
    }
}
