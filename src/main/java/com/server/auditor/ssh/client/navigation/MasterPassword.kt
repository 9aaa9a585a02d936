/*
 * A login screen that asks for the master password or encryption passphrase of an account whose
 * email arrives as a navigation argument, and hands every user action to MasterPasswordPresenter.
 * The presenter calls back through the LoginView methods, and most of them defer their UI work
 * with launchWhenStarted or whenCreated so a call made while the view is not ready waits instead
 * of touching it. The password leaves the input field as bytes of hex characters, and intermediate
 * copies are overwritten along the way. Results come back from three places: a saved-state entry
 * set by the two-factor destination, an activity-result callback from the enterprise SSO web view,
 * and the dialogs this screen opens. The flow ends by finishing the host activity with one of two
 * result codes.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavGraph
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.transition.TransitionManager
import com.google.android.material.snackbar.Snackbar
import com.rengwuxian.materialedittext.MaterialEditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.navigation.auth.EnterpriseSsoWebViewActivity
import com.server.auditor.ssh.client.presenters.MasterPasswordPresenter
import app.crypto.HashUtils
import app.ui.binding.MasterPasswordBinding
import dialogs.AccountProgressDialog
import dialogs.ProgressDialogBuilder
import logout.LogoutHelper
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import sso.SingleSignOnSignInArgs
import ui.fragments.whenCreated
import app.util.Snackbars
import app.util.formatAsMmSs
import validation.TextFieldValidator
import app.account.view.LoginView

class MasterPassword : MvpAppCompatFragment(), LoginView {

    /**
     * Holds the email passed in by navigation; the presenter is built from it on first access.
     */
    private val navArgs: MasterPasswordArgs by navArgs()

    private val presenter by moxyPresenter {
        MasterPasswordPresenter(navArgs.email)
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: MasterPasswordBinding? = null

    /**
     * Throws outside that window, so code that reaches it from a deferred block must run while the
     * view exists.
     */
    private val _binding
        get() = binding ?: throw IllegalStateException()

    /**
     * Set in initView; hideProgressDialog checks isInitialized for the case where initView never
     * ran.
     */
    private lateinit var progressDialogBuilder: AccountProgressDialog

    private lateinit var passwordValidationManager: TextFieldValidator

    /**
     * The error text shown for an empty field; prepareViewForSso switches it to the passphrase
     * wording.
     */
    private var passwordErrorResId: Int = R.string.error_empty_password

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Registered while the fragment is being constructed, because the Activity Result API rejects
     * registration after the fragment reaches STARTED.
     */
    private val loginResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing token is passed on as an empty string, so the presenter always receives a
            // non-null value.
            val oneToken = result.data?.getStringExtra("one_token")
            presenter.onEnterpriseSsoDataReceived(oneToken ?: "")
        } else {
            // Gives -1 when the result intent lacks the extra, and null when no intent came back
            // at all.
            val errorResult = result.data?.getIntExtra(EXTRA_ERROR_RESULT_CODE, -1)
            presenter.onEnterpriseSsoFailed(errorResult)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Sends system back presses to the presenter instead of popping the stack; the callback is
        // tied to this fragment's lifecycle.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }.apply { isEnabled = true }
    }

    override fun onDestroy() {
        // Runs before super so the activity window loses FLAG_SECURE and the dialog is closed
        // while the activity is still reachable.
        clearSecureWindowFlag()
        hideProgressDialog()
        super.onDestroy()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = super.onCreateView(inflater, container, savedInstanceState).run {
        // Inflates with the fragment's own layoutInflater; the view built by super is discarded.
        binding = MasterPasswordBinding.inflate(layoutInflater)

        _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listens for the two-factor result that the login destination writes into this entry's
        // saved state.
        findNavController().currentBackStackEntry?.let { entry ->
            entry.savedStateHandle
                .getLiveData<Login2faAuthResponseModel>(LOGIN_REQUIRE_TWO_FACTOR_CODE_RESULT_KEY)
                .observe(viewLifecycleOwner) {
                    presenter.onMasterPasswordRequireTwoFactorCodeSuccess(it)
                    // The entry is removed after handling because LiveData hands its latest value
                    // to every new observer, so a recreated view would otherwise process the same
                    // result again.
                    entry.savedStateHandle.remove<Login2faAuthResponseModel>(
                        LOGIN_REQUIRE_TWO_FACTOR_CODE_RESULT_KEY
                    )
                }
        }
    }

    override fun initView() {
        // Waits for STARTED before touching the views and creating the validator and progress
        // dialog, which later calls depend on.
        lifecycleScope.launchWhenStarted {
            _binding.actionBar.actionBarTitle.setText(R.string.log_in)
            _binding.actionBar.actionBarBackButton.visibility = View.GONE
            applySecureWindowFlag()
            createPasswordValidationManager()
            setupClickListeners()
            createProgressDialogBuilder()
        }
    }

    // Nothing to do on this screen.
    fun hideKeyboard() {}

    /**
     * Builds the password for the presenter from the field: characters, then bytes, then hex
     * characters, then bytes of those characters. Each copy is zeroed once the next one exists,
     * and an empty or null field gives an empty array without any copying.
     */
    private fun readPasswordHex(): ByteArray {
        val editable = _binding.masterPasswordInputField.text

        if (editable.isNullOrEmpty()) {
            return ByteArray(0)
        }

        // Clears the visible input so the password no longer stays on screen.
        _binding.masterPasswordInputField.text = null

        val charArray = CharArray(editable.length)
        editable.getChars(0, editable.length, charArray, 0)

        // Wipe each intermediate copy of the password as soon as the next one exists.
        val byteArray = HashUtils.toBytes(charArray)
        charArray.fill(Char.MIN_VALUE)

        val hexChars = HashUtils.bytesToHexChars(byteArray)
        byteArray.fill(0)

        val hexBytes = HashUtils.toBytes(hexChars)
        hexChars.fill(Char.MIN_VALUE)

        return hexBytes
    }

    private fun setupClickListeners() {
        _binding.actionBar.actionBarBackButton.setOnClickListener { presenter.onBackPressed() }
        _binding.logoutButton.setOnClickListener { presenter.onLogoutButtonClicked() }
        _binding.signInWithEnterprise.setOnClickListener { presenter.onEnterpriseSSOClicked() }
        // Three cases: a visible field with a valid entry sends the password and then confirms; a
        // hidden field (the email-continue layout) arms the back press; a visible but empty field
        // does nothing further, because the failed validation stops it.
        _binding.confirmButton.setOnClickListener {
            if (_binding.masterPasswordInputLayout.visibility == View.VISIBLE && isPasswordValid()) {
                presenter.onPasswordEntered(readPasswordHex())
                // Puts the masking back on the field after the password has been read.
                _binding.masterPasswordInputField.transformationMethod = PasswordTransformationMethod()
                presenter.onConfirmButtonClicked()
            } else if (_binding.masterPasswordInputLayout.visibility != View.VISIBLE) {
                presenter.armBackPress()
            }
        }
        _binding.forgotPasswordButton.setOnClickListener { presenter.onForgotPasswordClicked() }
    }

    private fun createProgressDialogBuilder() {
        progressDialogBuilder =
            AccountProgressDialog(resources.getString(R.string.progressdialog_login))
    }

    /**
     * FLAG_SECURE is set only when the app's screen-security setting is on, and
     * clearSecureWindowFlag removes it in onDestroy.
     */
    private fun applySecureWindowFlag() {
        if (AppStorage.getInstance().isScreenSecurityEnabled) {
            requireActivity().window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    private fun clearSecureWindowFlag() {
        requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    private fun createPasswordValidationManager() {
        passwordValidationManager = TextFieldValidator(_binding.masterPasswordInputField)
    }

    private fun isPasswordValid(): Boolean {
        // Empty text fails the check, and the error shown is whichever resource passwordErrorResId
        // holds at that moment.
        return passwordValidationManager.validateWithResource(passwordErrorResId) {
            !TextUtils.isEmpty(it)
        }
    }

    override fun showProgressDialog() {
        lifecycleScope.launchWhenStarted {
            // The isShowing check keeps repeated calls from opening a second dialog.
            if (!progressDialogBuilder.isShowing()) {
                progressDialogBuilder.show(context)
            }
        }
    }

    override fun hideProgressDialog() {
        // A launchWhenStarted block never runs once the lifecycle is DESTROYED, so in that state
        // the dialog is dismissed directly, and only if it was created and is showing.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            if (::progressDialogBuilder.isInitialized && progressDialogBuilder.isShowing()) {
                progressDialogBuilder.dismiss()
            }
            return
        }
        lifecycleScope.launchWhenStarted {
            if (progressDialogBuilder.isShowing()) {
                progressDialogBuilder.dismiss()
            }
        }
    }

    override fun showErrorSnackBar(error: String) {
        lifecycleScope.launchWhenStarted {
            // Uses the current view, if any, when the block runs, so no snackbar appears when the
            // view is gone.
            view?.let {
                Snackbars.makeErrorSnackbar(it.context, it, error, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    fun showInfoSnackBar(message: String) {
        whenCreated {
            Snackbars.makeAccentSnackbar(requireContext(), requireView(), message, Snackbar.LENGTH_LONG).show()
        }
    }

    override fun updateEmailField(email: String) {
        whenCreated { _binding.emailInputField.setText(email) }
    }

    override fun showInvalidPasswordError(message: String) {
        lifecycleScope.launchWhenStarted { showPasswordFieldError(message) }
    }

    override fun showPasswordFieldError(message: String) {
        lifecycleScope.launchWhenStarted {
            _binding.masterPasswordInputField.error = message
        }
    }

    override fun showThrottlingError(seconds: Int) {
        lifecycleScope.launchWhenStarted {
            // The remaining seconds are shown as minutes and seconds inside the throttling
            // message; showErrorSnackBar then waits for STARTED again.
            val safeTimeLeft = seconds.formatAsMmSs()
            val message = getString(R.string.new_crypto_migration_security_token_throttled_mm_ss, safeTimeLeft)
            showErrorSnackBar(message)
        }
    }

    override fun showRequireTwoFactorVerificationScreen(
        email: String,
        encodedPasswordHex: String
    ) {
        lifecycleScope.launchWhenStarted {
            // Passes the email and encoded password to the login destination and leaves the two
            // remaining arguments null; the result comes back through the saved-state observer set
            // in onViewCreated.
            val action = MasterPasswordDirections.actionMasterPasswordToLogin(
                email,
                encodedPasswordHex,
                null,
                null
            )

            findNavController().navigate(action)
        }
    }

    override fun makeLogout() {
        lifecycleScope.launchWhenStarted { LogoutHelper.logout(context) }
    }

    override fun showLogoutConfirmation() {
        whenCreated {
            AlertDialog.Builder(getActivity()).apply {
                // Only the positive button confirms logout; either button then closes the dialog.
                val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> { presenter.onLogoutActionConfirmed() }
                    }
                    dialog.cancel()
                    dialog.dismiss()
                }
                ProgressDialogBuilder(this).builder
                    .setPositiveButton(R.string.ok, dialogClickListener)
                    .setNegativeButton(R.string.cancel, dialogClickListener)
                    .create()
                    .show()
            }
        }
    }

    override fun showDataLostWarning(message: String) {
        whenCreated {
            AlertDialog.Builder(getActivity()).apply {
                // Same handling as the logout confirmation, but here the dialog cannot be
                // cancelled, so the user has to choose a button.
                val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> { presenter.onLogoutActionConfirmed() }
                    }
                    dialog.cancel()
                    dialog.dismiss()
                }
                this.setTitle(R.string.logout_unsynced_data_title)
                    .setMessage(getString(R.string.logout_unsynced_data_message, message))
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, dialogClickListener)
                    .setNegativeButton(R.string.cancel, dialogClickListener)
                    .create()
                    .show()
            }
        }
    }

    override fun showContinueWithEmailUI(continueWithEmail: Boolean) {
        whenCreated {
            // False shows the password layout with its back and forgot-password controls, and
            // clears any earlier field error. True hides them and brings back the enterprise
            // sign-in button. The delayed transition animates the changes made after it.
            if (!continueWithEmail) {
                _binding.signInWithEnterprise.visibility = View.GONE
                TransitionManager.beginDelayedTransition(view as ViewGroup)
                _binding.actionBar.actionBarBackButton.visibility = View.VISIBLE
                _binding.masterPasswordInputLayout.visibility = View.VISIBLE
                _binding.masterPasswordInputField.error = null
                _binding.forgotPasswordButton.visibility = View.VISIBLE
                _binding.confirmButton.text = getString(R.string.continue_title)
            } else {
                _binding.masterPasswordInputLayout.visibility = View.GONE
                _binding.actionBar.actionBarBackButton.visibility = View.GONE
                _binding.forgotPasswordButton.visibility = View.GONE
                TransitionManager.beginDelayedTransition(view as ViewGroup)
                _binding.signInWithEnterprise.visibility = View.VISIBLE
                _binding.confirmButton.text = getString(R.string.continue_with_email_title)
            }
        }
    }

    override fun showResetPasswordPopupDialog(email: String) {
        whenCreated {
            val dialogBuilder = AlertDialog.Builder(getActivity())
            // Builds a read-only field that shows the email the reset will go to, since it is
            // disabled and takes no input.
            val inflater = View.inflate(getActivity(), R.layout.edit_text_dialog, null) as LinearLayout
            val input = inflater.findViewById<View>(R.id.editTextDialog) as MaterialEditText
            input.setText(email)
            input.setHint(R.string.email_hint)
            input.isEnabled = false
            input.inputType = InputType.TYPE_NULL

            val alertDialog = dialogBuilder
                .setTitle(R.string.reset_password_dialog_title)
                .setMessage(R.string.reset_password_dialog_message)
                .setView(inflater)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create()

            alertDialog.show()
            // getButton returns a button only after show(). Setting the listener here replaces the
            // default close-on-click, so the dialog is dismissed explicitly after the presenter is
            // told.
            val btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            btnPositive.setOnClickListener {
                presenter.onResetPasswordSubmitted()
                alertDialog.dismiss()
            }
        }
    }

    override fun showSsoDomainSignInScreen(ssoDomainToken: String, ssoType: Int, isSso: Boolean) {
        lifecycleScope.launchWhenStarted {
            val navController = findNavController()
            // Makes the nested SSO graph start at its sign-in destination before navigating, so
            // the flow opens there whatever its previous start destination was.
            navController.graph.findNode(R.id.single_sign_on_flow)
                ?.let { it as? NavGraph }
                ?.apply { setStartDestination(R.id.singleSignOnSignIn) }

            val action = MasterPasswordDirections.actionToSso()
            val emptyEmail = ""
            // The SSO arguments carry an empty email and a null second value, and are sent as a
            // bundle together with the action's id.
            val bundle = SingleSignOnSignInArgs.Builder(
                emptyEmail,
                null,
                ssoDomainToken,
                ssoType
            ).setShowSsoFlow(isSso).build().toBundle()
            navController.navigate(action.actionId, bundle)
        }
    }

    override fun onConfirm() {
        finishFlow()
    }

    override fun finishFlow() {
        // finishFlow and finishFlowWithSuccess differ only in the result code set on the activity
        // before it finishes.
        lifecycleScope.launchWhenStarted { finishWithResult(192) }
    }

    override fun finishFlowWithSuccess() {
        lifecycleScope.launchWhenStarted { finishWithResult(191) }
    }

    private fun finishWithResult(resultCode: Int) {
        val activity = requireActivity()
        activity.setResult(resultCode)
        activity.finish()
    }

    override fun showInvalidPassphraseError(message: String) {
        lifecycleScope.launchWhenStarted { showPasswordFieldError(message) }
    }

    /**
     * Switches the screen to passphrase mode by changing the title, the description, the hint and
     * the empty-field error used by isPasswordValid.
     */
    override fun prepareViewForSso() {
        lifecycleScope.launchWhenStarted {
            _binding.actionBar.actionBarTitle.text = getString(R.string.request_passphrase)
            _binding.masterPasswordDescription.text = getString(R.string.set_changed_passphrase)
            _binding.masterPasswordInputLayout.hint = getString(R.string.encryption_passphrase)
            passwordErrorResId = R.string.error_empty_passphrase
        }
    }

    override fun showEnterpriseUserNotExist() {
        whenCreated {
            val errorMessage = getString(R.string.enterprise_user_not_exist)
            showErrorSnackBar(errorMessage)
        }
    }

    override fun showEnterpriseUserNotMigrated() {
        whenCreated {
            val errorMessage = getString(R.string.enterprise_user_not_migrated)
            showErrorSnackBar(errorMessage)
        }
    }

    override fun showUserScheduledToDeleteDialog(message: String) {
        lifecycleScope.launchWhenStarted {
            // The dialog cannot be cancelled and has only one button, which just dismisses it.
            val dialogClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            AlertDialog.Builder(requireActivity())
                .setMessage(message)
                .setPositiveButton(R.string.ok, dialogClickListener)
                .setCancelable(false)
                .show()
        }
    }

    override fun showEnterpriseSsoWebView(url: String) {
        whenCreated {
            // The web view activity's answer comes back through loginResultLauncher.
            val intent = Intent(requireActivity(), EnterpriseSsoWebViewActivity::class.java).apply {
                putExtra("auth_url", url)
            }
            loginResultLauncher.launch(intent)
        }
    }

    override fun showPasswordResetInstructionMessage() {
        whenCreated {
            val message = getString(R.string.toast_password_reset_instructions)
            showInfoSnackBar(message)
        }
    }

    override fun showUnexpectedError() {
        lifecycleScope.launchWhenStarted {
            val message = getString(R.string.login_registration_unexpected_error)
            showErrorSnackBar(message)
        }
    }

    override fun showNetworkError() {
        lifecycleScope.launchWhenStarted {
            val message = getString(R.string.toast_internet_available)
            showErrorSnackBar(message)
        }
    }

    override fun showLoginIsBlocked(seconds: Int?) {
        lifecycleScope.launchWhenStarted {
            // With a number the message shows the remaining time, for example 90 seconds formatted
            // by formatAsMmSs; with null it uses the "try later" text. Either way the message
            // appears on the password field rather than in a snackbar.
            val message = if (seconds != null) {
                val safeTimeLeft = seconds.formatAsMmSs()
                getString(R.string.new_crypto_migration_security_token_throttled_mm_ss, safeTimeLeft)
            } else {
                getString(R.string.new_crypto_migration_security_token_throttled_later)
            }
            showPasswordFieldError(message)
        }
    }

    companion object {
        /**
         * Intent extra read from a failed SSO web view result.
         */
        private const val EXTRA_ERROR_RESULT_CODE = "web_client_error_result_code"
        /**
         * Saved-state key shared with the destination that returns the two-factor response.
         */
        private const val LOGIN_REQUIRE_TWO_FACTOR_CODE_RESULT_KEY = "loginRequireTwoFactorCodeResultKey"
    }
}
