// Stand-in for Google's account picker (a sign-in service that is not rebuilt): it picks the device's
// Google account that the setting sso.google.email names and closes with it.
package inappmessage

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class GoogleAccountPickerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val email = System.getProperty(AuthCallbacks.GOOGLE_EMAIL_PROPERTY)
        setResult(if (email.isNullOrEmpty()) RESULT_CANCELED else RESULT_OK, Intent().putExtra(EMAIL_EXTRA, email))
        finish()
    }

    companion object {
        const val EMAIL_EXTRA = "email"
    }
}
