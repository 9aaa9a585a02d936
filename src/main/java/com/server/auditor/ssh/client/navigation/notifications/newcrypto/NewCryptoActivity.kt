package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity

/**
 * Host of the new-encryption migration screens (app/newcrypto fragments), started by the in-app
 * message router, the notifications list and the snippet editor. The screen shown is the one
 * handed to showScreen; with none left the flow ends.
 */
class NewCryptoActivity : TransparentStatusBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_crypto_activity)
    }

    fun showScreen(screen: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.new_crypto_container, screen)
            .commit()
    }

    fun showEmptyState() {
        finish()
    }
}
