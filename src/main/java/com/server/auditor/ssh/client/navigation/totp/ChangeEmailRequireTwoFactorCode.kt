/*
 * Two-factor code screen of an e-mail change. inflateCodeStep builds it, with Back, code edits and
 * Confirm wired to the presenter. The presenter drives the view through its interface: it sets
 * Confirm's state, starts a wait that disables Confirm and ends one that re-enables Confirm only
 * for a non-blank code, shows error text, pops back, or finishes the activity with RESULT_OK. The
 * binding is held only between onCreateView and onDestroyView, so view calls arriving outside that
 * span change nothing.
 */
package com.server.auditor.ssh.client.navigation.totp

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import app.account.view.ChangeEmailRequireTwoFactorCodeView
import app.ui.binding.Totp2faEnterCodeBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.ChangeEmailRequireTwoFactorCodePresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * The two-factor code step of an e-mail change, run by ChangeEmailRequireTwoFactorCodePresenter:
 * the change-e-mail screen hands over the new e-mail and the password (arguments "email",
 * "encodedPasswordHex"); the change is sent again with the code the user enters.
 */
class ChangeEmailRequireTwoFactorCode : MvpAppCompatFragment(), ChangeEmailRequireTwoFactorCodeView {

    private val presenter by moxyPresenter {
        // requireArguments throws if the fragment was created without arguments; missing keys
        // become empty strings through orEmpty.
        val arguments = requireArguments()
        // The password argument goes to the presenter as the UTF-8 bytes of its text.
        ChangeEmailRequireTwoFactorCodePresenter(
            arguments.getString("email").orEmpty(),
            arguments.getString("encodedPasswordHex").orEmpty().toByteArray(Charsets.UTF_8)
        )
    }
    private var binding: Totp2faEnterCodeBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val views = inflateCodeStep(inflater, container, R.string.totp_2fa_enter_code_title,
            presenter::onBackPressed, presenter::onTwoFactorCodeEntered, presenter::onConfirmButtonClicked)
        binding = views
        // Tied to the view's lifecycle, so the callback goes away with the view and is added again
        // on each onCreateView.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
        return views.root
    }

    override fun initView() = Unit

    override fun updateConfirmButtonEnabling(enabled: Boolean) {
        binding?.confirmButton?.isEnabled = enabled
    }

    override fun showProgressDialog() {
        // No dialog is shown; Confirm is disabled while waiting, so the code cannot be sent a
        // second time.
        binding?.confirmButton?.isEnabled = false
    }

    override fun hideProgressDialog() {
        // Code "123456" re-enables Confirm; an emptied or blank field leaves it off.
        binding?.enableConfirmForCode()
    }

    override fun showErrorMessage(message: String) {
        // An empty message from the presenter falls back to the generic unexpected-error string.
        binding?.totp2faCodeLayout?.error = message.ifEmpty { getString(R.string.login_registration_unexpected_error) }
    }

    /** Back: to the change-e-mail screen. */
    override fun showProgress() {
        findNavController().popBackStack()
    }

    /** Changed. */
    override fun showEmptyState() {
        // RESULT_OK tells the calling screen the change went through, before the activity closes.
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    override fun onDestroyView() {
        // Cleared before super, so the null-safe view calls above do nothing once the view is
        // gone.
        binding = null
        super.onDestroyView()
    }
}
