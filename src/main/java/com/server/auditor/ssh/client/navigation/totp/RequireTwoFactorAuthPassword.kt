/*
 * Takes the account password or passphrase, hands it to RequireTwoFactorAuthPasswordPresenter, and
 * shows whatever the presenter reports back. The presenter is built once from the "action" and
 * "provider" arguments. After that, the fragment is only its view: it turns the presenter's calls
 * into error text on the input, enables or disables the button, and hands off to
 * RequireTwoFactorAuthActivity for the next screen. The binding lives only between onCreateView
 * and onDestroyView, so every callback reads it null-safely and changes nothing once the view is
 * gone.
 */
package com.server.auditor.ssh.client.navigation.totp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import app.account.view.RequireTwoFactorAuthPasswordView
import app.crypto.HashUtils
import app.ui.binding.RequireTwoFactorAuthPasswordBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.RequireTwoFactorAuthActivity
import com.server.auditor.ssh.client.presenters.totp.RequireTwoFactorAuthPasswordPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * The account password, asked before two-factor authentication is changed (arguments "action":
 * the flow's intent action, "provider": the chosen provider); its security token goes on to the
 * next step.
 */
class RequireTwoFactorAuthPassword : MvpAppCompatFragment(), RequireTwoFactorAuthPasswordView {

    private val presenter by moxyPresenter {
        // getLong gives 0 for a missing "provider", and orEmpty turns a missing action into an
        // empty string, so the presenter never receives null.
        RequireTwoFactorAuthPasswordPresenter(requireArguments().getString("action").orEmpty(), requireArguments().getLong("provider"))
    }
    /**
     * Held so that the presenter's callbacks, which arrive after onCreateView, can reach the
     * views.
     */
    private var binding: RequireTwoFactorAuthPasswordBinding? = null
    /**
     * Looked up on each access and cast each time, so it works only while the fragment is attached
     * to a RequireTwoFactorAuthActivity.
     */
    private val screen get() = requireActivity() as RequireTwoFactorAuthActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val views = RequireTwoFactorAuthPasswordBinding.inflate(inflater, container, false)
        binding = views
        views.actionBar.actionBarTitle.text = getString(R.string.totp_2fa_enter_code_title)
        views.actionBar.actionBarBackButton.setOnClickListener { presenter.onBackPressed() }
        // Editing the field removes any error set through showCheckingError, so an old message
        // disappears as soon as the user types.
        views.editTextPassword.doAfterTextChanged { views.passwordInputLayout.error = null }
        views.confirmButton.setOnClickListener {
            // An empty field is sent on as an empty byte array; this screen does no empty check of
            // its own.
            val password = views.editTextPassword.text?.toString().orEmpty().toByteArray(Charsets.UTF_8)
            // the hex of the password's UTF-8 bytes, as the other password screens hand it on
            presenter.onConfirmButtonClicked(HashUtils.toBytes(HashUtils.bytesToHexChars(password)))
        }
        return views.root
    }

    /**
     * Every show…Error method funnels through here, so every message appears as the error of
     * passwordInputLayout.
     */
    private fun showError(@StringRes message: Int) = showCheckingError(getString(message))

    override fun initView() = Unit

    /** An SSO account proves itself with its encryption passphrase. */
    override fun applySSOForView() {
        binding?.enterPasswordInfoNote?.setText(R.string.enter_encryption_passphrase_title)
        binding?.passwordInputLayout?.setHint(R.string.enter_encryption_passphrase_short_title)
    }

    override fun showEmptyPasswordError() = showError(R.string.error_empty_password)

    override fun showEmptyPassphraseError() = showError(R.string.error_empty_passphrase)

    override fun showIncorrectPasswordError() = showError(R.string.incorrect_password)

    override fun showIncorrectPassphraseError() = showError(R.string.key_editor_wrong_passphrase)

    override fun showNetworkError() = showError(R.string.two_factor_network_error)

    override fun showUnexpectedError() = showError(R.string.login_registration_unexpected_error)

    override fun showOutdatedAppError() = showError(R.string.outdate_alert_message)

    override fun showCheckingError(errorMessage: String) {
        binding?.passwordInputLayout?.error = errorMessage
    }

    /** The check is on its way. */
    override fun showCheckingProgress() {
        // With the button disabled, another tap cannot start a second check until
        // hideCheckingProgress turns it back on.
        binding?.confirmButton?.isEnabled = false
    }

    /** The check has come back. */
    override fun hideCheckingProgress() {
        binding?.confirmButton?.isEnabled = true
    }

    /** An authenticator app's new secret (token, secret, e-mail, otpauth link). */
    override fun showCopyTwoFactorCodeScreen(host: String, userName: String, password: String, port: String) =
        screen.showCopyCode(host, userName, password, port)

    /** Authy: its install screen. */
    override fun showInstallAuthyScreen(warningMessage: String) = screen.showInstallAuthy(warningMessage)

    /** Turning off: the code step. */
    override fun showDisableTwoFactorScreen(message: String) = screen.showDisableCode(message)

    /**
     * Goes back through the activity's dispatcher, so the activity's own back handling decides
     * where the flow returns.
     */
    override fun onConfirm() = screen.onBackPressedDispatcher.onBackPressed()

    override fun onDestroyView() {
        // Cleared so that callbacks arriving after the view is destroyed find null and leave the
        // old views alone.
        binding = null
        super.onDestroyView()
    }

    companion object {
        /**
         * action may be null; bundleOf stores the null, and the presenter then receives an empty
         * string through orEmpty.
         */
        fun newInstance(action: String?, provider: Long) =
            RequireTwoFactorAuthPassword().apply { arguments = bundleOf("action" to action, "provider" to provider) }
    }
}
