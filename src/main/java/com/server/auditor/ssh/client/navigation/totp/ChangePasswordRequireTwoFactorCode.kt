/*
 * Two-factor code screen that sends the password change itself through ChangePasswordRequest,
 * without a presenter. Confirm requires a non-empty trimmed code, disables itself and sends the
 * new and old password bytes with the code. The request reports through the listener methods, and
 * each ends either in showError, which puts a message under the field and re-enables Confirm, or
 * in finishing the activity with RESULT_OK. Replies are moved to the main thread and touch views
 * only while binding is set. The request is cancelled in onDestroy.
 */
package com.server.auditor.ssh.client.navigation.totp

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import api.ChangePasswordRequest
import app.ui.binding.Totp2faEnterCodeBinding
import app.util.formatAsMmSs
import com.server.auditor.ssh.client.R

/**
 * Second step of a password change on an account with two-factor auth: the code from the
 * authenticator app is sent with the old and new password that ChangePassword passed on (as hex).
 */
class ChangePasswordRequireTwoFactorCode : Fragment(), ChangePasswordRequest.ChangePasswordRequestListener {

    private var binding: Totp2faEnterCodeBinding? = null
    /**
     * Created with the fragment rather than the view, so one request object serves every view of
     * this fragment and is cancelled only in onDestroy.
     */
    private val request = ChangePasswordRequest(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = Totp2faEnterCodeBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.actionBar.actionBarTitle.text = getString(R.string.change_master_password_title)
        binding.actionBar.actionBarBackButton.setOnClickListener { findNavController().navigateUp() }
        binding.confirmButton.setOnClickListener {
            // Surrounding spaces are dropped, so " 123456 " is sent as "123456" and a field
            // holding only spaces counts as empty.
            val code = binding.totp2faCodeInput.text?.toString().orEmpty().trim()
            if (code.isEmpty()) {
                binding.totp2faCodeLayout.error = getString(R.string.two_factor_code_required)
            } else {
                binding.totp2faCodeLayout.error = null
                // Stays disabled until a reply reaches showError or success finishes the activity,
                // so one tap sends one request.
                binding.confirmButton.isEnabled = false
                val arguments = requireArguments()
                // The argument strings are passed as their UTF-8 bytes in this order: new
                // password, old password, then the code.
                request.changePassword(
                    arguments.getString("encodedNewPasswordHex").orEmpty().toByteArray(),
                    arguments.getString("encodedOldPasswordHex").orEmpty().toByteArray(),
                    code
                )
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cancellation is tied to the fragment's end, matching where request is created.
        request.cancel()
        super.onDestroy()
    }

    /** The request answers off the main thread; the message goes under the code field. */
    private fun showError(message: String) {
        activity?.runOnUiThread {
            // binding is null once the view is destroyed, so a reply arriving later is dropped.
            binding?.let {
                it.totp2faCodeLayout.error = message
                // Confirm is enabled again so the user can correct the code and retry.
                it.confirmButton.isEnabled = true
            }
        }
    }

    private fun showError(messageId: Int) {
        // context is null once the fragment is detached, and the message is then dropped.
        context?.let { showError(it.getString(messageId)) }
    }

    override fun onChangePasswordSuccessfully() {
        activity?.runOnUiThread {
            // Runs on the UI thread because the reply may not; RESULT_OK tells the caller the
            // password changed.
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    override fun onChangePasswordOTPError(errorMessage: String) = showError(errorMessage)

    override fun onChangePasswordFailed(errorMessage: String) =
        if (errorMessage.isEmpty()) showError(R.string.password_change_failed) else showError(errorMessage)

    override fun onChangePasswordNetworkError() = showError(R.string.toast_internet_available)

    override fun onChangePasswordThrottled(timeout: Int) {
        // formatAsMmSs turns timeout into the text placed in the throttling message.
        context?.let { showError(it.getString(R.string.new_crypto_migration_security_token_throttled_mm_ss, timeout.formatAsMmSs())) }
    }

    override fun onChangePasswordBlocked() = showError(R.string.new_crypto_migration_security_token_throttled_later)

    override fun onChangePasswordBadRequest() = showError(R.string.password_change_failed)

    override fun onChangePasswordError() = showError(R.string.password_change_failed)

    override fun onChangePasswordUnexpectedError() = showError(R.string.password_change_failed)
}
