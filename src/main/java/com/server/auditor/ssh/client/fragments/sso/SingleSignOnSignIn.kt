/*
 * Runs the screen where the user enters an encryption passphrase, as the view half of a Moxy
 * presenter that gets its email, tokens and flags from the navigation arguments. The presenter
 * drives the screen by calling the view methods here, and the fragment forwards typing, taps and
 * the back key to the presenter. Almost every view method defers its work with launchWhenCreated.
 * The progress dialog only exists once setupInputs has run, so showProgress and hideProgress
 * depend on that order. Results from the team setup and two-factor screens come back through
 * savedStateHandle keys, and each is removed once it has been handed to the presenter.
 */
package com.server.auditor.ssh.client.fragments.sso

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.snackbar.Snackbar
import com.rengwuxian.materialedittext.MaterialEditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.presenters.auth.sso.SingleSignOnSignInPresenter
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import app.ui.binding.SingleSignOnSignInBinding
import app.auth.views.SingleSignOnSignInView
import sso.SingleSignOnSignInArgs
import app.navigation.sso.SingleSignOnSignInDirections
import app.util.Snackbars
import app.util.EmailValidator
import validation.TextFieldValidator
import dialogs.AccountProgressDialog
import dialogs.ProgressDialogBuilder
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class SingleSignOnSignIn :
    MvpAppCompatFragment(R.layout.single_sign_on_sign_in), SingleSignOnSignInView {

    /**
     * Moxy creates the presenter from the five navigation arguments, and navArgs is read only at
     * that moment.
     */
    private val presenter by moxyPresenter {
        SingleSignOnSignInPresenter(
            navArgs.email,
            navArgs.firebaseToken,
            navArgs.ssoDomainToken,
            navArgs.featureType,
            navArgs.showSsoFlow
        )
    }

    private var _binding: SingleSignOnSignInBinding? = null
    /**
     * Throws until onCreateView has set _binding, so any view method that runs earlier fails here.
     */
    private val binding: SingleSignOnSignInBinding
        get() = _binding ?: throw IllegalStateException()

    private val navArgs: SingleSignOnSignInArgs by navArgs()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private lateinit var progressDialogBuilder: AccountProgressDialog

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Because the callback is bound to this fragment, the system back key goes to the
        // presenter instead of popping the screen directly.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = SingleSignOnSignInBinding.inflate(layoutInflater, container, false)
        return binding.rootView
    }

    /**
     * Clears the secure flag unconditionally, even if setSecureWindowFlag never set it. The
     * isInitialized check keeps a lateinit exception from firing when the presenter never called
     * setupInputs.
     */
    override fun onDestroy() {
        clearSecureWindowFlag()
        if (::progressDialogBuilder.isInitialized && progressDialogBuilder.isShowing()) {
            progressDialogBuilder.dismiss()
        }
        super.onDestroy()
    }

    /**
     * The steps run in order once the fragment is at least CREATED. The progress dialog is built
     * here, so a showProgress call made before this would hit an uninitialized lateinit.
     */
    override fun setupInputs() {
        lifecycleScope.launchWhenCreated {
            setSecureWindowFlag()
            bindInputListeners()
            initProgressDialog()

            requestFocusForPasswordField()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Delivers the team setup screen's result to the presenter. The key is looked up again on
        // the current entry so it can be removed after use.
        findNavController()
            .currentBackStackEntry
            ?.savedStateHandle
            ?.getLiveData<AuthResponseModel>("team_setup_request_result_key")
            ?.also { liveData ->
                liveData.observe(viewLifecycleOwner) { authResponseModel ->
                    presenter.onTeamSetupRequestFinished(authResponseModel)
                    // Removing the key keeps the consumed result from being handed to the
                    // presenter again when the key is observed later.
                    findNavController()
                        .currentBackStackEntry
                        ?.savedStateHandle
                        ?.remove<AuthResponseModel>("team_setup_request_result_key")
                }
            }

        // The back stack entry is captured once, so the removal below targets the same handle that
        // was observed.
        findNavController()
            .currentBackStackEntry
            ?.let { backStackEntry ->
                backStackEntry.savedStateHandle
                    .getLiveData<Login2faAuthResponseModel>("loginRequireTwoFactorCodeResultKey")
                    .observe(viewLifecycleOwner) { login2faAuthResponseModel ->
                        presenter.onLoginRequireTwoFactorCodeSuccess(login2faAuthResponseModel)
                        backStackEntry.savedStateHandle
                            .remove<Login2faAuthResponseModel>("loginRequireTwoFactorCodeResultKey")
                    }
            }
    }

    private fun clearSecureWindowFlag() {
        requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    private fun setSecureWindowFlag() {
        // FLAG_SECURE is applied only when the stored setting asks for it, which keeps the window
        // out of screenshots and non-secure displays.
        if (AppStorage.getInstance().isScreenSecurityEnabled) {
            requireActivity().window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    private fun initProgressDialog() {
        progressDialogBuilder =
            AccountProgressDialog(resources.getString(R.string.progressdialog_login))
    }

    private fun bindInputListeners() {
        // Only afterTextChanged does any work: every edit, including a null Editable, is passed to
        // the presenter.
        binding.passphraseInputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            override fun afterTextChanged(s: Editable?) {
                presenter.onPassphraseEntered(s)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                Unit
        })

        binding.continueButton.setOnClickListener {
            // Masking is applied again before the presenter is told, so the passphrase is hidden
            // whenever it is submitted.
            binding.passphraseInputField.transformationMethod = PasswordTransformationMethod()
            presenter.onContinueButtonClicked()
        }

        binding.forgotPassphraseButton.setOnClickListener {
            presenter.onForgotPassphraseButtonClicked()
        }

        binding.actionBar.actionBarBackButton.setOnClickListener {
            presenter.onBackPressed()
        }

        initEditorActionListener()
    }

    private fun initEditorActionListener() {
        lifecycleScope.launchWhenCreated {
            // A hardware Enter arrives as IME_NULL twice, once with ACTION_DOWN and once with
            // ACTION_UP. Only the down event submits; the up event returns false from the first
            // branch.
            binding.passphraseInputField.setOnEditorActionListener { _, actionId, event ->
                if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                    return@setOnEditorActionListener false
                } else if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    // The Done action or a plain Enter key acts like the Continue button
                    if (!binding.continueButton.isEnabled) {
                        return@setOnEditorActionListener false
                    }
                    binding.passphraseInputField.transformationMethod = PasswordTransformationMethod()
                    presenter.onContinueButtonClicked()
                    return@setOnEditorActionListener true
                }

                return@setOnEditorActionListener false
            }
        }
    }

    /**
     * Focus is requested before showSoftInput, because the keyboard is shown for the focused
     * field.
     */
    private fun requestFocusForPasswordField() {
        lifecycleScope.launchWhenCreated {
            binding.passphraseInputField.requestFocus()
            val inputMethodManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(binding.passphraseInputField, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * The Continue button is not in this group; setContinueEnabled controls it separately.
     */
    override fun setFieldsEnabled(isEnabled: Boolean) {
        lifecycleScope.launchWhenCreated {
            binding.passphraseInputField.isEnabled = isEnabled
            binding.forgotPassphraseButton.isEnabled = isEnabled
            binding.actionBar.actionBarBackButton.isEnabled = isEnabled
        }
    }

    override fun showTeamSetup(authResponseModel: AuthResponseModel) {
        lifecycleScope.launchWhenCreated {
            findNavController().navigate(
                SingleSignOnSignInDirections.actionSingleSignOnSignInToTeamSetupRequest(
                    authResponseModel
                )
            )
        }
    }

    override fun setPassphraseVisible(isVisible: Boolean) {
        lifecycleScope.launchWhenCreated {
            binding.hint.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The AES and salt values may be null and are passed as they are. The two-factor screen's
     * result returns under the key observed in onViewCreated.
     */
    override fun showOtpScreen(
        email: String,
        encodedPasswordHex: String,
        receivedAes: String?,
        receivedSalt: String?
    ) {
        lifecycleScope.launchWhenCreated {
            findNavController().navigate(
                SingleSignOnSignInDirections.actionSingleSignOnSignInToLoginRequireTwoFactorCode(
                    email,
                    encodedPasswordHex,
                    receivedAes,
                    receivedSalt
                )
            )
        }
    }

    /**
     * Goes through finishFlow to navigateTo with RESULT_CANCELED, which ends the hosting activity.
     * Each step queues another launchWhenCreated coroutine.
     */
    override fun closeScreen() {
        lifecycleScope.launchWhenCreated {
            finishFlow()
        }
    }

    override fun showError(message: String) {
        lifecycleScope.launchWhenCreated {
            binding.passphraseInputField.error = message
        }
    }

    /**
     * Passes only when the text is non-empty and EmailValidator accepts it. The
     * error_incorrect_format resource is handed to TextFieldValidator together with the predicate.
     */
    private fun validateEmail(text: MaterialEditText): Boolean {
        return TextFieldValidator(text)
            .validateWithResource(R.string.error_incorrect_format) { s: String? ->
                !TextUtils.isEmpty(s) && EmailValidator.isValidEmail(s)
            }
    }

    private fun validateInput(materialEditText: MaterialEditText): Boolean {
        return validateEmail(materialEditText)
    }

    /**
     * Routes into showError, so password errors appear on the passphrase field rather than in a
     * snackbar.
     */
    override fun showPasswordError(message: String) {
        lifecycleScope.launchWhenCreated {
            showError(message)
        }
    }

    override fun showUnknownError() {
        lifecycleScope.launchWhenCreated {
            showError(
                getString(R.string.login_registration_unexpected_error)
            )
        }
    }

    /**
     * Unlike showError, network failures go to an error snackbar through showLoginError and leave
     * the field untouched.
     */
    override fun showNetworkError() {
        lifecycleScope.launchWhenCreated {
            val message: String = getString(R.string.login_registration_network_error)
            showLoginError(
                message
            )
        }
    }

    /**
     * The dialog starts with the email the presenter passes in, and the user may edit it before
     * submitting.
     */
    override fun openResetPassword(email: String) {
        lifecycleScope.launchWhenCreated {
            val resetPasswordDialog = AlertDialog.Builder(activity)
            val dialogView = View.inflate(activity, R.layout.edit_text_dialog, null) as LinearLayout
            val resetPasswordField =
                dialogView.findViewById<View>(R.id.editTextDialog) as MaterialEditText
            resetPasswordField.setText(email)
            resetPasswordField.setHint(R.string.email_hint)
            val dialog = resetPasswordDialog
                .setTitle(R.string.reset_passphrase_dialog_title)
                .setMessage(R.string.reset_password_dialog_message)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create()
            dialog.show()
            // getButton returns the button only after show(). Setting the listener afterwards
            // replaces the default one that would close the dialog, so an invalid email keeps it
            // open.
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton.setOnClickListener {
                if (validateInput(resetPasswordField)) {
                    // The trim removes spaces and control characters, anything with a code of 0x20
                    // or less, from both ends.
                    val text = resetPasswordField.text.toString().trim { it <= ' ' }
                    presenter.onResetPasswordSubmitted(text)
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Uses the accent snackbar style, unlike the error style used for login errors.
     */
    override fun showResetPasswordSuccess() {
        lifecycleScope.launchWhenCreated {
            showInfoSnackBar(
                getString(R.string.toast_password_reset_instructions),
            )
        }
    }

    override fun showKeyGenerationError(message: String) {
        lifecycleScope.launchWhenCreated {
            AlertDialog.Builder(activity)
                .setMessage(message)
                .setTitle(R.string.error_dialog_title)
                .setPositiveButton(android.R.string.ok, null).show()
        }
    }

    /**
     * Devices where the isTablet resource is true get the long title; all others get the short
     * one.
     */
    override fun setupTitle() {
        lifecycleScope.launchWhenCreated {
            binding.actionBar.actionBarTitle.text = if (resources.getBoolean(R.bool.isTablet)) {
                getString(R.string.enter_encryption_passphrase_title)
            } else {
                getString(R.string.enter_encryption_passphrase_short_title)
            }
        }
    }

    fun finishFlow() {
        lifecycleScope.launchWhenCreated {
            navigateTo(Activity.RESULT_CANCELED)
        }
    }

    override fun navigateTo(resultCode: Int) {
        lifecycleScope.launchWhenCreated {
            with(requireActivity()) {
                // The result code is set before finish so that the caller receives it.
                setResult(resultCode)
                finish()
            }
        }
    }

    override fun setContinueEnabled(isEnable: Boolean) {
        lifecycleScope.launchWhenCreated {
            binding.continueButton.isEnabled = isEnable
        }
    }

    override fun showProgress() {
        lifecycleScope.launchWhenCreated {
            // This guard keeps repeated calls from stacking a second dialog. It requires
            // setupInputs to have created progressDialogBuilder.
            val isShowing = progressDialogBuilder.isShowing()
            if (!isShowing) {
                progressDialogBuilder.show(context)
            }
        }
    }

    override fun hideProgress() {
        lifecycleScope.launchWhenCreated {
            // Safe to call when nothing is showing.
            val isShowing = progressDialogBuilder.isShowing()
            if (isShowing) {
                progressDialogBuilder.dismiss()
            }
        }
    }

    /**
     * The snackbar needs both requireContext and requireView, so it works only while the fragment
     * has a view.
     */
    override fun showLoginError(message: String) {
        lifecycleScope.launchWhenCreated {
            Snackbars.makeErrorSnackbar(
                requireContext(),
                requireView(),
                message,
                Snackbar.LENGTH_LONG,
            ).show()
        }
    }

    /**
     * Public and not part of the view interface; inside this fragment, only
     * showResetPasswordSuccess calls it.
     */
    fun showInfoSnackBar(message: String) {
        lifecycleScope.launchWhenCreated {
            Snackbars.makeAccentSnackbar(
                requireContext(),
                requireView(),
                message,
                Snackbar.LENGTH_LONG,
            )
                .show()
        }
    }

    /**
     * The nullable nextAvailableTime goes straight to the builder's blocked message, and the OK
     * button closes the dialog.
     */
    override fun showAuthBlocked(nextAvailableTime: Int?) {
        lifecycleScope.launchWhenCreated {
            ProgressDialogBuilder(AlertDialog.Builder(activity))
                .setSignInBlockedMessage(nextAvailableTime)
                .setPositiveButton(R.string.ok) { dialogInterface, _ ->
                    dialogInterface.cancel()
                    dialogInterface.dismiss()
                }.show()
        }
    }
}
