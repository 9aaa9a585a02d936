// Stand-in for the Google / Firebase sign-in manager, a sign-in service that is not rebuilt. The
// setting sso.google.email (a system property) names the device's Google account: with it set, the
// Google button opens the stand-in account picker (GoogleAccountPickerActivity), and its answer is
// turned into a sign-in token for that e-mail, which the cloud API stand-in's exchange accepts.
// Without it there is no Google client, so the Google button starts nothing.
package inappmessage

import android.app.Activity
import android.content.Intent
import android.util.Base64
import com.google.android.gms.auth.api.signin.GoogleSignInClient

class AuthCallbacks(private val activity: Activity, private val listener: Listener) {

    interface Listener {
        fun onGoogleAuthSuccess(token: String, email: String)
        fun onGoogleAuthFailed(error: String)
    }

    val googleSignInClient: GoogleSignInClient? = System.getProperty(GOOGLE_EMAIL_PROPERTY)?.let {
        object : GoogleSignInClient() {
            override val signInIntent: Intent get() = Intent(activity, GoogleAccountPickerActivity::class.java)
            override fun signOut() = Unit
        }
    }

    fun signOut() = Unit

    fun startSignIn(intent: Intent?) {
        val email = intent?.getStringExtra(GoogleAccountPickerActivity.EMAIL_EXTRA)
        if (email.isNullOrEmpty()) {
            listener.onGoogleAuthFailed("Google sign-in is not available.")
        } else {
            listener.onGoogleAuthSuccess(signInToken("google", email), email)
        }
    }

    companion object {
        /** Setting: the e-mail of the device's Google account. */
        const val GOOGLE_EMAIL_PROPERTY = "sso.google.email"

        /** The stand-in sign-in services' token for an e-mail, as the cloud stand-in reads it back. */
        fun signInToken(provider: String, email: String): String =
            Base64.encodeToString("$provider|$email".toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)
    }
}
