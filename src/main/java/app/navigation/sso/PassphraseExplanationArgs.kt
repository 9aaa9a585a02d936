/*
 * Holds the arguments of the passphrase explanation step and moves them to and from a Bundle under
 * fixed keys. Builder makes an instance from plain values, toBundle writes it, and fromBundle
 * reads it back.
 */
package app.navigation.sso

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs

/** Arguments of the single sign-on flow's passphrase step: the account's e-mail and sign-in token, the feature and sign-in type. */
class PassphraseExplanationArgs private constructor(
    val emailKey: String,
    val firebaseTokenKey: String,
    val featureType: Int,
    val authType: Int,
    val needSyncKeysAndPasswords: Boolean,
) : NavArgs {

    /**
     * The constructor is private, so outside code gets instances only through this Builder or
     * fromBundle.
     */
    class Builder(
        private val email: String,
        private val firebaseToken: String,
        private val featureType: Int,
        private val authType: Int,
        private val needSyncKeysAndPasswords: Boolean,
    ) {
        fun build() = PassphraseExplanationArgs(email, firebaseToken, featureType, authType, needSyncKeysAndPasswords)
    }

    /**
     * These keys match fromBundle and the sign-up direction's bundle, so all three must change
     * together.
     */
    fun toBundle(): Bundle = bundleOf(
        "emailKey" to emailKey,
        "firebaseTokenKey" to firebaseTokenKey,
        "featureType" to featureType,
        "authType" to authType,
        "needSyncKeysAndPasswords" to needSyncKeysAndPasswords,
    )

    companion object {
        // A missing key yields defaults: empty strings for email and token, 0 for the ints and
        // false for the flag. So an empty bundle still gives an instance.
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PassphraseExplanationArgs(
            bundle.getString("emailKey").orEmpty(),
            bundle.getString("firebaseTokenKey").orEmpty(),
            bundle.getInt("featureType"),
            bundle.getInt("authType"),
            bundle.getBoolean("needSyncKeysAndPasswords"),
        )
    }
}
