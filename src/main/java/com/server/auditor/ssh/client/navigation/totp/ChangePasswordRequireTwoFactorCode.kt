package com.server.auditor.ssh.client.navigation.totp

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import api.ChangePasswordRequest
import app.ui.binding.Totp2faEnterCodeBinding
import app.util.TimeFormatter
import com.server.auditor.ssh.client.R

/**
 * The two-factor code step of a password change: the change-password screen hands over both
 * passwords (arguments "encodedOldPasswordHex", "encodedNewPasswordHex"); the change is sent again
 * with the code the user enters.
 */
class ChangePasswordRequireTwoFactorCode : Fragment(), ChangePasswordRequest.ChangePasswordRequestListener {

    private val changePasswordRequest = ChangePasswordRequest(this)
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
        views.confirmButton.setOnClickListener { onConfirm(views.totp2faCodeInput.text.toString().trim()) }
        return views.root
    }

    private fun onConfirm(code: String) {
        binding?.confirmButton?.isEnabled = false
        val arguments = requireArguments()
        changePasswordRequest.changePassword(
            arguments.getString("encodedNewPasswordHex").orEmpty().toByteArray(Charsets.UTF_8),
            arguments.getString("encodedOldPasswordHex").orEmpty().toByteArray(Charsets.UTF_8),
            code
        )
    }

    /** The request answers on a background thread; the screen is updated on the main one. */
    private fun showError(message: String) {
        activity?.runOnUiThread {
            binding?.totp2faCodeLayout?.error = message
            binding?.confirmButton?.isEnabled = true
        }
    }

    override fun onChangePasswordSuccessfully() {
        activity?.runOnUiThread {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    override fun onChangePasswordOTPError(errorMessage: String) = showError(errorMessage)

    override fun onChangePasswordFailed(errorMessage: String) = showError(errorMessage)

    override fun onChangePasswordNetworkError() = showError(getString(R.string.toast_internet_available))

    override fun onChangePasswordBadRequest() = showError(getString(R.string.login_registration_unexpected_error))

    override fun onChangePasswordBlocked() = showError(getString(R.string.login_registration_unexpected_error))

    override fun onChangePasswordError() = showError(getString(R.string.login_registration_unexpected_error))

    override fun onChangePasswordThrottled(timeout: Int) =
        showError(getString(R.string.new_crypto_migration_security_token_throttled_mm_ss, TimeFormatter.formatAsMmSs(timeout)))

    override fun onChangePasswordUnexpectedError() = showError(getString(R.string.login_registration_unexpected_error))

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        changePasswordRequest.cancel()
        super.onDestroy()
    }
}
