/*
 * With no presenter, `onViewCreated` calls `initView` itself, and the buttons call this fragment's
 * own view methods. Back pops the navigation back stack, and the setup button follows the action
 * to the sync setup. The binding is cleared in `onDestroyView`.
 */
package com.server.auditor.ssh.client.fragments.backupandsync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.account.view.SecureSyncView
import app.ui.binding.BackUpAndSyncSecureVaultScreenBinding
import com.server.auditor.ssh.client.R

/**
 * The promo's "Learn more": how the vault keeps the data safe, and on to the sync setup. No
 * presenter drives it, so the screen answers its own view calls.
 */
class BackUpAndSyncSecureVaultScreen : Fragment(), SecureSyncView {

    private var binding: BackUpAndSyncSecureVaultScreenBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val screen = BackUpAndSyncSecureVaultScreenBinding.inflate(inflater, container, false)
        binding = screen
        return screen.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run after `onCreateView` has set the binding; otherwise `initView` returns
        // without wiring anything.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initView() {
        val screen = binding ?: return
        screen.actionBar.actionBarTitle.setText(R.string.back_up_and_sync_secure_vault_title)
        screen.actionBar.actionBarBackButton.setOnClickListener { navigateBack() }
        screen.setupSecureSyncButton.setOnClickListener { navigateToSecureSyncSetupScreen() }
    }

    override fun navigateToSecureSyncSetupScreen() {
        findNavController().navigate(R.id.action_secureVault_to_secureSyncSetup)
    }

    override fun navigateBack() {
        // This returns to the destination that navigated here.
        findNavController().popBackStack()
    }
}
