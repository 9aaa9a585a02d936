/*
 * Serves as a passive view for RegistrationPresenter. initView wires the e-mail and password
 * fields and every button to presenter calls. The presenter then drives the screen back through
 * the PasswordSetupView methods, each of which updates the binding, shows a snackbar or dialog, or
 * navigates. Most of these run inside whenCreated, and the binding exists only between
 * onCreateView and onDestroyView. Navigation either moves within the graph to login, single
 * sign-on or success screens, or finishes the activity with a result code.
 */
package com.server.auditor.ssh.client.navigation.auth

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.navigation.NavGraph
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.auth.views.PasswordSetupView
import app.crypto.HashUtils
import app.navigation.sso.PassphraseExplanationArgs
import app.ui.binding.RegistrationFragmentBinding
import app.util.EmailValidator
import app.util.Snackbars
import app.util.formatAsMmSs
import auth.navigation.RegistrationFragmentArgs
import com.google.android.material.snackbar.Snackbar
import com.nulabinc.zxcvbn.Strength
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.auth.RegistrationPresenter
import dialogs.AccountProgressDialog
import inappmessage.AuthCallbacks
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import recaptcha.RecaptchaClient
import sso.SingleSignOnSignInArgs
import ui.fragments.whenCreated

/**
 * The sign-up screen: an e-mail, then a password whose strength is measured as it is typed; the
 * create-account button is enabled for a strong enough password and, after the captcha, signs the
 * account up and logs it in through RegistrationPresenter.
 */
class Registration : MvpAppCompatFragment(), PasswordSetupView {

    private var _binding: RegistrationFragmentBinding? = null
    /**
     * Throws IllegalStateException while _binding is null, which is before onCreateView or after
     * onDestroyView.
     */
    internal val binding: RegistrationFragmentBinding
        get() = _binding ?: throw IllegalStateException()

    private val args: RegistrationFragmentArgs by navArgs()
    private var authCallbacks: AuthCallbacks? = null
    /**
     * Built lazily on first show or hide, because its text comes from the fragment's resources and
     * cannot be read at construction.
     */
    private val progressDialog by lazy { AccountProgressDialog(getString(R.string.progressdialog_login)) }

    internal val presenter by moxyPresenter {
        RegistrationPresenter(args.featureType, args.email, true, args.email.isNotEmpty())
    }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created. The returned data goes to the presenter whatever the result
     * code.
     */
    private val googleSignInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            presenter.onSignOnWithGoogleDataReceived(intent = it.data)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = RegistrationFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Dismisses a progress dialog still showing when the fragment is destroyed, so it does not
        // stay on screen.
        hideProgressDialog()
        super.onDestroy()
    }

    override fun initView() = whenCreated {
        binding.editTextLogin.addTextChangedListener(watcher { presenter.onEmailEntered(it.trim()) })
        binding.editTextLogin.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) presenter.onEmailInputGotFocus() }
        // Each edit sends the whole password again, converted to bytes by HashUtils.toBytes.
        binding.editTextPassword.addTextChangedListener(watcher { presenter.onPasswordEntered(HashUtils.toBytes(it)) })
        binding.loginButton.setOnClickListener {
            val email = binding.editTextLogin.text.toString().trim()
            // The format is checked here before the presenter is asked; a bad address only marks
            // the field and never starts sign-up.
            if (EmailValidator.isValidEmail(email)) {
                presenter.onRegisterButtonClicked()
            } else {
                binding.editTextLogin.error = getString(R.string.error_incorrect_format)
            }
        }
        binding.actionBar.actionBarBackButton.setOnClickListener { presenter.onBackPressed() }
        binding.actionBar.actionBarTitle.text = getString(R.string.registration_create_account)
        binding.actionBarLoginButton.setOnClickListener { presenter.onAlreadyHaveAnAccountButtonClicked() }
        binding.continueWithoutAccountButton.setOnClickListener { presenter.onContinueWithoutAccountButtonClicked() }
        binding.passwordRequirementNote.setOnClickListener { presenter.onPasswordRequirementNoteClicked() }
        // Both the breach-check button and its info link go to the presenter, which reports back
        // through the hibp methods further down.
        binding.passphraseStrengthSection.checkPasswordHibpEvents.setOnClickListener { presenter.onHibpCheckButtonClicked() }
        binding.passphraseStrengthSection.hibpInfo.setOnClickListener { presenter.onHowDoWeKnowButtonClicked() }
        binding.ssoButtonsInclude.signInWithGoogleButton.setOnClickListener { presenter.onGoogleSignInButtonClicked() }
        binding.ssoButtonsInclude.signInWithAppleButton.setOnClickListener { presenter.onAppleSignInButtonClicked() }
    }

    /**
     * Only afterTextChanged reports, reading null text as empty, so each edit gives one call with
     * the field's whole content.
     */
    private fun watcher(onChanged: (String) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) = onChanged(s?.toString().orEmpty())
    }

    /**
     * Does nothing once the view is gone. error picks the error style and otherwise the accent
     * style; both show for the long duration.
     */
    private fun snackbar(message: String, error: Boolean = true) {
        val view = view ?: return
        (if (error) Snackbars.makeErrorSnackbar(view.context, view, message, Snackbar.LENGTH_LONG)
        else Snackbars.makeAccentSnackbar(view.context, view, message, Snackbar.LENGTH_LONG)).show()
    }

    // Back presses on this screen go to the presenter.
    override fun showHIBPCheckingError() = whenCreated {
        // The callback is bound to this fragment's lifecycle, so it stops when the fragment is
        // destroyed; each call adds another callback.
        requireActivity().onBackPressedDispatcher.addCallback(this@Registration) { presenter.onBackPressed() }
    }

    override fun initSSO() = whenCreated {
        // Created only when the presenter calls initSSO. Until then authCallbacks is null and the
        // sign-in methods below do nothing.
        authCallbacks = AuthCallbacks(requireActivity(), presenter)
    }

    override fun updateEmailField(email: String) = whenCreated {
        // Equal text is skipped because setText fires the watcher, which would send the same
        // e-mail back to the presenter and call this again.
        if (binding.editTextLogin.text.toString() != email) binding.editTextLogin.setText(email)
    }

    override fun updateRegisterButtonEnabling(isEnabled: Boolean) = whenCreated { binding.loginButton.isEnabled = isEnabled }

    override fun setConfirmVisible(isVisible: Boolean) = whenCreated { updatePasswordViewsVisibility(isVisible) }

    override fun clearPasswordInputField() = whenCreated { binding.editTextPassword.setText("") }

    override fun hidePasswordViewsBeforeAnimation() = whenCreated {
        binding.passwordInputLayout.isVisible = false
        binding.passwordRequirementNote.isVisible = false
    }

    override fun updateContinueWithoutAccountVisibility(visible: Boolean) = whenCreated { binding.continueWithoutAccountButton.isVisible = visible }

    override fun updateWhyCreateAccountSectionVisibility(visible: Boolean) = whenCreated { binding.subtitle.isVisible = visible }

    override fun updateWhyCreateAccountCardVisibility(visible: Boolean) = whenCreated { binding.welcomeFlowExperimentALayout.root.isVisible = visible }

    override fun showSubtitleForBackUpAndSyncRequest() = whenCreated { binding.subtitle.setText(R.string.registration_subtitle) }

    override fun showSubtitleForQuickImportRequest() = whenCreated { binding.subtitle.setText(R.string.registration_subtitle) }

    override fun updateInputFieldsEnabling(isEnabled: Boolean) = whenCreated {
        binding.editTextLogin.isEnabled = isEnabled
        binding.editTextPassword.isEnabled = isEnabled
    }

    // The strength section: the bar and its score, the warning, two suggestions and the breach check.
    override fun updatePasswordStrengthScore(strength: Strength) = whenCreated {
        // Any score first shows the whole strength section, even if it was hidden.
        binding.passphraseStrengthSection.root.isVisible = true
        binding.passphraseStrengthSection.passwordStrengthBar.setStrength(strength)
    }

    override fun updatePasswordStrengthScoreVisibility(visible: Boolean) = whenCreated {
        binding.passphraseStrengthSection.passwordStrengthBar.isVisible = visible
    }

    /**
     * Setting a warning or a suggestion also shows it; the matching update...Visibility call hides
     * it again.
     */
    override fun setPasswordWarning(text: String) = whenCreated {
        binding.passphraseStrengthSection.passwordStrengthWarning.text = text
        binding.passphraseStrengthSection.passwordStrengthWarning.isVisible = true
    }

    override fun updatePasswordWarningVisibility(visible: Boolean) = whenCreated {
        binding.passphraseStrengthSection.passwordStrengthWarning.isVisible = visible
    }

    override fun setFirstSuggestion(suggestion: String) = whenCreated {
        binding.passphraseStrengthSection.passwordStrengthSuggestion1.text = suggestion
        binding.passphraseStrengthSection.passwordStrengthSuggestion1.isVisible = true
    }

    override fun updateFirstSuggestionVisibility(visible: Boolean) = whenCreated {
        binding.passphraseStrengthSection.passwordStrengthSuggestion1.isVisible = visible
    }

    override fun setSecondSuggestion(suggestion: String) = whenCreated {
        binding.passphraseStrengthSection.passwordStrengthSuggestion2.text = suggestion
        binding.passphraseStrengthSection.passwordStrengthSuggestion2.isVisible = true
    }

    override fun updateSecondSuggestionVisibility(visible: Boolean) = whenCreated {
        binding.passphraseStrengthSection.passwordStrengthSuggestion2.isVisible = visible
    }

    override fun updateHibpCheckingProgressVisibility(visible: Boolean) = whenCreated {
        binding.passphraseStrengthSection.hibpCheckingProgress.isVisible = visible
    }

    override fun updateHibpButtonVisibility(visible: Boolean) = whenCreated {
        binding.passphraseStrengthSection.checkPasswordHibpEvents.isVisible = visible
    }

    override fun showHibpCheckingSuggestion() = whenCreated {
        binding.passphraseStrengthSection.checkPasswordHibpEvents.isVisible = true
    }

    override fun updateHowDoWeKnowVisibility(visible: Boolean) = whenCreated {
        binding.passphraseStrengthSection.hibpInfo.isVisible = visible
    }

    // Links the first commit names no address for.
    override fun openHowDoWeKnowLink() = Unit

    override fun openPasswordRequirementLink() = Unit

    // Captcha, then sign-up.
    override fun showReCaptcha() = whenCreated { RecaptchaClient().execute(RecaptchaTokenCallback(this@Registration)) }

    override fun showReCaptchaError() = whenCreated { snackbar(getString(R.string.recaptcha_empty_token_error)) }

    /**
     * The isShowing check keeps repeated calls from showing the dialog twice.
     */
    override fun showProgressDialog() = whenCreated { if (!progressDialog.isShowing) progressDialog.show(context) }

    /**
     * Not wrapped in whenCreated, so it runs at once, including from onDestroy.
     */
    override fun hideProgressDialog() {
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

    // Errors.
    override fun showEmailFieldError(message: String) = whenCreated { binding.editTextLogin.error = message }

    /**
     * Credential errors are shown on the e-mail field, the same place as format errors.
     */
    override fun showInvalidCredentialsError(message: String) = whenCreated { binding.editTextLogin.error = message }

    override fun showUnexpectedError() = whenCreated { binding.editTextLogin.error = getString(R.string.login_registration_unexpected_error) }

    override fun showNetworkError() = whenCreated { snackbar(getString(R.string.toast_internet_available)) }

    override fun showErrorSnackBar(message: String) = whenCreated { snackbar(message) }

    override fun showInfoSnackBar(message: String) = whenCreated { snackbar(message, error = false) }

    /**
     * The wait arrives as an Int and is placed in the throttling message through formatAsMmSs.
     */
    override fun showThrottlingError(throttleTime: Int) = whenCreated {
        snackbar(getString(R.string.new_crypto_migration_security_token_throttled_mm_ss, throttleTime.formatAsMmSs()))
    }

    /**
     * Shows the generic unexpected-error text; OK only closes the dialog.
     */
    override fun showAuthBlockedDialog(attempts: Int?) = whenCreated {
        AlertDialog.Builder(requireContext()).setMessage(R.string.login_registration_unexpected_error)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    override fun showExistingAccountDialog() = whenCreated {
        // Only the Log in button reaches the presenter; cancel closes the dialog and leaves the
        // screen as it was.
        AlertDialog.Builder(requireContext()).setMessage(R.string.registration_account_exists)
            .setPositiveButton(R.string.log_in) { _, _ -> presenter.onAcceptExistingAccountDialog() }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    // Sign-in services (stand-ins: see AuthCallbacks).
    override fun makeFirebaseAuthManagerSignedOut() = whenCreated { authCallbacks?.signOut() }

    /**
     * Like the other sign-in calls here, this does nothing before initSSO has set authCallbacks.
     */
    override fun makeGoogleClientSignedOut() = whenCreated { authCallbacks?.googleSignInClient?.signOut() }

    override fun startGoogleSignOnProcess(intent: Intent?) = whenCreated { authCallbacks?.startSignIn(intent) }

    override fun tryToAuthenticateWithGoogle() = whenCreated {
        // The answer comes back through googleSignInLauncher to onSignOnWithGoogleDataReceived.
        authCallbacks?.googleSignInClient?.let { googleSignInLauncher.launch(it.signInIntent) }
    }

    // Where the flow goes next.
    override fun showKeyboard() = whenCreated {
        findNavController().navigate(R.id.action_registration_to_pro_trial_account_successfully_registered)
    }

    override fun showFreeSuccessScreen() = whenCreated {
        findNavController().navigate(R.id.action_registration_to_freeSuccessScreen)
    }

    override fun finishWithResult(resultCode: Int) = whenCreated {
        // The result code comes from the presenter, and the activity ends right after it is set.
        requireActivity().setResult(resultCode)
        requireActivity().finish()
    }

    override fun showLoginScreen(email: String, featureType: Int, needSyncKeysAndPasswords: Boolean) = whenCreated {
        // Passes the e-mail, feature type and sync flag to the login destination as plain bundle
        // keys.
        findNavController().navigate(
            R.id.action_registration_to_login,
            Bundle().apply {
                putString("email", email)
                putInt("featureType", featureType)
                putBoolean("needSyncKeysAndPasswords", needSyncKeysAndPasswords)
            }
        )
    }

    override fun showSingleSignOnSignInScreen(firebaseToken: String, providerId: Int, hasPasswordProvider: Boolean) = whenCreated {
        // The nested graph's start destination is set before navigating so the flow opens at
        // sign-in. showSingleSignOnSignUpScreen resets the same graph to the passphrase step, so
        // whichever call runs last decides where the flow starts.
        val navController = findNavController()
        (navController.graph.findNode(R.id.single_sign_on_flow) as? NavGraph)?.setStartDestination(R.id.singleSignOnSignIn)
        // The feature type and sync flag come from this screen's own navigation arguments, not
        // from the presenter's call.
        navController.navigate(
            R.id.action_registration_to_single_sign_on_flow,
            SingleSignOnSignInArgs.Builder("", firebaseToken, null, args.featureType)
                .setNeedSyncKeysAndPasswords(args.needSyncKeysAndPasswords).build().toBundle()
        )
    }

    override fun showSingleSignOnSignUpScreen(email: String, firebaseToken: String, featureType: Int, authType: Int, needSyncKeysAndPasswords: Boolean) = whenCreated {
        // Here every value comes from the presenter's call, and the nested graph starts at the
        // passphrase explanation.
        val navController = findNavController()
        (navController.graph.findNode(R.id.single_sign_on_flow) as? NavGraph)?.setStartDestination(R.id.passphraseExplanation)
        navController.navigate(
            R.id.action_registration_to_single_sign_on_flow,
            PassphraseExplanationArgs.Builder(email, firebaseToken, featureType, authType, needSyncKeysAndPasswords).build().toBundle()
        )
    }

    override fun navigateUp() = whenCreated {
        // When the graph has nothing to go up to, the activity itself is finished.
        if (!findNavController().navigateUp()) requireActivity().finish()
    }

    /**
     * Behaves exactly as a back navigation: up in the graph, or the activity finishes.
     */
    override fun tryToAuthenticateWithApple() = navigateUp()
}
