// Stand-in for the native crypto system that opens the API key the gRPC sign-in sends, sealed
// under the SRP session key: AES-256-GCM, laid out as a 12-byte nonce, then ciphertext and tag.
// The cloud stand-in's SRP login seals it so (app.auth.models.LoginDataSource hands it on).
package app.repo

import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class ApiRepository {

    private var statusCode = 0

    /** The opened key, or an empty array; getStatusCode tells which (0 = opened). */
    fun decryptApiKey(sessionKey: ByteArray, encryptedApiKey: ByteArray): ByteArray = try {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(sessionKey, "AES"),
            GCMParameterSpec(128, encryptedApiKey, 0, NONCE_LENGTH)
        )
        cipher.doFinal(encryptedApiKey, NONCE_LENGTH, encryptedApiKey.size - NONCE_LENGTH).also { statusCode = 0 }
    } catch (e: Exception) {
        statusCode = 1
        ByteArray(0)
    }

    fun getStatusCode(): Int = statusCode

    private companion object {
        const val NONCE_LENGTH = 12
    }
}
