/*
 * Holds no state of its own: both buttons hand control to the hosting
 * RequireTwoFactorAuthActivity, and the fragment only lays out the screen.
 */
package com.server.auditor.ssh.client.navigation.totp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.ConfigureTwoFactorAuthBinding
import com.server.auditor.ssh.client.navigation.RequireTwoFactorAuthActivity

/** The team requires two-factor authentication: Configure turns it on, Log out signs the account out. */
class ConfigureTwoFactorAuth : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val views = ConfigureTwoFactorAuthBinding.inflate(inflater, container, false)
        // The cast throws ClassCastException if this fragment is shown in any other activity; it
        // runs once per view creation.
        val screen = requireActivity() as RequireTwoFactorAuthActivity
        // Passes true to showProviders as it stands; the activity decides what that flag means.
        views.configureButton.setOnClickListener { screen.showProviders(true) }
        views.logoutButton.setOnClickListener { screen.logout() }
        return views.root
    }
}
