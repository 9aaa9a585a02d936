/*
 * Provider list for turning on two-factor authentication, run by its presenter through
 * KeysSyncView. initView asks the presenter to fill the list. showSshKeys receives the providers
 * as SshKeyModel items and builds one clickable row for each, and a click reports that provider's
 * identity to the presenter. showLastSyncTime forwards its second argument to
 * RequireTwoFactorAuthActivity as the chosen provider, and onConfirm closes the activity.
 */
package com.server.auditor.ssh.client.navigation.totp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import app.account.view.KeysSyncView
import app.ui.binding.TwoFactorProviderItemBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.SshKeyModel
import com.server.auditor.ssh.client.navigation.RequireTwoFactorAuthActivity
import com.server.auditor.ssh.client.presenters.totp.ChooseTwoFactorProviderPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * The first step of turning two-factor authentication on: the providers to choose from (argument
 * "action": the intent action of the flow, handed back with the chosen provider).
 */
class ChooseTwoFactorProvider : MvpAppCompatFragment(), KeysSyncView {

    /**
     * The action is read once, when the presenter is first created; a missing one becomes the
     * empty string.
     */
    private val presenter by moxyPresenter { ChooseTwoFactorProviderPresenter(requireArguments().getString("action").orEmpty()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.choose_two_factor_provider_layout, container, false)
        // The title is set straight on the inflated action bar.
        view.findViewById<TextView>(R.id.action_bar_title).setText(R.string.totp_2fa_enter_code_title)
        view.findViewById<View>(R.id.action_bar_back_button).setOnClickListener { presenter.onBackPressed() }
        return view
    }

    override fun initView() = presenter.onRecyclerReady()

    override fun showSshKeys(sshKeysList: List<SshKeyModel>) {
        val list = requireView().findViewById<LinearLayout>(R.id.two_factor_providers_list)
        // Cleared first, so a repeated call replaces the rows instead of appending to them.
        list.removeAllViews()
        for (provider in sshKeysList) {
            // attachToParent is true, so each row is added to the list as it is inflated, in the
            // order of sshKeysList.
            val row = TwoFactorProviderItemBinding.inflate(layoutInflater, list, true)
            row.twoFactorProviderIcon.setImageResource(provider.icon)
            row.twoFactorProviderName.setText(provider.title)
            row.twoFactorProviderDescription.setText(provider.description)
            // Each row reports its provider's identity, not its position in the list.
            row.root.setOnClickListener { presenter.onProviderClicked(provider.identity) }
        }
    }

    /** The chosen provider (0: an authenticator app, 1: Authy) for the flow's action. */
    override fun showLastSyncTime(message: String, lastSyncInMillis: Long) =
        (requireActivity() as RequireTwoFactorAuthActivity).onProviderChosen(lastSyncInMillis)

    /**
     * Closes the whole activity, not just this step.
     */
    override fun onConfirm() = requireActivity().finish()

    companion object {
        // A null action is stored as null and read back as the empty string through orEmpty.
        fun newInstance(action: String?) = ChooseTwoFactorProvider().apply { arguments = bundleOf("action" to action) }
    }
}
