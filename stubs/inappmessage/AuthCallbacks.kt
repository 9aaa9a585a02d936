// Stand-in for the Google / Firebase sign-in manager, a sign-in service that is not rebuilt: there is
// no Google client, so the Google button starts nothing, and a sign-in result is answered as failed.
package inappmessage

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInClient

class AuthCallbacks(private val activity: Activity, private val listener: Listener) {

    interface Listener {
        fun onGoogleAuthSuccess(token: String, email: String)
        fun onGoogleAuthFailed(error: String)
    }

    val googleSignInClient: GoogleSignInClient? = null

    fun signOut() = Unit

    fun startSignIn(intent: Intent?) {
        listener.onGoogleAuthFailed("Google sign-in is not available.")
    }
}
