// Stand-in for the Apple sign-in web page, a sign-in service that is not rebuilt. The setting
// sso.apple.email (a system property) names the device's Apple account: with it set, the page closes
// at once with the result code 1 and a sign-in token for that e-mail (which the cloud API stand-in's
// exchange accepts); without it, with the result code 0, which the log-in screen reports as a
// cancelled Apple sign-in.
package com.server.auditor.ssh.client.navigation.auth

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import inappmessage.AuthCallbacks

class AppleSsoWebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val email = System.getProperty(APPLE_EMAIL_PROPERTY)
        if (email.isNullOrEmpty()) setResult(0) else setResult(1, Intent()
            .putExtra("apple_sso_firebase_token_key", AuthCallbacks.signInToken("apple", email))
            .putExtra("apple_sso_email_key", email))
        finish()
    }

    companion object {
        /** Setting: the e-mail of the device's Apple account. */
        const val APPLE_EMAIL_PROPERTY = "sso.apple.email"
    }
}
