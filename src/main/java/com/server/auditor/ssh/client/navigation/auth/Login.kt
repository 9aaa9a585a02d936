/*
 * Runs the login screen as a Moxy view: a LoginPresenter built from the navigation arguments makes
 * all decisions, and this fragment only renders what it is told and forwards user input back to
 * it. Clicks, key presses and text edits reach the presenter, which answers through the LoginView
 * methods by switching between Email, Password and Enterprise states, showing errors or dialogs,
 * or navigating. Google, Apple and enterprise sign-in each run in a separate activity whose result
 * is turned into a presenter call, and results from the team setup and two-factor screens come
 * back through the back stack's saved state. The field loginState, last set by showLoginState,
 * drives the submit button, the editor actions and its enabled state.
 */
package com.server.auditor.ssh.client.navigation.auth

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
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
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavGraph
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppSettings
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.presenters.auth.LoginPresenter
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import app.ui.binding.EditTextDialogBinding
import app.ui.binding.LoginFragmentBinding
import app.crypto.HashUtils
import app.auth.views.LoginState
import app.auth.views.LoginView
import app.util.EmailValidator
import app.util.Snackbars
import app.util.formatAsMmSs
import app.navigation.sso.PassphraseExplanationArgs
import sso.SingleSignOnSignInArgs
import auth.navigation.LoginFragmentArgs
import auth.navigation.LoginFragmentDirections
import validation.TextFieldValidator
import inappmessage.AuthCallbacks
import dialogs.MessageDialogBuilder
import dialogs.AccountProgressDialog
import ui.fragments.whenCreated
import ui.fragments.whenStarted
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import java.util.Arrays

/**
 * Passwords leave the screen only as byte arrays: the field is emptied as soon as it is read, and
 * the char and byte buffers used on the way are zeroed.
 */
internal class Login : MvpAppCompatFragment(), LoginView {

    /**
     * Non-null only between onCreateView and onDestroyView; read through binding, which throws
     * outside that window.
     */
    private var _binding: LoginFragmentBinding? = null

    /**
     * Created in initView, so both validators exist only after the presenter has asked for the
     * view to be set up.
     */
    private lateinit var emailValidationManager: TextFieldValidator
    private lateinit var passwordValidationManager: TextFieldValidator
    /**
     * Created last in initView; showProgressDialog and hideProgressDialog read it directly, so
     * they depend on initView having run first, while onDestroy checks isInitialized.
     */
    private lateinit var progressDialogBuilder: AccountProgressDialog

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Starts as Email and is replaced only in showLoginState, before that state's layout is
     * applied, so updateLoginButton and the click handlers always read the state on screen.
     */
    private var loginState: LoginState = LoginState.Email
    /**
     * Both stay null until initSSO runs; the calls that use them go through ?. and do nothing
     * before that.
     */
    private var firebaseAuthManager: AuthCallbacks? = null
    private var googleSignInClient: GoogleSignInClient? = null

    private val args: LoginFragmentArgs by navArgs()

    /**
     * The returned Intent is forwarded whatever the result code, so a cancelled Google sign-in is
     * left for the presenter to detect from the data.
     */
    private val googleSignInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            presenter.onSignOnWithGoogleDataReceived(intent = it.data)
        }

    private val enterpriseSsoLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        when (it.resultCode) {
            // A missing token extra becomes an empty string. On any other result code the error
            // extra defaults to -1, or is null if the activity returned no Intent at all.
            Activity.RESULT_OK -> presenter.onEnterpriseSsoDataReceived(it.data?.getStringExtra("one_token") ?: "")
            else -> presenter.onEnterpriseSsoFailed(it.data?.getIntExtra("web_client_error_result_code", -1))
        }
    }

    private val appleSsoLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleAppleSsoResult(result = result)
        }

    /**
     * moxyPresenter creates the presenter lazily on first access; the nav args are read only at
     * that point.
     */
    private val presenter by moxyPresenter {
        LoginPresenter(
            featureType = args.featureType,
            email = args.email,
            needSyncKeysAndPasswords = args.needSyncKeysAndPasswords
        )
    }

    private val binding: LoginFragmentBinding
        get() = _binding ?: throw IllegalStateException()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registered with this fragment as lifecycle owner, so the system back key reaches the
        // presenter, which decides whether to go up a state or leave; onDetach removes it.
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
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = LoginFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Undoes the FLAG_SECURE that applyScreenSecurity may have set on the shared activity
        // window, so later screens are not left blocked from capture.
        clearScreenSecurity()
        if (::progressDialogBuilder.isInitialized) progressDialogBuilder.dismiss()
        super.onDestroy()
    }

    override fun onDestroyView() {
        _binding = null

        super.onDestroyView()
    }

    override fun onDetach() {
        onBackPressedCallback.remove()

        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Child screens return results by writing to this entry's savedStateHandle; each key is
        // removed after handling, because the LiveData would otherwise hand the same stored result
        // to the next observer when the view is recreated.
        findNavController().currentBackStackEntry?.let { navBackStackEntry ->
            navBackStackEntry.savedStateHandle.getLiveData<AuthResponseModel>(
                "team_setup_request_result_key"
            )
                .observe(viewLifecycleOwner) { result ->
                    presenter.onTeamSetupRequestFinished(result)

                    navBackStackEntry.savedStateHandle.remove<AuthResponseModel>(
                        "team_setup_request_result_key"
                    )
                }

            // Same pattern for the two-factor code screen's result.
            navBackStackEntry.savedStateHandle.getLiveData<Login2faAuthResponseModel>(
                "loginRequireTwoFactorCodeResultKey"
            )
                .observe(viewLifecycleOwner) { result ->
                    presenter.onLogin2faResponse(result)

                    navBackStackEntry.savedStateHandle.remove<Login2faAuthResponseModel>(
                        "loginRequireTwoFactorCodeResultKey"
                    )
                }
        }
    }

    /**
     * Set-up order: the window flag is applied first, the validators exist before any click can
     * use them, and the progress dialog is created last.
     */
    override fun initView() {
        whenCreated {
            applyScreenSecurity()
            setupLoginHeader()
            initValidationManagers()
            initViews()
            initLoginButtons()
            initProgressDialog()
        }
    }

    override fun initSSO() {
        whenCreated {
            // Both sign-outs run on every set-up, so each login attempt starts without a session
            // cached from an earlier one.
            firebaseAuthManager = AuthCallbacks(requireActivity(), presenter)
            firebaseAuthManager?.signOut()

            // The Google client comes from the auth manager; tryToAuthenticateWithGoogle does
            // nothing while it is null.
            googleSignInClient = firebaseAuthManager?.googleSignInClient
            googleSignInClient?.signOut()
        }
    }

    override fun updateEmailField(email: String) {
        whenCreated {
            // The field is enabled before the text is set, and setText fires the email watcher, so
            // the presenter and the button state see the new email at once.
            binding.editTextLogin.isEnabled = true
            binding.editTextLogin.setText(email)
        }
    }

    override fun updateInputFieldsEnabling(isEnabled: Boolean) {
        whenCreated {
            binding.editTextLogin.isEnabled = isEnabled
            binding.editTextPassword.isEnabled = isEnabled
        }
    }

    /**
     * Each branch stores the state first, then calls the layout method, which calls
     * updateLoginButton, so the button check always reads the new state.
     */
    override fun showLoginState(loginState: LoginState) {
        whenCreated {
            when (loginState) {
                is LoginState.Email -> {
                    this@Login.loginState = loginState
                    showEmailLoginState()
                }
                is LoginState.Password -> {
                    this@Login.loginState = loginState
                    showPasswordLoginState()
                }
                is LoginState.Enterprise -> {
                    this@Login.loginState = loginState
                    showEnterpriseLoginState()
                }
            }
        }
    }

    override fun finishWithSuccess() {
        whenCreated {
            // RESULT_FIRST_USER, not RESULT_OK, is the code the calling activity receives for a
            // successful login.
            finishWithResult(Activity.RESULT_FIRST_USER)
        }
    }

    override fun navigateUp() {
        whenCreated {
            // navigateUp returns false when nothing is left to pop in this graph; the whole
            // activity then finishes with RESULT_CANCELED.
            if (!findNavController().navigateUp()) finishFlow()
        }
    }

    /**
     * Navigating to the nested flow opens its start destination, so the start is set to
     * singleSignOnSignIn first; this variant fills the third builder slot with the domain token
     * and leaves the second null.
     */
    override fun showSsoDomainSignInScreen(ssoDomainToken: String, featureType: Int, needSyncKeysAndPasswords: Boolean) {
        whenCreated {
            val navController = findNavController()
            val navGraph =
                navController.graph.findNode(R.id.single_sign_on_flow) as? NavGraph
            navGraph?.setStartDestination(R.id.singleSignOnSignIn)

            navController.navigate(
                LoginFragmentDirections.actionLoginToSingleSignOnFlow().actionId,
                SingleSignOnSignInArgs.Builder(
                    "",
                    null,
                    ssoDomainToken,
                    featureType
                )
                    .setNeedSyncKeysAndPasswords(needSyncKeysAndPasswords)
                    .build()
                    .toBundle()
            )
        }
    }

    /**
     * Same start destination as the domain variant, but the token goes into the second builder
     * slot and the third stays null.
     */
    override fun showSingleSignOnSignInScreen(firebaseToken: String, featureType: Int, needSyncKeysAndPasswords: Boolean) {
        whenCreated {
            val navController = findNavController()
            val navGraph =
                navController.graph.findNode(R.id.single_sign_on_flow) as? NavGraph
            navGraph?.setStartDestination(R.id.singleSignOnSignIn)

            navController.navigate(
                LoginFragmentDirections.actionLoginToSingleSignOnFlow().actionId,
                SingleSignOnSignInArgs.Builder(
                    "",
                    firebaseToken,
                    null,
                    featureType
                )
                    .setNeedSyncKeysAndPasswords(needSyncKeysAndPasswords)
                    .build()
                    .toBundle()
            )
        }
    }

    /**
     * Sign-up enters the same nested flow but starts at passphraseExplanation, so the start
     * destination must be changed before navigating.
     */
    override fun showSingleSignOnSignUpScreen(
        email: String,
        firebaseToken: String,
        featureType: Int,
        authMode: Int,
        needSyncKeysAndPasswords: Boolean
    ) {
        whenCreated {
            val navController = findNavController()
            val navGraph =
                navController.graph.findNode(R.id.single_sign_on_flow) as? NavGraph

            navGraph?.setStartDestination(R.id.passphraseExplanation)

            navController.navigate(
                LoginFragmentDirections.actionLoginToSingleSignOnFlow().actionId,
                PassphraseExplanationArgs.Builder(
                    email,
                    firebaseToken,
                    featureType,
                    authMode,
                    needSyncKeysAndPasswords
                )
                    .build()
                    .toBundle()
            )
        }
    }

    /**
     * Silently does nothing if initSSO has not yet created the Google client.
     */
    override fun tryToAuthenticateWithGoogle() {
        whenCreated {
            googleSignInClient?.let { signInClient ->
                googleSignInLauncher.launch(signInClient.signInIntent)
            }
        }
    }

    override fun tryToAuthenticateWithApple() {
        // Runs once the fragment is started rather than merely created.
        whenStarted {
            appleSsoLauncher.launch(
                Intent(requireActivity(), AppleSsoWebViewActivity::class.java)
            )
        }
    }

    override fun makeFirebaseAuthManagerSignedOut() {
        whenCreated {
            firebaseAuthManager?.signOut()
        }
    }

    override fun makeGoogleClientSignedOut() {
        whenCreated {
            googleSignInClient?.signOut()
        }
    }

    /**
     * view can be null once the view is destroyed; the snackbar is then skipped.
     */
    override fun showErrorSnackBar(error: String) {
        whenCreated {
            view?.let {
                Snackbars.makeErrorSnackbar(it.context, it, error, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    override fun showInfoSnackBar(message: String) {
        whenCreated {
            view?.let {
                Snackbars.makeAccentSnackbar(it.context, it, message, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    override fun showEmailFieldError(message: String) {
        whenCreated {
            binding.editTextLogin.error = message
        }
    }

    override fun showEnterpriseUserNotExist() {
        whenCreated {
            showEmailFieldError(getString(R.string.enterprise_user_not_exist))
        }
    }

    override fun showEnterpriseUserNotMigrated() {
        whenCreated {
            showEmailFieldError(getString(R.string.enterprise_user_not_migrated))
        }
    }

    override fun showInvalidCredentialsError(message: String) {
        // Waits for the started state, then reuses showEmailFieldError, so credential errors
        // appear on the email field and not in a snackbar.
        lifecycleScope.launchWhenStarted {
            showEmailFieldError(message)
        }
    }

    override fun showNetworkError() {
        whenCreated {
            showErrorSnackBar(getString(R.string.toast_internet_available))
        }
    }

    override fun showUnexpectedError() {
        whenCreated {
            showEmailFieldError(getString(R.string.login_registration_unexpected_error))
        }
    }

    override fun showThrottlingError(remainingCooldownInSeconds: Int) {
        whenCreated {
            // The cooldown is formatted as minutes and seconds by formatAsMmSs before going into
            // the string resource.
            showErrorSnackBar(
                getString(
                    R.string.new_crypto_migration_security_token_throttled_mm_ss,
                    remainingCooldownInSeconds.formatAsMmSs()
                )
            )
        }
    }

    override fun showResetPasswordLinkSuccessfullySent() {
        whenCreated {
            showInfoSnackBar(getString(R.string.toast_password_reset_instructions))
        }
    }

    /**
     * messageRes may be null and is passed to the builder as is.
     */
    override fun showLoginBlockedDialog(messageRes: Int?) {
        whenCreated {
            val builder = AlertDialog.Builder(activity)
            MessageDialogBuilder(builder)
                .setMessageResId(messageRes)
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.cancel()
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * The two trailing null arguments are left unset for this login path.
     */
    override fun showRequireTwoFactorVerificationScreen(email: String, encodedPasswordHex: String) {
        whenCreated {
            findNavController().navigate(
                LoginFragmentDirections.actionLoginToLoginRequireTwoFactorCode(email, encodedPasswordHex, null, null)
            )
        }
    }

    override fun showEnterpriseSsoWebView(url: String) {
        whenCreated {
            enterpriseSsoLauncher.launch(
                Intent(requireActivity(), EnterpriseSsoWebViewActivity::class.java).apply {
                    putExtra("auth_url", url)
                }
            )
        }
    }

    override fun showProgressDialog() {
        whenCreated {
            // The isShowing checks make repeated show or hide calls harmless.
            if (!progressDialogBuilder.isShowing) {
                progressDialogBuilder.show(context)
            }
        }
    }

    override fun hideProgressDialog() {
        whenCreated {
            if (progressDialogBuilder.isShowing) progressDialogBuilder.dismiss()
        }
    }

    override fun showKeyGenerationError(message: String) {
        whenCreated {
            // A plain error dialog whose OK button only closes it.
            AlertDialog.Builder(activity)
                .setMessage(message)
                .setTitle(R.string.error_dialog_title)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    override fun startGoogleSignOnProcess(intent: Intent?) {
        whenCreated {
            // Hands the Google result Intent to the auth manager, which reports back to the
            // presenter it was built with.
            firebaseAuthManager?.startSignIn(intent)
        }
    }

    override fun showResetPasswordDialog(email: String) {
        whenCreated {
            val builder = AlertDialog.Builder(activity)
            // The dialog gets its own binding and its own TextFieldValidator, so it never touches
            // the login form's email field or validators.
            var dialogBinding: EditTextDialogBinding? = EditTextDialogBinding.inflate(
                LayoutInflater.from(activity)
            )
            dialogBinding?.let { binding ->
                binding.editTextDialog.setText(email)
                binding.editTextDialog.setHint(R.string.email_hint)
                // Both buttons are created with null listeners; the positive one is replaced after
                // show(), because AlertDialog returns its buttons only once shown.
                val dialog = builder.setTitle(R.string.reset_password_dialog_title)
                    .setMessage(R.string.reset_password_dialog_message)
                    .setView(binding.root)
                    .setPositiveButton(R.string.ok, null)
                    .setNegativeButton(R.string.cancel, null)
                    .create()

                dialog.show()
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setOnClickListener {
                        // The replaced listener keeps the dialog open while the email is invalid
                        // and shows the validator's error; only a valid address is submitted and
                        // closes the dialog.
                        validateEmailField(TextFieldValidator(binding.editTextDialog)).also { stateValid ->
                            if (stateValid) {
                                // trim with it <= ' ' strips spaces and all control characters
                                // from both ends before the address goes to the presenter.
                                presenter.onResetPasswordSubmit(
                                    email = binding.editTextDialog.text.toString().trim { it <= ' ' }
                                )

                                dialog.dismiss()
                            }
                        }
                    }

                dialog.setOnDismissListener {
                    dialogBinding = null
                }
            }
        }
    }

    override fun showTeamRequestSetupScreen(authResponseModel: AuthResponseModel) {
        whenCreated {
            findNavController().navigate(
                LoginFragmentDirections.actionLoginToTeamSetupRequest(authResponseModel)
            )
        }
    }

    private fun initEditorActions() {
        binding.editTextLogin.setOnEditorActionListener { _, actionId, event ->
            if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                // Accepts any action id that shares a bit with IME_ACTION_NEXT, or IME_NULL from a
                // hardware Enter; in the Password and Enterprise states the event is not consumed.
                if (actionId and EditorInfo.IME_ACTION_NEXT != 0 || actionId == EditorInfo.IME_NULL) {
                    if (loginState == LoginState.Email) {
                        binding.loginButton.performClick()
                        return@setOnEditorActionListener true
                    }
                }
            }

            return@setOnEditorActionListener false
        }

        binding.editTextPassword.setOnEditorActionListener { _, actionId, event ->
            if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                // From the password field only Done or a hardware Enter submit, in whatever state
                // is current.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    // Respects the button's enabled state, so Enter cannot submit what the button
                    // would refuse.
                    if (binding.loginButton.isEnabled) {
                        binding.loginButton.performClick()
                        return@setOnEditorActionListener true
                    }
                }
            }

            return@setOnEditorActionListener false
        }
    }

    private fun initValidationManagers() {
        emailValidationManager = TextFieldValidator(binding.editTextLogin)
        passwordValidationManager = TextFieldValidator(binding.editTextPassword)
    }

    /**
     * The password watcher only refreshes the button; unlike the email watcher it sends nothing to
     * the presenter, which gets the password only on submit.
     */
    private fun initViews() {
        initEditorActions()
        initSecondaryButton()
        initSubmitButton()
        addEmailTextWatcher()
        binding.editTextPassword.doAfterTextChanged { updateLoginButton() }
    }

    // What is typed decides the button, by the checks its click handler makes.
    private fun updateLoginButton() {
        val emailValid = EmailValidator.isValidEmail(binding.editTextLogin.text.toString().trim())
        binding.loginButton.isEnabled = emailValid &&
            (loginState != LoginState.Password || binding.editTextPassword.text.toString().isNotBlank())
    }

    private fun initSecondaryButton() {
        // Hidden at start; only showPasswordLoginState shows it again.
        binding.buttonForgotPassword.visibility = View.GONE
        binding.buttonForgotPassword.setOnClickListener {
            presenter.onForgotPasswordButtonClicked()
        }
    }

    private fun initSubmitButton() {
        binding.loginButton.setOnClickListener {
            when (loginState) {
                LoginState.Email -> {
                    // In Email state no local check runs; the presenter decides what follows from
                    // the email it has received through the watcher.
                    presenter.onContinueWithEmailClicked()
                }
                LoginState.Password -> {
                    // && short-circuits, so the password is checked only once the email passes,
                    // and failing fields show their errors through the validators.
                    if (isEmailValid() && isPasswordValid()) {
                        // takePasswordBytes empties the field, which fires the password watcher
                        // and disables the button, guarding against a second submit with an empty
                        // password.
                        presenter.onPasswordEntered(password = takePasswordBytes())
                        // Sets a fresh masking method, so the field is masked again the next time
                        // it is used.
                        binding.editTextPassword.transformationMethod = PasswordTransformationMethod()
                        // onPasswordEntered must come before onLoginButtonClicked so the presenter
                        // holds the password when the request starts.
                        presenter.onLoginButtonClicked()
                    }
                }
                LoginState.Enterprise -> {
                    if (isEmailValid()) {
                        // Only the email is checked here; with an empty password field
                        // takePasswordBytes returns an empty array.
                        presenter.onPasswordEntered(password = takePasswordBytes())
                        binding.editTextPassword.transformationMethod = PasswordTransformationMethod()
                        presenter.onEnterpriseSignInButtonClicked()
                    }
                }
            }
        }
    }

    private fun initProgressDialog() {
        progressDialogBuilder =
            AccountProgressDialog(resources.getString(R.string.progressdialog_login))
    }

    private fun addEmailTextWatcher() {
        binding.editTextLogin.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Every edit, including setText from updateEmailField, reaches the presenter
                // before the button is updated.
                presenter.onEmailEntered(s.toString())
                updateLoginButton()
            }
        })
    }

    private fun setupLoginHeader() {
        with(binding.actionBar) {
            actionBarTitle.text = getString(R.string.log_in)
            // The header's back arrow takes the same presenter path as the system back key.
            actionBarBackButton.setOnClickListener { presenter.onBackPressed() }
        }
    }

    private fun clearScreenSecurity() {
        requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    private fun applyScreenSecurity() {
        // FLAG_SECURE is set only when the setting is on; clearScreenSecurity clears it on destroy
        // in either case.
        if (AppSettings.getInstance().isScreenSecurityEnabled) {
            requireActivity().window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    private fun finishWithResult(resultCode: Int) {
        requireActivity().apply {
            setResult(resultCode)
            finish()
        }
    }

    private fun finishFlow() {
        // Deferred until the fragment is started, so the activity is finished only from a started
        // state.
        lifecycleScope.launchWhenStarted {
            finishWithResult(Activity.RESULT_CANCELED)
        }
    }

    private fun isEmailValid(): Boolean {
        return validateEmailField(emailValidationManager)
    }

    private fun validateEmailField(validator: TextFieldValidator): Boolean {
        // The format check runs only once the field is non-empty, so an empty field shows the
        // required-field message and not the format one.
        return validator.validateWithResource(R.string.required_field) {
            !TextUtils.isEmpty(it)
        } && validator.validateWithResource(R.string.error_incorrect_format) {
            EmailValidator.isValidEmail(it)
        }
    }

    private fun initLoginButtons() {
        initGoogleButton()
        initAppleButton()

        binding.signInWithEnterprise.setOnClickListener {
            // With an empty email the presenter is asked to request one; otherwise the typed email
            // must pass validation before enterprise sign-in starts.
            if (binding.editTextLogin.text.isNullOrEmpty()) {
                presenter.onRequestEmailEsso()
            } else {
                if (isEmailValid()) {
                    presenter.onEnterpriseSignInButtonClicked()
                }
            }
        }
    }

    private fun initGoogleButton() {
        with(binding.ssoButtonsInclude.signInWithGoogleButton) {
            setOnClickListener {
                presenter.onGoogleSignInButtonClicked()
            }
        }
    }

    private fun initAppleButton() {
        with(binding.ssoButtonsInclude.signInWithAppleButton) {
            setOnClickListener {
                presenter.onAppleSignInButtonClicked()
            }
        }
    }

    // Result codes are the ones reported back by AppleSsoWebViewActivity
    private fun handleAppleSsoResult(result: ActivityResult) {
        // Any result code other than these five is ignored, so the presenter then gets no callback
        // at all.
        when (result.resultCode) {
            -3,
            -2
            -> presenter.onAppleAuthFailed(
                error = getString(R.string.apple_sso_cannot_get_user_info_error_message)
            )
            -1 -> presenter.onAppleAuthFailed(
                error = getString(R.string.apple_sso_wrong_request_id)
            )
            0
            -> presenter.onAppleAuthFailed(
                error = getString(R.string.apple_sso_was_canceled_error_message)
            )
            1
            -> {
                val appleFirebaseToken =
                    result.data?.getStringExtra("apple_sso_firebase_token_key")
                val verifiedEmail = result.data?.getStringExtra("apple_sso_email_key")

                if (appleFirebaseToken.isNullOrBlank() || verifiedEmail.isNullOrBlank()) {
                    presenter.onAppleAuthFailed(
                        error = getString(R.string.apple_sso_cannot_get_user_info_error_message)
                    )
                } else {
                    presenter.onAppleAuthSuccess(
                        token = appleFirebaseToken,
                        email = verifiedEmail
                    )
                }
            }
        }
    }

    private fun showEmailLoginState() {
        with(binding) {
            // The Email state is the screen's entry point, so the back arrow is hidden and leaving
            // relies on the system back key.
            actionBar.actionBarBackButton.isVisible = false

            buttonForgotPassword.isVisible = false
            alreadyHaveAnAccountView.isVisible = true

            editTextLogin.requestFocus()

            // The button's enabled state is computed from the current field contents, and again on
            // each edit.
            updateLoginButton()
            // The password layout is hidden in this state, so the password has no effect on the
            // button here.
            loginButton.isVisible = true
            loginButton.text = getString(R.string.continue_with_email)
            signInWithEnterprise.text = getString(R.string.sign_in_with_business_sso_button_text)
            orLoginWithSso.text = getString(R.string.email_address)
            passwordInputLayout.isVisible = false
            ssoButtonsSection.isVisible = true
        }
    }

    private fun showPasswordLoginState() {
        with(binding) {
            actionBar.actionBarBackButton.isVisible = true

            buttonForgotPassword.isVisible = true
            alreadyHaveAnAccountView.isVisible = false

            // Focus moves to the password field, and the button stays off until that field holds a
            // non-blank value.
            editTextPassword.requestFocus()

            updateLoginButton()
            loginButton.isVisible = true
            loginButton.text = getString(R.string.log_in)
            signInWithEnterprise.text = getString(R.string.sign_in_with_business_sso_button_text)
            orLoginWithSso.text = getString(R.string.email_address_and_password_button_text)
            passwordInputLayout.isVisible = true
            ssoButtonsSection.isVisible = true
        }
    }

    private fun showEnterpriseLoginState() {
        with(binding) {
            actionBar.actionBarBackButton.isVisible = true

            buttonForgotPassword.isVisible = false
            alreadyHaveAnAccountView.isVisible = false

            editTextPassword.requestFocus()

            // The regular login button is hidden and the enterprise button, relabelled as log in,
            // becomes the only way forward, so updateLoginButton is not called.
            loginButton.isVisible = false

            signInWithEnterprise.text = getString(R.string.log_in)
            // Shows the email typed so far inside the continue_with string.
            orLoginWithSso.text = getString(R.string.continue_with, editTextLogin.text.toString())
            passwordInputLayout.isVisible = false
            ssoButtonsSection.isVisible = false
        }
    }

    private fun isPasswordValid(): Boolean {
        // Only emptiness is checked; the password's content is left to the server.
        return passwordValidationManager.validateWithResource(R.string.error_empty_password) {
            !TextUtils.isEmpty(it)
        }
    }

    // Converts the typed password to the bytes of its hex form, wiping every intermediate buffer
    private fun takePasswordBytes(): ByteArray {
        val passwordEditable = binding.editTextPassword.text
        // For a null or empty field this zero-length array is returned and the field is left as it
        // was.
        var password = ByteArray(0)

        if (passwordEditable != null && passwordEditable.isNotEmpty()) {
            // The field is cleared before conversion, so the typed text does not stay in the view
            // while the copies are made.
            binding.editTextPassword.setText(null)

            var chars = CharArray(passwordEditable.length)
            // The characters are copied into a plain array that can be zeroed, unlike a String.
            passwordEditable.getChars(0, passwordEditable.length, chars, 0)

            password = HashUtils.toBytes(chars)
            // Each buffer is zeroed as soon as the next stage has been built from it; the returned
            // array is the only copy left, and it belongs to the caller.
            Arrays.fill(chars, '\u0000')

            chars = HashUtils.bytesToHexChars(password)
            Arrays.fill(password, 0.toByte())

            password = HashUtils.toBytes(chars)
            Arrays.fill(chars, '\u0000')
        }

        return password
    }

    companion object
}
