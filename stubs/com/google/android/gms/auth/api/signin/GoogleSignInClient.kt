// Stand-in for the Google sign-in client type (a sign-in service that is not rebuilt); no instance is
// made (see inappmessage.AuthCallbacks).
package com.google.android.gms.auth.api.signin

import android.content.Intent

abstract class GoogleSignInClient {
    abstract val signInIntent: Intent
    abstract fun signOut()
}
