package com.server.auditor.ssh.client.navigation.totp

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import app.account.view.SshKeyView
import app.ui.binding.InstallAuthyLayoutBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.InstallAuthyPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * Authy chosen: the app is to be installed first (argument "token": the flow's security token).
 * The steps after it (phone number, SMS code) are not in the build, so Approve ends the flow.
 */
class InstallAuthy : MvpAppCompatFragment(), SshKeyView {

    private val presenter by moxyPresenter { InstallAuthyPresenter(requireArguments().getString("token").orEmpty()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val views = InstallAuthyLayoutBinding.inflate(inflater, container, false)
        views.actionBar.actionBarTitle.setText(R.string.install_authy_title)
        views.actionBar.actionBarBackButton.setOnClickListener { presenter.onBackPressed() }
        views.authyInstructionLink.setOnClickListener { presenter.onInstructionsLinkClicked() }
        views.approveButton.setOnClickListener { presenter.onApproveButtonClicked() }
        return views.root
    }

    override fun initView() = Unit

    /** The instructions link: Authy's download page. */
    override fun closeKeyDialog() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.install_authy_link_url))))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), R.string.two_factor_no_provider_app, Toast.LENGTH_SHORT).show()
        }
    }

    /** Approve: no further Authy step is in the build; the flow ends without a change. */
    override fun showKeyError(passphrase: String) = requireActivity().finish()

    override fun onConfirm() = requireActivity().onBackPressedDispatcher.onBackPressed()

    companion object {
        fun newInstance(token: String) = InstallAuthy().apply { arguments = bundleOf("token" to token) }
    }
}
