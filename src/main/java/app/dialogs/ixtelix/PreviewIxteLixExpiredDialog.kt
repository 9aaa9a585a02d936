/*
 * Shows the dialog offered when a preview period has expired, and passes its two button taps to a
 * presenter built with a checkout domain string. The presenter answers through the view methods
 * here. These change the buy button's progress look, open a checkout or team purchase page in a
 * browser, or hand over to a clarification dialog. Each answer runs inside launchWhenStarted, so
 * the work waits until the fragment is at least started, and listeners are bound the same way
 * after the base initView.
 */
package app.dialogs.ixtelix

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.Callback
import com.server.auditor.ssh.client.presenters.ixtelix.PreviewIxteLixExpiredPresenter
import com.server.auditor.ssh.client.widget.ProgressButton
import app.dashboard.TrialPurchaseView
import app.ui.binding.PreviewIxteLixExpiredDialogBinding
import moxy.ktx.moxyPresenter

class PreviewIxteLixExpiredDialog(private val callback: Callback) :
    BaseIxteLixExpiredDialog<PreviewIxteLixExpiredPresenter>(callback), TrialPurchaseView {

    /**
     * moxyPresenter creates the presenter lazily and keeps it across configuration changes; the
     * checkout domain is read from resources when it is first built.
     */
    private val presenterDelegate by moxyPresenter {
        PreviewIxteLixExpiredPresenter(
            getString(R.string.stripe_checkout_url_domain)
        )
    }

    /**
     * Set in onCreateView, so any access before the view exists throws for an uninitialized
     * lateinit.
     */
    private lateinit var binding: PreviewIxteLixExpiredDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base result is ignored; only the inflated binding root becomes this dialog's view.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = PreviewIxteLixExpiredDialogBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        super.initView()
        lifecycleScope.launchWhenStarted {
            bindClickListeners()
        }
    }

    private fun bindClickListeners() {
        binding.buyNowButton.setOnClickListener { onBuyClick(it) }
        binding.skipButton.setOnClickListener { onClarifyClick(it) }
    }

    private fun onBuyClick(view: View) {
        presenter.onBuyNowButtonClicked()
    }

    private fun onClarifyClick(view: View) {
        presenter.onSkipButtonClicked()
    }

    override val presenter: PreviewIxteLixExpiredPresenter
        get() = presenterDelegate

    /**
     * Success and Idle both restore the default look, Loading shows the indeterminate state, and
     * any other state leaves the button unchanged.
     */
    override fun updateBuyNowButtonState(state: ProgressButton.ProgressButtonState) {
        lifecycleScope.launchWhenStarted {
            val isEnabled = (state == ProgressButton.ProgressButtonState.SuccessState
                    || state == ProgressButton.ProgressButtonState.Idle)

            if (isEnabled) {
                binding.buyNowButton.setDefaultButtonState()
            } else if (state == ProgressButton.ProgressButtonState.Loading) {
                binding.buyNowButton.setIndeterminateButtonState()
            }
        }
    }

    override fun openStripeSitePage(checkoutPageUrl: String) {
        lifecycleScope.launchWhenStarted {
            launchUrl(checkoutPageUrl)
        }
    }

    override fun openTrialClarificationDialog() {
        lifecycleScope.launchWhenStarted {
            // The new dialog gets the same callback and is shown before dismiss, while this
            // fragment is still attached and requireActivity can return its activity.
            IxteLixExpiredClarificationDialog(callback).show(
                requireActivity().supportFragmentManager,
                "ExpiredTrialClarificationDialogTag"
            )
            dismiss()
        }
    }

    private fun launchUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // When no app resolves the view intent, the URL is shown in an alert instead, so the user
        // can still read it.
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.message_could_not_open_browser)
                .setMessage(url)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    override fun openPurchaseTeamSitePage(username: String) {
        lifecycleScope.launchWhenStarted {
            // The account address and username fill the string resource's two format placeholders.
            val purchasePageUrl = getString(
                R.string.billing_address_with_email,
                "https://account.example/",
                username
            )
            launchUrl(purchasePageUrl)
        }
    }

}
