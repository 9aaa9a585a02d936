package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import api.ChangeEmailRequest
import app.crypto.HashUtils
import app.ui.binding.ChangeEmailBinding
import com.server.auditor.ssh.client.R

/**
 * The account's change-e-mail screen (the "change_email_flow" feature): a new e-mail confirmed
 * with the password; an account with 2FA on goes on to the code step.
 */
class ChangeEmail : Fragment(), ChangeEmailRequest.ChangeEmailRequestListener {

    private val changeEmailRequest = ChangeEmailRequest(this)
    private var binding: ChangeEmailBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val views = ChangeEmailBinding.inflate(inflater, container, false)
        binding = views
        views.toolbar.actionBarTitle.text = getString(R.string.change_email_title)
        views.toolbar.actionBarBackButton.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        views.confirmButton.isEnabled = false
        views.emailInputField.doAfterTextChanged { updateConfirmButton() }
        views.passwordInputField.doAfterTextChanged { updateConfirmButton() }
        views.confirmButton.setOnClickListener {
            views.confirmButton.isEnabled = false
            changeEmailRequest.changeEmail(email(), passwordHex(), null)
        }
        return views.root
    }

    private fun email() = binding?.emailInputField?.text?.toString()?.trim().orEmpty()

    private fun password() = binding?.passwordInputField?.text?.toString().orEmpty()

    /** The password as the account's requests carry it: the hex of its UTF-8 bytes. */
    private fun passwordHex(): ByteArray =
        HashUtils.toBytes(HashUtils.bytesToHexChars(password().toByteArray(Charsets.UTF_8)))

    private fun updateConfirmButton() {
        binding?.emailInputLayout?.error = null
        binding?.confirmButton?.isEnabled = email().isNotEmpty() && password().isNotEmpty()
    }

    override fun onChangeEmailSuccessfully(email: String) {
        activity?.runOnUiThread {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    override fun onChangeEmailOTPError(errorMessage: String) {
        activity?.runOnUiThread {
            binding?.confirmButton?.isEnabled = true
            findNavController().navigate(
                R.id.action_changeEmail_to_twoFactorCode,
                bundleOf("email" to email(), "encodedPasswordHex" to String(passwordHex(), Charsets.UTF_8))
            )
        }
    }

    override fun onChangeEmailFailed(errorMessage: String) {
        activity?.runOnUiThread {
            binding?.emailInputLayout?.error = errorMessage.ifEmpty { getString(R.string.login_registration_unexpected_error) }
            binding?.confirmButton?.isEnabled = true
        }
    }

    override fun onChangeEmailNetworkError() {
        activity?.runOnUiThread {
            binding?.emailInputLayout?.error = getString(R.string.toast_internet_available)
            binding?.confirmButton?.isEnabled = true
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        changeEmailRequest.cancel()
        super.onDestroy()
    }
}
