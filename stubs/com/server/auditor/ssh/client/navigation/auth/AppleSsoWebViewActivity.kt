// Stand-in for the Apple sign-in web page, a sign-in service that is not rebuilt: it closes at once
// with the result code 0, which the log-in screen reports as a cancelled Apple sign-in.
package com.server.auditor.ssh.client.navigation.auth

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class AppleSsoWebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(0)
        finish()
    }
}
