package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import app.account.view.ChangeEmailView
import app.crypto.HashUtils
import app.ui.binding.ChangeEmailBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.ChangeEmailPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * The account's change-e-mail screen (the "change_email_flow" feature), run by ChangeEmailPresenter:
 * a new e-mail confirmed with the password; an account with 2FA on goes on to the code step.
 */
class ChangeEmail : MvpAppCompatFragment(), ChangeEmailView {

    private val presenter by moxyPresenter { ChangeEmailPresenter() }
    private var binding: ChangeEmailBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val views = ChangeEmailBinding.inflate(inflater, container, false)
        binding = views
        views.toolbar.actionBarTitle.text = getString(R.string.change_email_title)
        views.toolbar.actionBarBackButton.setOnClickListener { presenter.onBackPressed() }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
        views.confirmButton.isEnabled = false
        views.emailInputField.doAfterTextChanged {
            presenter.onEmailEntered(email())
            updateConfirmButton()
        }
        views.passwordInputField.doAfterTextChanged {
            presenter.onPasswordEntered(passwordHex())
            updateConfirmButton()
        }
        views.confirmButton.setOnClickListener { presenter.onConfirmButtonClicked() }
        return views.root
    }

    private fun email() = binding?.emailInputField?.text?.toString()?.trim().orEmpty()

    private fun password() = binding?.passwordInputField?.text?.toString().orEmpty()

    /** The password as the account's requests carry it: the hex of its UTF-8 bytes. */
    private fun passwordHex(): ByteArray =
        HashUtils.toBytes(HashUtils.bytesToHexChars(password().toByteArray(Charsets.UTF_8)))

    private fun updateConfirmButton() {
        binding?.emailInputLayout?.error = null
        binding?.passwordInputLayout?.error = null
        binding?.confirmButton?.isEnabled = email().isNotEmpty() && password().isNotEmpty()
    }

    override fun initView() = Unit

    /** The account's current e-mail. */
    override fun showTitle(title: String) {
        binding?.changeEmailDescription?.text = getString(R.string.change_email_current, title)
    }

    /** An SSO account's e-mail is not changed here. */
    override fun finishWithSuccess() = requireActivity().finish()

    override fun showProgressDialog() {
        binding?.confirmButton?.isEnabled = false
    }

    override fun hideProgressDialog() = updateConfirmButton()

    /** The e-mail is refused. */
    override fun showInfoMessage(message: String) {
        binding?.emailInputLayout?.error = message
    }

    /** The password is refused. */
    override fun showWarningMessage(message: String) {
        binding?.passwordInputLayout?.error = message
    }

    /** The account has 2FA on: the code step, with the new e-mail and the password. */
    override fun showConfirmDialog(message: String, title: String) = findNavController().navigate(
        R.id.action_changeEmail_to_twoFactorCode,
        bundleOf("email" to message, "encodedPasswordHex" to title)
    )

    /** Back: the screen closes. */
    override fun showProgress() = requireActivity().finish()

    /** Changed. */
    override fun showEmptyState() {
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
