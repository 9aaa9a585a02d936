/*
 * Shows the secret of a new authenticator-app registration and relays each button tap to
 * TwoFactorCopyCodePresenter. The presenter is built once from four of the arguments and answers
 * through the TwoFactorVerificationView callbacks below. Those callbacks fill the description and
 * secret fields, copy to the clipboard, show a toast, move RequireTwoFactorAuthActivity to the
 * code step, or open the otpauth link. The "link" argument is read only by this fragment and is
 * never given to the presenter. The binding exists only between onCreateView and onDestroyView, so
 * callbacks outside that window change nothing on screen.
 */
package com.server.auditor.ssh.client.navigation.totp

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import app.account.view.TwoFactorVerificationView
import app.ui.binding.Totp2faCopyCodeBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.RequireTwoFactorAuthActivity
import com.server.auditor.ssh.client.presenters.totp.TwoFactorCopyCodePresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * The secret of a new authenticator-app registration, to copy into the app (arguments "token",
 * "secret", "issuer", "email" and "link", the app's otpauth link); Continue asks for a code.
 */
class TwoFactorCopyCode : MvpAppCompatFragment(), TwoFactorVerificationView {

    private val presenter by moxyPresenter {
        // requireArguments throws if the fragment has no arguments; newInstance always sets all
        // five, and missing strings become empty through orEmpty.
        val arguments = requireArguments()
        TwoFactorCopyCodePresenter(
            arguments.getString("token").orEmpty(),
            arguments.getString("secret").orEmpty(),
            arguments.getString("issuer").orEmpty(),
            arguments.getString("email").orEmpty(),
        )
    }
    private var binding: Totp2faCopyCodeBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val views = Totp2faCopyCodeBinding.inflate(inflater, container, false)
        binding = views
        views.actionBar.actionBarTitle.text = getString(R.string.totp_2fa_enter_code_title)
        views.actionBar.actionBarBackButton.setOnClickListener { presenter.onBackPressed() }
        views.copyButton.setOnClickListener { presenter.onCopyCodeButtonClicked() }
        views.continueButton.setOnClickListener { presenter.onContinueButtonClicked() }
        views.open2faProviderAppButton.setOnClickListener { presenter.onOpen2FAProviderAppButtonClicked() }
        return views.root
    }

    override fun initView() = Unit

    override fun showProviderDetails(providerId: String, redirectUrl: String, providerName: String) {
        // providerId and redirectUrl become the format arguments of the description string, in
        // that order; providerName is not used here.
        binding?.totp2faCopyCodeDescription?.text = getString(R.string.two_factor_copy_code_description, providerId, redirectUrl)
    }

    /** The secret to copy. */
    override fun showInfoMessage(message: String) {
        binding?.totp2faCodeField?.text = message
    }

    /** Copy: the secret goes to the clipboard. */
    override fun showErrorMessage(message: String) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // setPrimaryClip replaces whatever the clipboard held before with the message as plain
        // text.
        clipboard.setPrimaryClip(ClipData.newPlainText("secret", message))
    }

    /**
     * Shows only a toast; the screen stays where it is.
     */
    override fun navigateToRecovery() = Toast.makeText(requireContext(), R.string.copy_finished, Toast.LENGTH_SHORT).show()

    /** Continue: the code step, with the flow's token. */
    override fun showWarningMessage(message: String) = (requireActivity() as RequireTwoFactorAuthActivity).showEnableCode(message)

    /** Opens the authenticator app with the registration's link. */
    override fun navigateBack() {
        try {
            // A missing link becomes an empty string, which still parses into a Uri. If no
            // installed app handles the Uri, startActivity throws ActivityNotFoundException and
            // the toast below is shown instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(requireArguments().getString("link").orEmpty())))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), R.string.two_factor_no_provider_app, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Goes back through the activity's dispatcher, so the activity's back handling decides which
     * screen comes next.
     */
    override fun onConfirm() = requireActivity().onBackPressedDispatcher.onBackPressed()

    override fun onDestroyView() {
        // Cleared so callbacks that come after the view is gone find null and do nothing.
        binding = null
        super.onDestroyView()
    }

    companion object {
        /**
         * All five values are stored as strings; "link" is used only by navigateBack.
         */
        fun newInstance(token: String, secret: String, issuer: String, email: String, link: String) = TwoFactorCopyCode().apply {
            arguments = bundleOf("token" to token, "secret" to secret, "issuer" to issuer, "email" to email, "link" to link)
        }
    }
}
