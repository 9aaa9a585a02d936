/*
 * Sets up and uses the account's end-to-end keys through the native Crypto library. A
 * password-derived system seals a personal key pair and a personal encryption key. These are
 * posted to or read back from the server through RemoteKeyService and cached in TermiusKeyStorage.
 * Team keys are then created, opened or joined with that pair, and later calls read the cached
 * keys for each encrypt or decrypt. The two setup entry points run on a one-thread scope and
 * report through callbacks, while private steps write a shared status string that the error
 * messages quote.
 */
package app.crypto

import android.util.Base64
import com.valmenex.termius.libtermius.crypto.Crypto
import com.valmenex.termius.libtermius.crypto.CryptoSystem
import com.valmenex.termius.libtermius.crypto.KeyPair
import com.valmenex.termius.libtermius.crypto.Utils
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.CryptoSettings
import com.server.auditor.ssh.client.app.TermiusKeyStorage
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedEncryptionKey
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet
import com.server.auditor.ssh.client.synchronization.retrofit.NewEncryptedEncryptionKey
import logging.AppLogger
import logging.Logger
import callbacks.KeyStoredListener
import analytics.AnalyticsTracker
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.util.concurrent.Executors
import javax.crypto.SecretKey

/**
 * Storage, remote service and key source are constructor parameters, so each can be replaced; by
 * default key material comes from Utils and storage from the TermiusStorage singleton.
 */
class EncryptionHelper(
        val termiusKeyStorage: TermiusKeyStorage = TermiusStorage.getInstance(),
        private val encryptionApiHelper: RemoteKeyService = RemoteKeyService(),
        private val encryptionKeyGen: KeyPairSource = object : KeyPairSource {
            override fun getKeyPair(): KeyPair {
                return Utils.generateKeyPair()
            }

            override fun getEncodedKey(): ByteArray {
                return Utils.generateEncryptionKey()
            }
        }
) : CipherUtils {
    // Receives a message naming the setup step that failed, built from the status field.
    interface ErrorCallback {
        fun onError(message: String)
    }

    // A one-thread pool turned into a dispatcher, so the bodies launched by generateEncryption and
    // reGenerateEncryption all execute on that single background thread and never at the same
    // instant.
    private val coroutineScope: ExecutorCoroutineDispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    // With a SupervisorJob, a failing child does not cancel the scope, so later launches still
    // start.
    private val job: CompletableJob = SupervisorJob()
    private val scope: CoroutineScope = CoroutineScope(coroutineScope + job)

    // Name of the step in progress; each step overwrites it before working, so after a failure it
    // holds the last step reached, which the fail callbacks quote. Background work and callers of
    // syncTeamKey both write it.
    private var status: String = "General initialization."
    // Native error code of the latest team-key encrypt or decrypt only; personal and setup paths
    // never touch it, so zero here says nothing about them.
    private var lastError = 0

    override fun getLastError(): Int = lastError

    // The native library must be initialised before any Crypto.Systems call; construction throws
    // IllegalStateException when that fails, so no instance exists without it.
    init {
        if (!Crypto.Init()) {
            throw IllegalStateException("Unable to init crypto system.")
        }
    }

    // Seals a fresh personal set twice: the personal encryption key under the new key pair, and
    // the private key under the password system cryptoKey, then posts all three parts as base64.
    // Returns true when the server took the set and it was cached, or when a 400 reply led to
    // fetching and opening the server's set instead. cryptoKey stays owned by the caller and is
    // not disposed here.
    private fun encryptAndPostPersonalKeys(
            cryptoKey: CryptoSystem,
            personalEncryptionKey: ByteArray,
            personalKeyPair: KeyPair
    ): Boolean {
        var isSuccess = false

        status = "Encrypt personal encryption key."
        val keyPair = Crypto.Systems.FromKeyPair(personalKeyPair)
        val encryptedPersonalEncryptionKey = keyPair.encrypt(personalEncryptionKey)
        // Reading the error also frees the temporary key-pair system, so it must come after the
        // encrypt call and the system cannot be used again.
        val error = keyPair.getLastErrorAndDispose()
        if (error == 0 && encryptedPersonalEncryptionKey != null) {
            status = "Encrypt personal private key."
            val encryptedPrivateKey = cryptoKey.encrypt(personalKeyPair.privateKey)
            // Plain lastError without dispose, because the caller keeps using cryptoKey
            // afterwards.
            val errorEncryptPrivate = cryptoKey.lastError
            if (errorEncryptPrivate == 0 && encryptedPrivateKey != null) {
                status = "Post personal key set."
                val personalKeySet = EncryptedPersonalKeySet(
                        encryptedPrivateKey = encodeBase64(encryptedPrivateKey),
                        publicKey = encodeBase64(personalKeyPair.publicKey),
                        encryptedPersonalKey = encodeBase64(encryptedPersonalEncryptionKey))

                val postResult = encryptionApiHelper.postPersonalKeySet(personalKeySet)
                // A 400 is taken to mean a set already exists there; it is fetched and opened with
                // the same password system, and isSuccess follows that result. Any other failure
                // code leaves isSuccess false.
                if (postResult is ApiFailure && postResult.code == 400) {
                    val getResult = encryptionApiHelper.requestPersonalKeySet()
                    if (getResult is ValueResult) {
                        getResult.value?.let { value -> isSuccess = decryptPersonalKeys(cryptoKey, value) }
                    }
                } else if (postResult is ValueResult) {
                    // The local cache is written only after the server accepted the set, so local
                    // and remote copies match.
                    termiusKeyStorage.setEncryptedPersonalEncryptionKey(encryptedPersonalEncryptionKey)
                    termiusKeyStorage.setPersonalPrivateKey(personalKeyPair.privateKey)
                    termiusKeyStorage.setPersonalPublicKey(personalKeyPair.publicKey)
                    isSuccess = true
                }
            } else {
                status = "Private key encrypt error $errorEncryptPrivate"
                AppLogger.error(status)
            }
        } else {
            status = "Personal key encrypt error $error"
            AppLogger.error(status)
        }

        return isSuccess
    }

    // Turns ASCII hex digits into bytes, two digits per byte, high digit first; the bytes of
    // "0aff" give {0x0A, 0xFF}. The input needs an even length, since each step also reads hex[i +
    // 1].
    private fun hexToBytes(hex: ByteArray): ByteArray {
        val len = hex.size
        val data = ByteArray(len / 2)
        run {
            var i = 0
            while (i < len) {
                // Character.digit gives 0..15 per digit; the first is shifted left by four and the
                // second added, so 'f','f' gives 15 shl 4 + 15 = 255, which toByte stores as -1.
                data[i / 2] = ((Character.digit(hex[i].toChar(), 16) shl 4)
                        + Character.digit(hex[i + 1].toChar(), 16)).toByte()
                i += 2
            }
        }
        return data
    }

    // Derives two separate keys from one password, one with the api key's salt and one with its
    // HMAC salt; callers store them only once setup succeeds.
    private fun deriveKeys(apiKey: ApiKey, password: ByteArray): Pair<SecretKey, SecretKey> {
        return PasswordKeyDeriver().run { deriveKey(password, apiKey.base64Salt) to deriveHmacKey(password, apiKey.base64HMacSalt) }
    }

    // Makes a new key pair and personal encryption key from encryptionKeyGen and passes them on to
    // be sealed and posted; the result is that step's result.
    private fun initPersonalKeyPair(crypto: CryptoSystem): Boolean {
        val keyPair = encryptionKeyGen.getKeyPair()
        val encryptionKey = encryptionKeyGen.getEncodedKey()
        return encryptAndPostPersonalKeys(crypto, encryptionKey, keyPair)
    }

    // Creates a team key as its owner: a fresh key is sealed with the cached personal pair and
    // posted for teamId. Returns false without any request when either personal key is missing
    // from storage.
    private fun createTeamKey(teamId: Int): Boolean {
        var keyOwned = false
        status = "Init new team encryption key."
        val encryptionKey = encryptionKeyGen.getEncodedKey()
        val publicKey: ByteArray? = termiusKeyStorage.getPersonalPublicKey()
        val privateKey: ByteArray? = termiusKeyStorage.getPersonalPrivateKey()
        if (publicKey != null && privateKey != null) {
            val cryptoSystem = Crypto.Systems.FromKeyPair(KeyPair(publicKey, privateKey))
            val encryptedTeamKey = cryptoSystem.encrypt(encryptionKey)
            val error = cryptoSystem.getLastErrorAndDispose()
            if (error == 0 && encryptedTeamKey != null) {
                val base64TeamKey = encodeBase64(encryptedTeamKey)
                status = "Posting new team encryption key."
                val created = encryptionApiHelper.postTeamEncryptionKey(
                        NewEncryptedEncryptionKey(teamId, base64TeamKey))
                when (created) {
                    is ValueResult -> {
                        AnalyticsTracker.getInstance().trackTeamKeyCreated()
                        // The member public key becomes this owner's own public key, since the
                        // team key was sealed with this pair.
                        termiusKeyStorage.setMemberPublicKey(publicKey)
                        keyOwned = true
                    }
                    is ApiFailure -> {
                        // Any failed post falls back to fetching the team key; a ValueResult there
                        // counts as owned without its content being checked.
                        val getResult = encryptionApiHelper.requestEncryptedEncryptionKey()
                        if (getResult is ValueResult) {
                            termiusKeyStorage.setMemberPublicKey(publicKey)
                            keyOwned = true
                        }
                    }
                }
            } else {
                status = "Team key encrypt error $error."
            }
        }
        return keyOwned
    }

    // Opens a personal set from the server: the private key with the password system, then the
    // personal encryption key with the rebuilt pair. Only version-4 ciphertext is accepted. On
    // success the still-encrypted personal key and both halves of the pair go to storage; returns
    // whether all of that happened.
    private fun decryptPersonalKeys(cryptoKey: CryptoSystem, keySet: EncryptedPersonalKeySet): Boolean {
        var assambled = false
        status = "Decrypting personal private key."
        val cipher = decodeBase64(keySet.encryptedPrivateKey)
        // The version is read from the ciphertext header; any value other than 4 stops here with
        // status set and nothing stored.
        if (Utils.getVersionFromCiphertext(cipher) == 4) {
            val privateKey = cryptoKey.decrypt(cipher)
            val errorDecrypt = cryptoKey.lastError
            if (errorDecrypt == 0) {
                status = "Decrypting personal encryption key."
                // The public key arrives as plain base64; only the private key was sealed.
                val keyPair = KeyPair(decodeBase64(keySet.publicKey), privateKey)
                val keyPairSystem = Crypto.Systems.FromKeyPair(keyPair)
                val encryptionKey = decodeBase64(keySet.encryptedPersonalKey)
                val encPersKey = keyPairSystem.decrypt(encryptionKey)
                val errPersKey = keyPairSystem.lastErrorAndDispose
                if (errPersKey == 0 && encPersKey != null) {
                    // The decrypted key is only checked for null; storage keeps the encrypted
                    // bytes from the set.
                    termiusKeyStorage.setEncryptedPersonalEncryptionKey(encryptionKey)
                    termiusKeyStorage.setPersonalPublicKey(keyPair.publicKey)
                    termiusKeyStorage.setPersonalPrivateKey(keyPair.privateKey)
                    assambled = true
                } else {
                    status = "Encryption key decrypt error $errPersKey"
                }
            } else {
                status = "Private key decrypt error $errorDecrypt"
            }
        } else {
            status = "Personal private key version != 4."
            AppLogger.error("Personal private key version != 4.")
        }
        return assambled
    }

    // Checks that the server's team key opens with the cached personal pair; the opened key is
    // dropped, and on success only the member public key is set to this pair's public key. Returns
    // false with no work when either personal key is missing.
    private fun parseTeamKey(key: EncryptedEncryptionKey): Boolean {
        var parsed = false
        val publicKey: ByteArray? = termiusKeyStorage.getPersonalPublicKey()
        val privateKey: ByteArray? = termiusKeyStorage.getPersonalPrivateKey()
        status = "Parse existing team encryption key."
        if (publicKey != null && privateKey != null) {
            val cipher = decodeBase64(key.encryptedKey)
            val cryptoSystem = Crypto.Systems.FromKeyPair(KeyPair(publicKey, privateKey))
            val encyptionKey = cryptoSystem.decrypt(cipher)
            val error = cryptoSystem.lastError
            if (error == 0 && encyptionKey != null) {
                // lastError is read first, and the system is disposed in both branches.
                cryptoSystem.dispose()
                termiusKeyStorage.setMemberPublicKey(publicKey)
                parsed = true
            } else {
                cryptoSystem.dispose()
                status = "Team key decrypt error $error"
            }
        }
        return parsed
    }

    // Joins a team key sealed by someone else: fetches it and, when it is non-empty version-4
    // ciphertext, builds a member system from the sealer's public key, the cached private key and
    // the ciphertext. Success is judged by that system's error code alone, and the sealer's public
    // key is then stored as the member public key. A 404 only updates status; every other case
    // returns false.
    private fun pullTeamMemberKey(): Boolean {
        var pulled = false
        status = "Pulling team member encryption key."
        val result = encryptionApiHelper.requestEncryptedEncryptionKey()
        if (result is ValueResult) {
            result.value?.let { teamKey ->
                if (teamKey.encryptedKey.isNotEmpty()) {
                    val keyPair: ByteArray? = termiusKeyStorage.getPersonalPrivateKey()
                    val encryptedKey: ByteArray = decodeBase64(teamKey.encryptedKey)
                    if (Utils.getVersionFromCiphertext(encryptedKey) == 4) {
                        val teamKeyOwner: ByteArray = decodeBase64(teamKey.encryptedWith.publicKey)
                        // Building the system does the opening; no separate decrypt follows, so a
                        // nonzero error means the key could not be opened with this private key.
                        val cryptoSystem = Crypto.Systems.ForMember(teamKeyOwner, keyPair, encryptedKey)
                        val error = cryptoSystem.lastErrorAndDispose
                        if (error == 0) {
                            AnalyticsTracker.getInstance().trackTeamKeyJoined()
                            termiusKeyStorage.setMemberPublicKey(teamKeyOwner)
                            pulled = true
                        } else {
                            status = "Team member decryption error $error"
                        }
                    }
                }
            }
        } else if (result is ApiFailure) {
            if (result.code == 404) {
                status = "Team member key is not exist."
            }
        }
        return pulled
    }

    // Rebuilds local key state from a password for an api key on the background scope. The
    // personal set is opened if present, else a new one is made and posted; then the key-pair
    // private key is sealed with the password system and stored as base64, and the derived keys
    // are stored. Both callbacks run on the scope's thread, not the main thread, and any throw
    // ends in failCallback naming the current step.
    fun reGenerateEncryption(
            apiKey: ApiKey,
            encodedPassword: ByteArray,
            callback: KeyStoredListener,
            failCallback: ErrorCallback
    ) {
        // The service needs the api key before any request made inside the launched block.
        encryptionApiHelper.apiKey = apiKey
        scope.launch {
            val salt = decodeBase64(apiKey.base64Salt)
            val hmacSalt = decodeBase64(apiKey.base64HMacSalt)
            // Concatenation order matters for the password system input: salt bytes first, then
            // HMAC salt bytes.
            val keyForHash = salt + hmacSalt

            status = "Init legacy encryption"
            var crypto: CryptoSystem? = null
            try {
                val (encryptionKey, hmacKey) = deriveKeys(apiKey, encodedPassword)

                status = "Init pw hash"
                // The same password system as generateEncryption's, so the sign-in opens what is sealed here.
                val passwordHash = hexToBytes(encodedPassword)
                crypto = Crypto.Systems.FromPassword(passwordHash, keyForHash)

                if (crypto.lastError != 0) {
                    status = "Pw hash error ${crypto.lastError}"
                    throw RuntimeException("Create master password CryptoSystem.")
                }

                // Starts from the pair storage already holds; it is replaced only when a set is
                // opened or a new one is created.
                var publicKey: ByteArray? = termiusKeyStorage.getKeyPairPublicKey()
                var privateKey: ByteArray? = termiusKeyStorage.getKeyPairPrivateKey()
                var alreadyGenerated = false
                if (apiKey.personalKeySet != null) {
                    alreadyGenerated = decryptPersonalKeys(crypto, apiKey.personalKeySet)
                    if (alreadyGenerated) {
                        publicKey = termiusKeyStorage.getKeyPairPublicKey()
                        privateKey = termiusKeyStorage.getKeyPairPrivateKey()
                    }
                }
                status = "Init new key pair"
                // A new pair is made only when no set was opened; if that also fails, the
                // previously stored pair is kept.
                if (!alreadyGenerated && initPersonalKeyPair(crypto)) {
                    publicKey = termiusKeyStorage.getKeyPairPublicKey()
                    privateKey = termiusKeyStorage.getKeyPairPrivateKey()
                }
                // Without both halves there is nothing to seal, so the run ends in failCallback
                // with status "Init new key pair".
                if (publicKey == null || privateKey == null) throw RuntimeException("Init new key pair.")
                status = "Encrypt private key"
                if (publicKey != null && privateKey != null) {
                    val encPrivateKey = crypto.encrypt(KeyPair(publicKey, privateKey).privateKey)
                    val base64privateKey = encodeBase64(encPrivateKey)
                    termiusKeyStorage.setEncryptedPrivateKey(base64privateKey)
                }
                // Disposed before the keys are stored; the catch block disposes it when an earlier
                // step throws.
                crypto.dispose()
                termiusKeyStorage.setPasswordKey(encryptionKey)
                termiusKeyStorage.setHmacKey(hmacKey)
                callback.onKeyStored()
            } catch (e: Throwable) {
                AppLogger.exception(e)
                Logger.recordException(e)
                crypto?.dispose()
                failCallback.onError("Error at the step $status")
            }
        }
    }

    // Fetches the team key and checks that it opens with the cached pair, recording the outcome in
    // the "key_account_has_team_key" flag of the insensitive key-value store. Returns the
    // still-encrypted team key bytes when the check passes, else null; every branch writes the
    // flag, true only together with a non-null result.
    fun requestActualTeamKey(): ByteArray? {
        var actualKey: ByteArray? = null
        // Blocks the calling thread until the server answers, while the request itself runs on
        // AppServices.instance.fixedPoolExecutor.
        val keyResult = runBlocking { requestTeamKeyOnServer() }

        val editor = TermiusStorage.getInstance().insensitiveKeyValueRepository.edit()
        when (keyResult) {
            is ValueResult ->
                keyResult.value?.let { key ->
                    if (key.encryptedKey.isNotEmpty()) {
                        val personalPublicKey: ByteArray? = termiusKeyStorage.getKeyPairPublicKey()
                        val personalPrivateKey: ByteArray? = termiusKeyStorage.getKeyPairPrivateKey()
                        val encryptedKey: ByteArray = decodeBase64(key.encryptedKey)
                        var error: Int
                        // The check depends on a storage setting: with sensitive keys enabled, the
                        // team key is decrypted directly with the pair; otherwise a member system
                        // is built from the sealer's public key and only its error code counts, as
                        // in pullTeamMemberKey.
                        if (TermiusStorage.getInstance().isSensitiveKeyEnabled) {
                            val cryptoSystem = Crypto.Systems.FromKeyPair(KeyPair(personalPublicKey, personalPrivateKey))
                            val encyptionKey = cryptoSystem.decrypt(encryptedKey)
                            error = cryptoSystem.lastError
                            if (error == 0 && encyptionKey != null) {
                                cryptoSystem.dispose()
                                editor.putBoolean("key_account_has_team_key", true).apply()
                                // The encrypted bytes are returned, not the opened key.
                                actualKey = encryptedKey
                            } else {
                                cryptoSystem.dispose()
                                editor.putBoolean("key_account_has_team_key", false).apply()
                            }
                        } else {
                            val teamKeyOwner: ByteArray = decodeBase64(key.encryptedWith.publicKey)
                            error = Crypto.Systems.ForMember(teamKeyOwner, personalPrivateKey, encryptedKey).lastErrorAndDispose
                            if (error != 0) {
                                editor.putBoolean("key_account_has_team_key", false).apply()
                            } else {
                                editor.putBoolean("key_account_has_team_key", true).apply()
                                actualKey = encryptedKey
                            }
                        }
                    } else {
                        editor.putBoolean("key_account_has_team_key", false).apply()
                    }
                } ?: editor.putBoolean("key_account_has_team_key", false).apply()
            else -> editor.putBoolean("key_account_has_team_key", false).apply()
        }

        return actualKey
    }

    // Loads the stored api key, points the service at it and runs the request on the app's fixed
    // pool. With no stored api key it returns ApiFailure with HTTP_NOT_FOUND and makes no request,
    // so callers see the same as a missing key on the server.
    suspend fun requestTeamKeyOnServer(): ApiResult<EncryptedEncryptionKey> {
        val urls = termiusKeyStorage.getApiKey() ?: return ApiFailure(HttpURLConnection.HTTP_NOT_FOUND)
        encryptionApiHelper.apiKey = urls
        return withContext(AppServices.instance.fixedPoolExecutor) {
            encryptionApiHelper.requestEncryptedEncryptionKey()
        }
    }

    // The ciphers' names for the personal and team-key calls; version 4 is in use once the
    // personal keys are stored, else the password keys of the legacy format apply.
    override fun getSettings(): CryptoSettings = TermiusStorage.getInstance().let {
        CryptoSettings(termiusKeyStorage.getPersonalEncryptionKey() != null, it.passwordKey, it.hmacKey)
    }

    // These four overrides route CipherUtils calls to the personal and team functions below; only
    // the team ones update lastError.
    override fun encryptVersion4(message: ByteArray): ByteArray? = encryptPersonal(message)

    override fun decryptVersion4(cipher: ByteArray): ByteArray? = decryptPersonal(cipher)

    override fun encryptWithKey(message: ByteArray, key: ByteArray): ByteArray? = encryptWithTeamKey(message, key)

    override fun decryptWithKey(cipher: ByteArray, key: ByteArray): ByteArray? = decryptWithTeamKey(cipher, key)

    // Needs a header of 0x04 then 0x01 plus at least one more byte: {4, 1, 7} passes, while {4, 1}
    // fails on size alone.
    override fun hasValidHeader(message: ByteArray): Boolean {
        return message.size > 2 && message[0].toInt() == 0x4 && message[1].toInt() == 0x1
    }

    // Brings the team key up to date from cached state on the calling thread, with network calls
    // and no callbacks. When the pair and team id are cached, a ready key is fetched and must
    // open, a 404 leads to creating it, and a pending key is pulled as a member.
    // ValidationException marks the key pending; other exceptions are only recorded.
    fun syncTeamKey() {
        try {
            termiusKeyStorage.getApiKey()?.let { apiKey ->
                encryptionApiHelper.apiKey = apiKey
                val teamKeyPending = termiusKeyStorage.isTeamKeyPending()
                val hasMyTeamKey = termiusKeyStorage.isTeamKeyReady()
                val teamId = termiusKeyStorage.getTeamId()
                val publicKey: ByteArray? = termiusKeyStorage.getKeyPairPublicKey()
                val privateKey: ByteArray? = termiusKeyStorage.getKeyPairPrivateKey()
                // Ready takes priority over pending; with neither flag set, nothing happens.
                if (privateKey != null && publicKey != null && teamId != null) {
                    when {
                        hasMyTeamKey -> {
                            val getResult = encryptionApiHelper.requestEncryptedEncryptionKey()
                            when (getResult) {
                                is ValueResult -> {
                                    val key = getResult.value
                                    if (key != null && key.encryptedKey.isNotEmpty()) {
                                        // This exception is caught below and only recorded, so the
                                        // method does not fail outward here.
                                        if (!parseTeamKey(key)) throw IllegalStateException("Couldn't decrypt the team encryption key.")
                                    } else {
                                        AppLogger.error("Response code on get team encryption key: ${getResult.code}")
                                    }
                                }
                                is ApiFailure ->
                                    if (getResult.code == HttpURLConnection.HTTP_NOT_FOUND) {
                                        // The result is unused; createTeamKey sets the member
                                        // public key itself on success.
                                        createTeamKey(teamId)
                                    } else {
                                        AppLogger.error("Response code on get team encryption key: ${getResult.code}")
                                    }
                            }
                        }
                        teamKeyPending -> pullTeamMemberKey()
                    }
                } else if (teamKeyPending) {
                    termiusKeyStorage.setTeamKeyPending(true)
                }
            }
        } catch (ex: ValidationException) {
            // A ValidationException from any step above leaves the key marked pending, so a later
            // run takes the pullTeamMemberKey branch unless the ready flag is set.
            termiusKeyStorage.setTeamKeyPending(true)
        } catch (e: Exception) {
            Logger.recordException(e)
        }
    }

    // Opens data sealed with the personal keys: all three cached parts must be present, then a
    // member system is built from the pair and the personal encryption key. Returns null with one
    // log line per missing part, or when the system fails to build; a failed decrypt is logged and
    // the decrypt result returned as it stands.
    fun decryptPersonal(cipher: ByteArray): ByteArray? {
        val publicKey: ByteArray? = termiusKeyStorage.getPersonalPublicKey()
        val privateKey: ByteArray? = termiusKeyStorage.getPersonalPrivateKey()
        val encryptionKey: ByteArray? = termiusKeyStorage.getPersonalEncryptionKey()
        return if (publicKey != null && privateKey != null && encryptionKey != null) {
            val cryptoSystem = Crypto.Systems.ForMember(KeyPair(publicKey, privateKey), encryptionKey)

            if (cryptoSystem.lastError != 0) {
                AppLogger.error("Decryption: Personal crypto system init error ${cryptoSystem.lastError}")
                cryptoSystem.dispose()
                return null
            }

            val plainText = cryptoSystem.decrypt(cipher)

            // The system is freed here on both outcomes.
            if (cryptoSystem.lastErrorAndDispose != 0) {
                AppLogger.error("Decryption: Personal crypto system decrypt error ${cryptoSystem.lastError}")
            }

            plainText
        } else {
            if (publicKey == null) {
                AppLogger.error("Decryption: Personal public key is empty")
            }

            if (privateKey == null) {
                AppLogger.error("Decryption: Personal private key is empty")
            }

            if (encryptionKey == null) {
                AppLogger.error("Decryption: Personal encryption key is empty")
            }
            null
        }
    }

    // Opens team-encrypted data with the member public key, the personal private key and the given
    // team key. Sets lastError to the native code and returns null when it is nonzero or no
    // plaintext came back. Unlike the personal calls, stored keys are not checked for null first.
    fun decryptWithTeamKey(cipher: ByteArray, teamKey: ByteArray): ByteArray? {
        val publicKey = termiusKeyStorage.getMemberPublicKey()
        val privateKey =  termiusKeyStorage.getPersonalPrivateKey()
        val cryptoSystem = Crypto.Systems.ForMember(KeyPair(publicKey, privateKey), teamKey)
        val plainText = cryptoSystem.decrypt(cipher)
        lastError = cryptoSystem.lastErrorAndDispose
        return if (lastError != 0 || plainText == null) {
            null
        } else plainText
    }

    // Encrypting counterpart of decryptPersonal: same three cached parts, same null and logging
    // rules, and the cipher is returned even when the encrypt call reported an error.
    fun encryptPersonal(message: ByteArray): ByteArray? {
        val publicKey = termiusKeyStorage.getPersonalPublicKey()
        val privateKey = termiusKeyStorage.getPersonalPrivateKey()
        val encryptionKey = termiusKeyStorage.getPersonalEncryptionKey()
        return if (publicKey != null && privateKey != null && encryptionKey != null) {
            val cryptoSystem = Crypto.Systems.ForMember(KeyPair(publicKey, privateKey), encryptionKey)

            if (cryptoSystem.lastError != 0) {
                AppLogger.error("Encryption: Personal crypto system init error ${cryptoSystem.lastError}")
                cryptoSystem.dispose()
                return null
            }

            val cipher = cryptoSystem.encrypt(message)

            if (cryptoSystem.lastErrorAndDispose != 0) {
                AppLogger.error("Encryption: Personal crypto system encrypt error ${cryptoSystem.lastError}")
            }

            cipher
        } else {
            if (publicKey == null) {
                AppLogger.error("Encryption: Personal public key is empty")
            }
            if (privateKey == null) {
                AppLogger.error("Encryption: Personal private key is empty")
            }
            if (encryptionKey == null) {
                AppLogger.error("Encryption: Personal encryption key is empty")
            }
            null
        }
    }

    // Encrypting counterpart of decryptWithTeamKey: seals with the member public key, personal
    // private key and team key, records the native code in lastError and returns null on any error
    // or null cipher.
    fun encryptWithTeamKey(message: ByteArray, teamKey: ByteArray): ByteArray? {
        val publicKey = termiusKeyStorage.getMemberPublicKey()
        val privateKey = termiusKeyStorage.getPersonalPrivateKey()
        val cryptoSystem = Crypto.Systems.ForMember(KeyPair(publicKey, privateKey), teamKey)
        val cipher = cryptoSystem.encrypt(message)
        lastError = cryptoSystem.lastErrorAndDispose
        return if (lastError != 0 || cipher == null) {
            null
        } else cipher
    }

    // Full setup at sign-in: derives keys from the password, opens or creates the personal set,
    // then settles the team key by role. An owner must end with a team key that opens or was just
    // created; a plain member is pulled but that result does not count. Only then are the password
    // and HMAC keys stored. Both callbacks run on the main thread, and encodedPassword is zeroed
    // by this call.
    fun generateEncryption(
            apiKey: ApiKey, encodedPassword: ByteArray, teamId: Int, callback: KeyStoredListener, failCallback: ErrorCallback
    ) {
        encryptionApiHelper.apiKey = apiKey
        scope.launch {
            val salt = decodeBase64(apiKey.base64Salt)
            val hmacSalt = decodeBase64(apiKey.base64HMacSalt)
            val keyForHash = salt + hmacSalt

            status = "Init legacy encryption"
            var crypto: CryptoSystem? = null
            try {
                val (encryptionKey, hmacKey) = deriveKeys(apiKey, encodedPassword)

                status = "Init pw hash"
                // The caller's password bytes are wiped right after conversion, so the caller must
                // not rely on that array afterwards.
                val passwordHash = hexToBytes(encodedPassword).also {
                    encodedPassword.fill(0)
                }
                crypto = Crypto.Systems.FromPassword(passwordHash, keyForHash)
                // The hash is wiped as soon as the password system has been built from it.
                passwordHash.fill(0)

                if (crypto.lastError != 0) {
                    status = "Pw hash error ${crypto.lastError}"
                    throw RuntimeException("Create master password CryptoSystem.")
                }

                val alreadyGenerated: Boolean
                val userKeySet = apiKey.personalKeySet
                // Only a set with all three fields non-empty is opened; a missing or partial one
                // leads to creating and posting a new set.
                if (userKeySet?.encryptedPrivateKey?.isNotEmpty() == true
                        && userKeySet.publicKey.isNotEmpty()
                        && userKeySet.encryptedPersonalKey.isNotEmpty()) {
                    status = "Parse existing key pair"
                    alreadyGenerated = decryptPersonalKeys(crypto, userKeySet)
                } else {
                    status = "Init new key pair"
                    AnalyticsTracker.getInstance().trackKeyPairInit()
                    alreadyGenerated = initPersonalKeyPair(crypto)
                }

                status = "Checking is in team"
                // A null account counts as neither in a team nor owner.
                val account = encryptionApiHelper.fetchBulkAccount()
                val hasTeam = account?.team != null

                status = "Requesting team info"
                var teamKeyReady = false
                val isOwner = account?.team?.isOwner ?: false

                // An owner gets teamKeyReady true when the fetched key opens, or after a 404 and a
                // successful create; any other fetch failure leaves it false, and setup fails. A
                // non-owner in a team only pulls, and that result is ignored.
                if (alreadyGenerated && isOwner) {
                    status = "Requesting team encryption key"
                    val getResult = encryptionApiHelper.requestEncryptedEncryptionKey()
                    when (getResult) {
                        is ValueResult -> {
                            val key = getResult.value
                            if (key != null && key.encryptedKey.isNotEmpty()) {
                                teamKeyReady = parseTeamKey(key)
                            } else {
                                status = "Team encryption key response code ${getResult.code}"
                            }
                        }
                        is ApiFailure ->
                            if (getResult.code == HttpURLConnection.HTTP_NOT_FOUND) {
                                teamKeyReady = createTeamKey(teamId)
                            } else {
                                status = "Team encryption key response code ${getResult.code}"
                            }
                    }
                } else if (alreadyGenerated && hasTeam) {
                    pullTeamMemberKey()
                }
                crypto.dispose()
                // Keys made and not owner: stored. Keys made, owner and team key ready: stored.
                // Keys not made: failCallback with the last status.
                if (alreadyGenerated && (!isOwner || teamKeyReady)) {
                    termiusKeyStorage.setPasswordKey(encryptionKey)
                    termiusKeyStorage.setHmacKey(hmacKey)
                    // Only the callback moves to the main thread; all other work stayed on the
                    // scope's single thread.
                    withContext(Dispatchers.Main) {
                        callback.onKeyStored()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        failCallback.onError("Error at the step $status.")
                    }
                }
            } catch (e: Throwable) {
                AppLogger.exception(e)
                Logger.recordException(e)
                crypto?.dispose()
                withContext(Dispatchers.Main) {
                    failCallback.onError("Error at the step $status.")
                }
            }
        }
    }

    companion object {
        /**
         * Uses Base64.DEFAULT, the same flag as encodeBase64, so its output decodes back here.
         */
        fun decodeBase64(message: String): ByteArray {
            return Base64.decode(message, Base64.DEFAULT)
        }

        /**
         * The DEFAULT flag wraps long output with line breaks, so posted and stored strings may
         * contain newlines.
         */
        fun encodeBase64(buffer: ByteArray): String {
            return Base64.encodeToString(buffer, Base64.DEFAULT)
        }
    }
}
