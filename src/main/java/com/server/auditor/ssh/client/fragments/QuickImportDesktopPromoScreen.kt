/*
 * Shows the desktop app promo as the view of QuickImportDesktopPromoScreenPresenter. The fragment
 * forwards its three clicks to the presenter. The presenter calls back through the
 * QuickImportPromoView methods to set texts, copy the link, drive the two progress buttons and
 * close the screen. Callbacks that touch views read binding first and do nothing once the view is
 * destroyed.
 */
package com.server.auditor.ssh.client.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.QuickImportDesktopPromoBinding
import app.ui.invite.QuickImportPromoView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.QuickImportDesktopPromoScreenPresenter
import com.server.auditor.ssh.client.presenters.QuickImportDesktopPromoScreenPresenter.PromoMessage
import com.server.auditor.ssh.client.widget.ProgressButton.ProgressButtonState
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * The desktop formats' quick import: hosts of desktop apps are imported by the desktop app, so
 * this screen mails its download link (through the cloud API) or copies it.
 */
class QuickImportDesktopPromoScreen : MvpAppCompatFragment(), QuickImportPromoView {

    /**
     * Created lazily by the moxyPresenter delegate, which attaches this fragment as the
     * presenter's view.
     */
    private val presenter by moxyPresenter { QuickImportDesktopPromoScreenPresenter() }

    private var binding: QuickImportDesktopPromoBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val screen = QuickImportDesktopPromoBinding.inflate(inflater, container, false)
        // Kept only for the view's lifetime; onDestroyView clears it so late callbacks return
        // early.
        binding = screen
        return screen.rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initView() {
        // Called by the presenter; a call arriving without a view returns early.
        val screen = binding ?: return
        screen.actionBar.actionBarTitle.setText(R.string.hosts_quick_import_menu_item)
        screen.actionBar.actionBarBackButton.setOnClickListener { presenter.onCloseButtonClicked() }
        screen.getLinkViaEmailButton.setOnClickListener { presenter.onGetLinkViaEmailButtonClicked() }
        screen.copyDownloadLinkButton.setOnClickListener { presenter.onCopyDownloadLinkButtonClicked() }
    }

    override fun showPromoAction(promoMessage: PromoMessage) {
        val screen = binding ?: return
        // A network error and a timeout show the same text; a custom error shows the presenter's
        // message unchanged.
        screen.errorMessage.text = when (promoMessage) {
            PromoMessage.EmailSent -> getString(R.string.quick_import_email_sent)
            PromoMessage.NetworkError, PromoMessage.TimeoutError -> getString(R.string.quick_import_email_network_error)
            PromoMessage.UnknownError -> getString(R.string.quick_import_email_unknown_error)
            is PromoMessage.CustomError -> promoMessage.errorMessage
        }
    }

    /** Copies the desktop app's download link; the copy button shows it done. */
    override fun showPromoScreen() {
        // requireContext throws if the fragment is no longer attached, so this must be called
        // while it is.
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip has no label, only the link text.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, getString(R.string.quick_import_desktop_download_link)))
        // The presenter is told only after the clip is set, so the copy shows as done once the
        // link is on the clipboard.
        presenter.onDownloadLinkCopied()
    }

    override fun hidePromoScreen() {
        // Popping the back stack returns to the screen that added this one with addToBackStack.
        parentFragmentManager.popBackStack()
    }

    override fun showButtonState(stateIdle: ProgressButtonState) {
        // Drives the email button's state; hideButtonState below drives the copy button's state.
        binding?.getLinkViaEmailButton?.let { applyState(it, stateIdle) }
    }

    override fun hideButtonState(stateIdle: ProgressButtonState) {
        binding?.copyDownloadLinkButton?.let { applyState(it, stateIdle) }
    }

    private fun applyState(button: com.server.auditor.ssh.client.widget.ProgressButton, state: ProgressButtonState) {
        // Loading puts the button in its indeterminate state and SuccessState in its complete
        // state; any other state resets it to default.
        when (state) {
            ProgressButtonState.Loading -> button.setIndeterminateButtonState()
            ProgressButtonState.SuccessState -> button.setCompleteButtonState()
            else -> button.setDefaultButtonState()
        }
    }
}
