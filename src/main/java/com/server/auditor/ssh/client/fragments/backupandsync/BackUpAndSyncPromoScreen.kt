/*
 * The presenter decides what happens, while the fragment wires up the buttons and carries out
 * navigation and closing. The action bar's back button and the system back button both go to the
 * same presenter call. The two forward buttons report to the presenter, which then picks one of
 * the two navigation actions. `finishFlow` closes the whole activity.
 */
package com.server.auditor.ssh.client.fragments.backupandsync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import app.account.view.SecureVaultFlowView
import app.ui.binding.BackUpAndSyncPromoScreenBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.backupandsync.BackUpAndSyncPromoScreenPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** Back up and sync's first screen, as the host editor opens it: set up secure sync, or learn more first. */
class BackUpAndSyncPromoScreen : MvpAppCompatFragment(), SecureVaultFlowView {

    private val presenter by moxyPresenter { BackUpAndSyncPromoScreenPresenter() }

    private var binding: BackUpAndSyncPromoScreenBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val screen = BackUpAndSyncPromoScreenBinding.inflate(inflater, container, false)
        binding = screen
        return screen.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is tied to the view's lifecycle, so it is removed with the view. While it
        // is registered, system back reaches the presenter instead of popping the screen.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackButtonPressed() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initView() {
        // Without a view, no listener is set.
        val screen = binding ?: return
        screen.actionBar.actionBarTitle.setText(R.string.back_up_and_sync_button_title)
        screen.actionBar.actionBarBackButton.setOnClickListener { presenter.onBackButtonPressed() }
        screen.setupSecureSyncButton.setOnClickListener { presenter.onSetupSecureSyncButtonPressed() }
        screen.learnMoreAboutSecureSyncButton.setOnClickListener { presenter.onLearnMoreButtonPressed() }
    }

    override fun navigateToSecureVaultScreen() {
        // This follows the graph's action from this destination to the secure vault screen.
        findNavController().navigate(R.id.action_backUpAndSyncPromo_to_secureVault)
    }

    override fun navigateToSecureSyncSetupScreen() {
        // This follows the graph's action from this destination to the sync setup screen.
        findNavController().navigate(R.id.action_backUpAndSyncPromo_to_secureSyncSetup)
    }

    override fun finishFlow() {
        // This ends the activity, not just this fragment.
        requireActivity().finish()
    }
}
