/*
 * Shows a dialog for a team whose extension was rejected. It passes button taps to a Moxy
 * presenter and carries out the presenter's view commands: updating progress buttons, opening web
 * pages, showing an error dialog or moving to other screens. The presenter is built from the team
 * id and a checkout domain string and calls back through the PurchaseTeamView methods. Each of
 * those defers its UI work with launchWhenStarted, so it runs only while the lifecycle is at least
 * started. The binding is set in onCreateView, and initView and every state callback read it.
 */
package app.dialogs.ixtelix

import analytics.AnalyticsConstants
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.dashboard.PurchaseTeamView
import app.ui.binding.IxteLixExtensionRejectedDialogBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.Callback
import com.server.auditor.ssh.client.navigation.ProTrialExpiredActivity
import com.server.auditor.ssh.client.presenters.ixtelix.IxteLixExtensionRejectedPresenter
import com.server.auditor.ssh.client.widget.ProgressButton
import moxy.ktx.moxyPresenter

class IxteLixExtensionRejectedDialog(
    private val teamId: Int,
    private val navigationCallback: Callback
) : BaseIxteLixExpiredDialog<IxteLixExtensionRejectedPresenter>(navigationCallback), PurchaseTeamView {

    /**
     * The factory runs when moxyPresenter first builds the presenter, and getString needs the
     * fragment attached to a context at that moment.
     */
    override val presenter by moxyPresenter(factory = {
        IxteLixExtensionRejectedPresenter(
            teamId,
            getString(R.string.stripe_checkout_url_domain)
        )
    })

    /**
     * Given to the error dialog: retry asks the presenter to resend its last request, and cancel
     * abandons the extension.
     */
    private val oopsDialogListener = object : OopsIxteLixExpiredDialog.ActionListener {
        override fun onRetry() {
            presenter.retryLastRequest()
        }

        override fun onCancel() {
            presenter.cancelIxteLixExtension()
        }
    }

    private lateinit var binding: IxteLixExtensionRejectedDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding is lateinit, so any read of it before this assignment throws
        // UninitializedPropertyAccessException.
        binding = IxteLixExtensionRejectedDialogBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        super.initView()
        // Listeners are bound only once the fragment reaches the started state, so taps cannot
        // reach the presenter earlier.
        lifecycleScope.launchWhenStarted {
            bindClickListeners()
        }
    }

    override fun navigateBack() {
        lifecycleScope.launchWhenStarted {
            // The clarification dialog goes on the activity's fragment manager, so it stays shown
            // after this dialog is dismissed on the next line.
            IxteLixExpiredClarificationDialog(navigationCallback).show(requireActivity().supportFragmentManager,
                EXPIRED_TRIAL_CLARIFICATION_DIALOG_TAG)
            dismiss()
        }
    }

    override fun navigateToChooseTeamPlanScreen() {
        lifecycleScope.launchWhenStarted {
            ProTrialExpiredActivity.start(requireContext(), AnalyticsConstants.ChoosePlanSource.TRIAL_EXPIRED)
            dismiss()
        }
    }

    private fun bindClickListeners() {
        binding.buyNowButton.setOnClickListener {
            presenter.onBuyNowButtonClicked()
        }
        binding.contactUsButton.setOnClickListener {
            presenter.onContactUsButtonClicked()
        }
        binding.deactivateTeamButton.setOnClickListener {
            presenter.onDeactivateTeamButtonClicked()
        }
    }

    override fun updateBuyNowButtonState(buttonState: ProgressButton.ProgressButtonState) {
        lifecycleScope.launchWhenStarted {
            // Success and Error both put the button back to its default look, Loading shows the
            // spinner, and every other state changes nothing.
            when (buttonState) {
                ProgressButton.ProgressButtonState.SuccessState, ProgressButton.ProgressButtonState.Error -> {
                    binding.buyNowButton.setDefaultButtonState()
                }
                ProgressButton.ProgressButtonState.Loading -> {
                    binding.buyNowButton.setIndeterminateButtonState()
                }
                else -> {}
            }
        }
    }

    override fun updateDeactivateTeamButtonState(buttonState: ProgressButton.ProgressButtonState) {
        lifecycleScope.launchWhenStarted {
            when (buttonState) {
                ProgressButton.ProgressButtonState.SuccessState -> {
                    // The completion listener is set before the complete animation starts, so the
                    // presenter hears when the animation ends.
                    binding.deactivateTeamButton.setOnCompleteListener {
                        presenter.onDeactivateTeamButtonAnimationCompleted()
                    }
                    binding.deactivateTeamButton.setCompleteButtonState(false)
                }
                ProgressButton.ProgressButtonState.Error -> {
                    // Error and Loading replace the listener with an empty one, so a listener left
                    // from an earlier success state cannot fire.
                    binding.deactivateTeamButton.setOnCompleteListener { }
                    binding.deactivateTeamButton.setDefaultButtonState()
                }
                ProgressButton.ProgressButtonState.Loading -> {
                    binding.deactivateTeamButton.setOnCompleteListener { }
                    binding.deactivateTeamButton.setIndeterminateButtonState()
                }
                else -> {}
            }
        }
    }

    override fun openPurchaseTeamSite(username: String) {
        lifecycleScope.launchWhenStarted {
            // The billing address string resource is formatted with the account base address and
            // the username as its arguments.
            openBrowserUrl(getString(R.string.billing_address_with_email, "https://account.vendor.example/", username))
        }
    }

    override fun navigateToErrorDialog() {
        lifecycleScope.launchWhenStarted {
            OopsIxteLixExpiredDialog(oopsDialogListener)
                .show(requireActivity().supportFragmentManager, OOPS_EXPIRED_TEAM_TRIAL_DIALOG_TAG)
        }
    }

    private fun openBrowserUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI. In
        // that case an alert shows the URL instead of calling startActivity, which would throw.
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

    override fun openStripeSitePage(checkoutPageUrl: String) {
        lifecycleScope.launchWhenStarted {
            openBrowserUrl(checkoutPageUrl)
        }
    }

    override fun openSupportSitePage() {
        lifecycleScope.launchWhenStarted {
            openBrowserUrl(getString(R.string.support_new_request_url))
        }
    }

    /**
     * Tags name the dialogs that are added to the activity's fragment manager.
     */
    companion object {
        private const val OOPS_EXPIRED_TEAM_TRIAL_DIALOG_TAG =
            "OopsIxteLixExpiredDialogTag"
        private const val EXPIRED_TRIAL_CLARIFICATION_DIALOG_TAG =
            "ExpiredTrialClarificationDialogTag"
    }
}
