/*
 * Runs the sign-in step that asks for a two-factor one-time code, as the view of a Moxy presenter
 * built from the navigation arguments. Text edits and confirm clicks go to the presenter, which
 * drives the screen back through SignInView callbacks: button enabling, inline errors, a snackbar,
 * a blocked-sign-in dialog, a progress dialog, or finishing. Every SignInView callback here runs
 * its UI work inside launchWhenResumed, so it waits until the fragment is resumed and pauses while
 * it is not. On success the response model is stored on the previous back-stack entry before
 * navigating up. The binding is set only between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.navigation.totp

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.widget.doAfterTextChanged
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.presenters.auth.LoginRequireTwoFactorCodePresenter
import app.ui.binding.Totp2faEnterCodeBinding
import dialogs.AccountProgressDialog
import dialogs.ProgressDialogBuilder
import app.keyboard.KeyboardUtils
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.LoginRequireTwoFactorCodeArgs
import navigation.NavigationHelper
import app.util.Snackbars
import app.auth.views.SignInView

class LoginRequireTwoFactorCode : MvpAppCompatFragment(), SignInView {

    private val args: LoginRequireTwoFactorCodeArgs by navArgs()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * moxyPresenter creates the presenter lazily, so the navigation arguments are read on first
     * access. The hex password string is passed as its characters' UTF-8 bytes, not hex-decoded.
     */
    private val presenter by moxyPresenter {
        LoginRequireTwoFactorCodePresenter(
            args.email,
            args.encodedPasswordHex.toByteArray(),
            args.firebaseToken,
            args.ssoDomainToken,
        )
    }

    /**
     * Assigned only in initProgressDialog, which runs from initView, so showProgressDialog or
     * hideProgressDialog before initView would throw UninitializedPropertyAccessException.
     */
    private lateinit var progressDialogBuilder: AccountProgressDialog

    private var binding: Totp2faEnterCodeBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, when binding is null.
     */
    private val requireBinding: Totp2faEnterCodeBinding
        get() = binding
            ?: throw IllegalStateException()

    private fun initListeners() {
        // Any edit clears the inline error, so a message from showErrorMessage stays only until
        // the user changes the code.
        requireBinding.totp2faCodeInput.doOnTextChanged { _, _, _, _ ->
            lifecycleScope.launchWhenResumed {
                requireBinding.totp2faCodeLayout.error = null
            }
        }

        // The whole current text goes to the presenter after each change, including an empty
        // string when the field is cleared.
        requireBinding.totp2faCodeInput.doAfterTextChanged {
            presenter.onTwoFactorCodeEntered(it.toString())
        }

        requireBinding.confirmButton.setOnClickListener {
            presenter.onConfirmButtonClicked()
        }
    }

    private fun initProgressDialog() {
        progressDialogBuilder = AccountProgressDialog(resources.getString(
            R.string.please_waiting_dialog_title
        ))
    }

    private fun focusAndShowKeyboard(view: View) {
        view.requestFocus()
        KeyboardUtils.showKeyboard(activity)
    }

    private fun initToolbar() {
        requireBinding.actionBar.actionBarTitle.text = getString(
            R.string.totp_2fa_enter_code_title
        )
        requireBinding.actionBar.actionBarBackButton.setOnClickListener {
            presenter.onBackPressed()
        }
    }

    private fun setDescription(description: String) {
        requireBinding.totp2faEnterCodeDescription.text = description
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // System back is routed to the presenter instead of popping the fragment directly
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = Totp2faEnterCodeBinding.inflate(
            inflater,
            container,
            false
        )
        return requireBinding.root
    }

    override fun onDestroy() {
        // The dialog exists only if initView ran. Without this check, dismissing an uninitialized
        // lateinit property would throw during teardown.
        if (::progressDialogBuilder.isInitialized) {
            progressDialogBuilder.dismiss()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept reachable. Later
        // requireBinding calls throw until a new view is inflated.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard opened by focusAndShowKeyboard when the screen leaves the foreground.
        // The activity may be null if the fragment is already detached.
        activity?.let {
            KeyboardUtils.hideKeyboard(it, it.currentFocus)
        }
    }

    override fun showSignInIsBlockedDialog(messageResId: Int?) {
        lifecycleScope.launchWhenResumed {
            // A null messageResId is passed to the builder unchanged. The OK button both cancels
            // and dismisses the dialog.
            ProgressDialogBuilder(
                AlertDialog.Builder(activity)
            )
                .setSignInBlockedMessage(messageResId)
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.cancel()
                    dialog.dismiss()
                }
                .show()
        }
    }

    override fun showInvalidCredentialsError(message: String) {
        lifecycleScope.launchWhenResumed {
            showErrorMessage(message)
        }
    }

    override fun showOTPTokenError() {
        lifecycleScope.launchWhenResumed {
            showErrorMessage(getString(R.string.otp_invalid_error))
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenResumed {
            // Order matters: the progress dialog must exist before the presenter shows it, and the
            // listeners attach to the views inflated in onCreateView. The field is then focused
            // with the keyboard open so the code can be typed at once.
            initToolbar()
            initProgressDialog()
            initListeners()

            setDescription(getString(
                R.string.please_enter_your_otp_code
            ))

            focusAndShowKeyboard(requireBinding.totp2faCodeInput)
        }
    }

    override fun navigateUp() {
        lifecycleScope.launchWhenResumed {
            NavigationHelper.findNavController(this@LoginRequireTwoFactorCode)
                .navigateUp()
        }
    }

    override fun showNetworkError() {
        lifecycleScope.launchWhenResumed {
            showErrorSnackBar(getString(R.string.toast_internet_available))
        }
    }

    override fun showUnexpectedError() {
        lifecycleScope.launchWhenResumed {
            showErrorMessage(getString(R.string.login_registration_unexpected_error))
        }
    }

    override fun showProgressDialog() {
        lifecycleScope.launchWhenResumed {
            progressDialogBuilder.show(requireContext())
        }
    }

    override fun hideProgressDialog() {
        lifecycleScope.launchWhenResumed {
            progressDialogBuilder.dismiss()
        }
    }

    fun showErrorSnackBar(message: String) {
        lifecycleScope.launchWhenResumed {
            // Skips the snackbar when there is no view to anchor it to.
            view?.let {
                Snackbars.makeErrorSnackbar(it.context,
                    it,
                    message,
                    0
                )
                    .show()
            }
        }
    }

    override fun updateConfirmButtonEnabling(enabled: Boolean) {
        lifecycleScope.launchWhenResumed {
            requireBinding.confirmButton.isEnabled = enabled
        }
    }

    override fun showInvalidPassphraseError(message: String) {
        lifecycleScope.launchWhenResumed {
            showErrorMessage(message)
        }
    }

    override fun finishLoginRequireTwoFactorCodeFlow(login2faAuthResponseModel: Login2faAuthResponseModel) {
        lifecycleScope.launchWhenResumed {
            NavigationHelper.findNavController(this@LoginRequireTwoFactorCode).run {
                // Hands the result back to the screen that opened this one
                previousBackStackEntry?.savedStateHandle?.set(
                    "loginRequireTwoFactorCodeResultKey",
                    login2faAuthResponseModel
                )
                // Navigates up only after the result is stored, so the previous screen finds it
                // under the key when it becomes current again.
                navigateUp()
            }
        }
    }

    override fun showErrorMessage(errorMessage: String) {
        lifecycleScope.launchWhenResumed {
            // The error is shown on the input layout, not in a dialog, and is cleared by the
            // text-change listener.
            requireBinding.totp2faCodeLayout.error = errorMessage
        }
    }

    override fun showEmptyTwoFactorCodeError() {
        lifecycleScope.launchWhenResumed {
            // Focus moves to the empty field before the required-field message appears on it.
            requireBinding.totp2faCodeInput.requestFocus()
            showErrorMessage(getString(R.string.required_field))
        }
    }

    companion object

}
