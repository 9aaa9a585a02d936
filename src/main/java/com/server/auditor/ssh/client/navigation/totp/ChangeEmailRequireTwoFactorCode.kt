package com.server.auditor.ssh.client.navigation.totp

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import api.ChangeEmailRequest
import app.ui.binding.Totp2faEnterCodeBinding
import com.server.auditor.ssh.client.R

/**
 * The two-factor code step of an e-mail change: the change-e-mail screen hands over the new e-mail
 * and the password (arguments "email", "encodedPasswordHex"); the change is sent again with the
 * code the user enters.
 */
class ChangeEmailRequireTwoFactorCode : Fragment(), ChangeEmailRequest.ChangeEmailRequestListener {

    private val changeEmailRequest = ChangeEmailRequest(this)
    private var binding: Totp2faEnterCodeBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val views = Totp2faEnterCodeBinding.inflate(inflater, container, false)
        binding = views
        views.actionBar.actionBarTitle.text = getString(R.string.totp_2fa_enter_code_title)
        views.actionBar.actionBarBackButton.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        views.confirmButton.isEnabled = false
        views.totp2faCodeInput.doAfterTextChanged {
            views.totp2faCodeLayout.error = null
            views.confirmButton.isEnabled = !it.isNullOrBlank()
        }
        views.confirmButton.setOnClickListener {
            views.confirmButton.isEnabled = false
            val arguments = requireArguments()
            changeEmailRequest.changeEmail(
                arguments.getString("email").orEmpty(),
                arguments.getString("encodedPasswordHex").orEmpty().toByteArray(Charsets.UTF_8),
                views.totp2faCodeInput.text.toString().trim()
            )
        }
        return views.root
    }

    /** The request answers on a background thread; the screen is updated on the main one. */
    private fun showError(message: String) {
        activity?.runOnUiThread {
            binding?.totp2faCodeLayout?.error = message.ifEmpty { getString(R.string.login_registration_unexpected_error) }
            binding?.confirmButton?.isEnabled = true
        }
    }

    override fun onChangeEmailSuccessfully(email: String) {
        activity?.runOnUiThread {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    override fun onChangeEmailOTPError(errorMessage: String) = showError(errorMessage)

    override fun onChangeEmailFailed(errorMessage: String) = showError(errorMessage)

    override fun onChangeEmailNetworkError() = showError(getString(R.string.toast_internet_available))

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        changeEmailRequest.cancel()
        super.onDestroy()
    }
}
