package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.newcrypto.NewCryptoPresenter
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity

/**
 * Host of the new-encryption migration screens (app/newcrypto fragments), started by the in-app
 * message router, the notifications list and the snippet editor. The screen shown is the one
 * the presenter hands to showScreen; with none left the flow ends.
 */
class NewCryptoActivity : TransparentStatusBarActivity(), NewCryptoPresenter.MainView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_crypto_activity)
        ViewModelProvider(this).get(NewCryptoViewModel::class.java).onMainViewCreated(this)
    }

    override fun showScreen(view: NewCryptoPresenter.ScreenView) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.new_crypto_container, view as Fragment)
            .commit()
    }

    override fun showEmptyState() {
        finish()
    }

    override fun showMessage() {
        Toast.makeText(this, R.string.new_crypto_network_error, Toast.LENGTH_SHORT).show()
    }
}
