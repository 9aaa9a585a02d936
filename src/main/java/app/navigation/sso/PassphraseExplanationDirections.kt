package app.navigation.sso

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.server.auditor.ssh.client.R

/** From the passphrase explanation on to the SSO sign-up step, with the values it was opened with. */
object PassphraseExplanationDirections {
    fun actionPassphraseExplanationToSignUp(
        email: String,
        firebaseToken: String,
        featureType: Int,
        authType: Int,
        needSyncKeysAndPasswords: Boolean
    ): NavDirections = object : NavDirections {
        override val actionId = R.id.action_passphraseExplanation_to_singleSignOnSignUp
        override val arguments = bundleOf(
            "emailKey" to email,
            "firebaseTokenKey" to firebaseToken,
            "featureType" to featureType,
            "authType" to authType,
            "needSyncKeysAndPasswords" to needSyncKeysAndPasswords,
        )
    }
}
