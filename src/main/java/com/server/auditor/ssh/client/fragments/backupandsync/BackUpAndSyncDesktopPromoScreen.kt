package com.server.auditor.ssh.client.fragments.backupandsync

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import app.account.view.ProgressView
import app.ui.binding.BackUpSyncDesktopPromoBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.backupandsync.BackUpAndSyncDesktopPromoScreenPresenter
import com.server.auditor.ssh.client.widget.ProgressButton
import com.server.auditor.ssh.client.widget.ProgressButton.ProgressButtonState
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * The flow's end: the desktop app's download link, mailed to the account's address through the
 * cloud API or copied. Closing it ends the flow.
 */
class BackUpAndSyncDesktopPromoScreen : MvpAppCompatFragment(), ProgressView {

    private val presenter by moxyPresenter { BackUpAndSyncDesktopPromoScreenPresenter() }

    private var binding: BackUpSyncDesktopPromoBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val screen = BackUpSyncDesktopPromoBinding.inflate(inflater, container, false)
        binding = screen
        return screen.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onSystemBackButtonPressed() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initView() {
        val screen = binding ?: return
        screen.actionBar.actionBarTitle.setText(R.string.back_up_and_sync_desktop_promo_title)
        screen.actionBar.actionBarBackButton.setOnClickListener { presenter.onBackButtonPressed() }
        screen.sendLinkViaEmailButton.setOnClickListener { presenter.onSendLinkViaEmailButtonClicked() }
        screen.copyDownloadLinkButton.setOnClickListener { presenter.onCopyDownloadLinkButtonClicked() }
    }

    /** The copy button's state. */
    override fun hideButtonError(buttonState: ProgressButtonState) {
        binding?.copyDownloadLinkButton?.let { applyState(it, buttonState) }
    }

    /** Copies the desktop app's download link while the copy button shows its progress. */
    override fun disableButton() {
        try {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(null, getString(R.string.quick_import_desktop_download_link)))
            presenter.onDownloadLinkCopied()
        } catch (e: RuntimeException) {
            presenter.onDownloadLinkNotCopied()
        }
    }

    /** A new mail is asked for: the last message goes. */
    override fun enableButton() {
        binding?.errorMessage?.text = ""
    }

    /** The mail button's state; a sent mail says so. */
    override fun showButtonProgress(buttonState: ProgressButtonState) {
        val screen = binding ?: return
        applyState(screen.sendLinkViaEmailButton, buttonState)
        if (buttonState == ProgressButtonState.SuccessState) screen.errorMessage.setText(R.string.quick_import_email_sent)
    }

    /** The mail timed out. */
    override fun showLoading() {
        binding?.errorMessage?.setText(R.string.quick_import_email_network_error)
    }

    /** No connection for the mail. */
    override fun showContent() {
        binding?.errorMessage?.setText(R.string.quick_import_email_network_error)
    }

    /** The mail failed for an unknown reason. */
    override fun hideButtonProgress() {
        binding?.errorMessage?.setText(R.string.quick_import_email_unknown_error)
    }

    override fun showErrorMessage(message: String) {
        binding?.errorMessage?.text = message
    }

    /** Closing the promo ends the flow. */
    override fun hideLoading() {
        requireActivity().finish()
    }

    private fun applyState(button: ProgressButton, state: ProgressButtonState) {
        when (state) {
            ProgressButtonState.Loading -> button.setIndeterminateButtonState()
            ProgressButtonState.SuccessState -> button.setCompleteButtonState()
            else -> button.setDefaultButtonState()
        }
    }
}
