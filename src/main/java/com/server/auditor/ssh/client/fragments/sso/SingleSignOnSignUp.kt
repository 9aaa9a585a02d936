/*
 * A passphrase entry screen in the single sign-on sign-up flow, built as a passive Moxy view. User
 * actions (typing, the continue button, the keyboard's done or enter key, the back button and
 * system back, the info link) go straight to the presenter, which answers through the PasswordView
 * methods below to update strength feedback, errors, dialogs and navigation. The presenter is
 * built lazily from the navigation arguments. Most callbacks defer their work with
 * lifecycleScope.launchWhenResumed, and a few with launchWhenCreated, so views are touched only
 * while the binding exists. The presenter must call initView before any progress dialog call,
 * because that is where the dialog is created.
 */
package com.server.auditor.ssh.client.fragments.sso

import android.animation.LayoutTransition
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.nulabinc.zxcvbn.Strength
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.presenters.auth.sso.SingleSignOnSignUpPresenter
import app.ui.binding.SingleSignOnSignUpBinding
import dialogs.AccountProgressDialog
import dialogs.ProgressDialogBuilder
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.navigation.sso.SingleSignOnSignUpArgs
import app.navigation.sso.SingleSignOnSignUpDirections
import app.auth.views.PasswordView
import app.util.Snackbars

class SingleSignOnSignUp : MvpAppCompatFragment(), PasswordView {
    /**
     * Holds the binding only between onCreateView and onDestroyView; it is null outside that
     * window.
     */
    private var _binding: SingleSignOnSignUpBinding? = null
    /**
     * Throws IllegalStateException if used before the view is created or after it is destroyed,
     * for example by a listener that fires late.
     */
    private val binding: SingleSignOnSignUpBinding
        get() = _binding ?: throw IllegalStateException()

    /**
     * Read only when the presenter is first created, which copies these values into its
     * constructor.
     */
    private val args: SingleSignOnSignUpArgs by navArgs()

    /**
     * Registered in onAttach and removed in onDetach, so system back reaches the presenter only
     * while the fragment is attached.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    /**
     * Assigned only by initProgressDialogBuilder during initView. showProgressDialog and
     * hideProgressDialog throw if they run before that.
     */
    private lateinit var progressDialogBuilder: AccountProgressDialog

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Replaces the default back handling, so the presenter alone decides whether to navigate
        // up or finish the flow.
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
        // The superclass result is discarded; the returned view is always the freshly inflated
        // binding root.
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = SingleSignOnSignUpBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Runs whether or not setSecureWindowFlag set the flag, so later screens in the same
        // activity can be captured again.
        clearSecureWindowFlag()
        // The isInitialized check covers the case where initView never ran, such as when the
        // fragment is destroyed before being resumed.
        if (::progressDialogBuilder.isInitialized) progressDialogBuilder.dismiss()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views so they are not retained; any later access through binding throws.
        _binding = null
    }

    override fun onDetach() {
        // Stops back presses from reaching a presenter whose fragment is gone.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private fun clearSecureWindowFlag() {
        requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    private fun initEditorActionListener() {
        // Deferred until resumed so the binding exists when the listener is attached.
        lifecycleScope.launchWhenResumed {
            binding.passphraseInputField.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                if (event != null) {
                    // Hardware keys send both down and up events, so ignoring everything but
                    // ACTION_DOWN submits once per key press. Soft keyboard actions arrive with a
                    // null event and skip this check.
                    if (event.action != KeyEvent.ACTION_DOWN) {
                        return@OnEditorActionListener false
                    }
                }

                // Submit on the "done" IME action or a hardware enter key
                if ((actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_NULL)
                    && binding.continueButton.isEnabled
                ) {
                    // Masks the passphrase again before submitting, exactly as the continue button
                    // click does.
                    binding.passphraseInputField.transformationMethod =
                        PasswordTransformationMethod()

                    presenter.onContinueButtonClicked()

                    // Returning true consumes the action, so the editor does not also run its
                    // default handling.
                    return@OnEditorActionListener true
                }

                return@OnEditorActionListener false
            })
        }
    }

    /**
     * The presenter is created lazily. The isSignUp parameter receives the
     * needSyncKeysAndPasswords argument.
     */
    private val presenter by moxyPresenter {
        SingleSignOnSignUpPresenter(
            email = args.emailKey,
            firebaseToken = args.firebaseTokenKey,
            signUpMode = args.featureType,
            authType = args.authType,
            isSignUp = args.needSyncKeysAndPasswords
        )
    }

    private fun enableLayoutTransitions() {
        // CHANGING animates the layout when warnings and suggestions appear or disappear. This
        // assumes the layout already carries a LayoutTransition.
        binding.singleSignOnSignUpLayout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    }

    private fun initListeners() {
        binding.passphraseInputField.addTextChangedListener {
            // Every edit is forwarded to the presenter, which drives the strength updates; a null
            // Editable is skipped.
            it?.let(presenter::onPasswordChanged)
        }

        binding.actionBar.actionBarBackButton.setOnClickListener {
            presenter.onBackPressed()
        }

        binding.continueButton.setOnClickListener {
            // Masks the field before submitting, so the passphrase stays hidden while the request
            // is processed.
            binding.passphraseInputField.transformationMethod =
                PasswordTransformationMethod()

            presenter.onContinueButtonClicked()
        }

        binding.passphraseStrengthSection.hibpInfo.setOnClickListener {
            presenter.onHowDoWeKnowButtonClicked()
        }

        // Attached last, and itself deferred until resumed.
        initEditorActionListener()
    }

    private fun showStrengthBar() {
        binding.passphraseStrengthSection.passwordStrengthBar.visibility = View.VISIBLE
    }

    private fun requestFocusForPasswordField() {
        lifecycleScope.launchWhenResumed {
            // Focuses the input layout, and the same view is then passed to showSoftInput.
            binding.passphraseInputLayout.requestFocus()

            val inputMethodManager = requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            // SHOW_IMPLICIT is only a request, so the system may choose not to show the keyboard.
            inputMethodManager.showSoftInput(
                binding.passphraseInputLayout,
                InputMethodManager.SHOW_IMPLICIT
            )
        }
    }

    /**
     * Despite its name, the viewModel parameter is simply the label text shown on the strength
     * bar.
     */
    private fun setStrengthLabel(viewModel: String) {
        binding
            .passphraseStrengthSection
            .passwordStrengthBar
            .setPassStrengthLabel(viewModel)
    }

    private fun setHibpCheckButtonText() {
        binding
            .passphraseStrengthSection
            .checkPasswordHibpEvents
            .text = getString(R.string.check_if_passphrase_was_exposed_in_data_breaches)
    }

    private fun setHibpCheckingText() {
        binding
            .passphraseStrengthSection
            .hibpCheckingText
            .text = getString(R.string.checking_if_passphrase_was_compromised)
    }

    /**
     * Sets the fixed texts and shows the bar once. Later presenter calls only update the strength,
     * warning and suggestions.
     */
    private fun initPasswordStrengthSection() {
        showStrengthBar()
        setStrengthLabel(getString(R.string.passphrase_strength_bar_label))
        setHibpCheckButtonText()
        setHibpCheckingText()
    }

    private fun initProgressDialogBuilder() {
        // The dialog's message is fixed here, and the same instance is reused for every show and
        // dismiss.
        progressDialogBuilder = AccountProgressDialog(resources.getString(R.string.progressdialog_login))
    }

    override fun navigateToProTrialAccountSuccessfullyRegisteredScreen() {
        // If the fragment is not resumed, the coroutine waits instead of dropping the navigation,
        // so it runs after the screen returns.
        lifecycleScope.launchWhenResumed {
            findNavController().navigate(
                SingleSignOnSignUpDirections.actionSingleSignOnSignUpToProTrialAccountSuccessfullyRegisteredScreen()
            )
        }
    }

    override fun showInvalidPassphraseError(message: String) {
        lifecycleScope.launchWhenResumed {
            // Chains to showPassphraseError, which launches its own coroutine that waits only for
            // the created state.
            showPassphraseError(message)
        }
    }

    override fun showNetworkError() {
        lifecycleScope.launchWhenResumed {
            showErrorSnackBar(getString(R.string.toast_internet_available))
        }
    }

    override fun showUnexpectedError() {
        lifecycleScope.launchWhenResumed {
            showErrorSnackBar(getString(R.string.login_registration_unexpected_error))
        }
    }

    override fun setPasswordWarning(warning: String) {
        lifecycleScope.launchWhenResumed {
            // Makes the warning visible before setting its text, so a warning hidden earlier
            // reappears.
            updatePasswordWarningVisibility(true)

            val passwordStrengthWarning =
                binding.passphraseStrengthSection.passwordStrengthWarning

            // The text is set only when it differs. For example, typing one more character that
            // yields the same warning leaves the TextView untouched, which avoids a relayout and a
            // layout transition.
            if (passwordStrengthWarning.text.toString() != warning) {
                passwordStrengthWarning.text = warning
            }
        }
    }

    override fun setFirstSuggestion(suggestion: String) {
        lifecycleScope.launchWhenResumed {
            updateFirstSuggestionVisibility(true)

            val passwordStrengthSuggestion1 =
                binding.passphraseStrengthSection.passwordStrengthSuggestion1

            // Same equality check as the warning, applied to the first suggestion.
            if (passwordStrengthSuggestion1.text.toString() != suggestion) {
                passwordStrengthSuggestion1.text = suggestion
            }
        }
    }

    override fun setSecondSuggestion(suggestion: String) {
        lifecycleScope.launchWhenResumed {
            updateSecondSuggestionVisibility(true)

            val passwordStrengthSuggestion2 =
                binding.passphraseStrengthSection.passwordStrengthSuggestion2

            // Same equality check, applied to the second suggestion.
            if (passwordStrengthSuggestion2.text.toString() != suggestion) {
                passwordStrengthSuggestion2.text = suggestion
            }
        }
    }

    override fun updatePasswordStrengthScore(strength: Strength) {
        lifecycleScope.launchWhenResumed {
            // The presenter supplies a zxcvbn Strength result, and the bar renders it directly.
            binding.passphraseStrengthSection.passwordStrengthBar.setStrength(strength)
        }
    }

    override fun updateHowDoWeKnowVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenResumed {
            // GONE rather than INVISIBLE, so hidden rows take no space and the CHANGING transition
            // animates the collapse.
            binding.passphraseStrengthSection.hibpInfo.visibility = if (isVisible)
                View.VISIBLE
            else
                View.GONE
        }
    }

    override fun updateHibpCheckingProgressVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenResumed {
            binding.passphraseStrengthSection.hibpCheckingProgress.visibility = if (isVisible)
                View.VISIBLE
            else
                View.GONE
        }
    }

    override fun updatePasswordWarningVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenResumed {
            binding.passphraseStrengthSection.passwordStrengthWarning.visibility = if (isVisible)
                View.VISIBLE
            else
                View.GONE
        }
    }

    override fun updateFirstSuggestionVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenResumed {
            binding.passphraseStrengthSection.passwordStrengthSuggestion1.visibility =
                if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun updateSecondSuggestionVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenResumed {
            binding.passphraseStrengthSection.passwordStrengthSuggestion2.visibility =
                if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun updateHibpButtonVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenResumed {
            binding.passphraseStrengthSection.checkPasswordHibpEvents.visibility = if (isVisible)
                View.VISIBLE
            else
                View.GONE
        }
    }

    override fun updateContinueButtonEnabling(isEnabled: Boolean) {
        lifecycleScope.launchWhenResumed {
            // Also gates the keyboard submit path, because the editor listener checks this flag.
            binding.continueButton.isEnabled = isEnabled
        }
    }

    override fun updateInputFieldsEnabling(isEnabled: Boolean) {
        lifecycleScope.launchWhenResumed {
            binding.passphraseInputField.isEnabled = isEnabled
        }
    }

    override fun openHowDoWeKnowLink() {
        // Only waits for the created state, so the link can open even when the fragment is not
        // resumed.
        lifecycleScope.launchWhenCreated {
            val passphraseUrl = getString(R.string.how_we_check_passwords)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(passphraseUrl))
            // When no activity can handle the URL, the dialog shows the address itself so the user
            // can still read it.
            if (intent.resolveActivity(requireActivity().packageManager) != null) {
                startActivity(intent)
            } else {
                AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.message_could_not_open_browser)
                    .setMessage(passphraseUrl)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }

    override fun showSkipButton() {
        lifecycleScope.launchWhenResumed {
            // Only changes the action bar title: the longer title on tablets and the short one
            // elsewhere.
            binding.actionBar.actionBarTitle.apply {
                text = if (resources.getBoolean(R.bool.isTablet)) {
                    getString(R.string.set_encryption_passphrase_title)
                } else {
                    getString(R.string.set_encryption_passphrase_short_title)
                }
            }
        }
    }

    override fun showHibpCheckingSuggestion() {
        lifecycleScope.launchWhenResumed {
            // Shows the check button, then sets its click listener; each call replaces the
            // previous listener rather than adding another.
            updateHibpButtonVisibility(true)

            binding
                .passphraseStrengthSection
                .checkPasswordHibpEvents
                .setOnClickListener {
                    presenter.onHibpCheckButtonClicked()
                }
        }
    }

    override fun showPassphraseError(message: String) {
        // Only waits for the created state, but it still needs the binding, which exists only
        // while the view does.
        lifecycleScope.launchWhenCreated {
            binding.passphraseInputField.error = message
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenResumed {
            // The secure flag is set first, so the screen is protected before the keyboard opens.
            // initProgressDialogBuilder must run before any progress dialog call.
            setSecureWindowFlag()
            enableLayoutTransitions()
            initListeners()
            initProgressDialogBuilder()
            initPasswordStrengthSection()
            requestFocusForPasswordField()
        }
    }

    override fun finishFlowWithResult(resultCode: Int) {
        lifecycleScope.launchWhenResumed {
            requireActivity().apply {
                // Returns resultCode to whatever started the activity, then closes the whole
                // activity rather than just this screen.
                setResult(resultCode)
                finish()
            }
        }
    }

    override fun navigateUp() {
        lifecycleScope.launchWhenResumed {
            findNavController().navigateUp()
        }
    }

    override fun showAuthBlockedDialog(messageResId: Int?) {
        lifecycleScope.launchWhenResumed {
            val builder = AlertDialog.Builder(activity)
            // messageResId may be null; it is passed unchanged to ProgressDialogBuilder.
            ProgressDialogBuilder(builder).setSignInBlockedMessage(messageResId)
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.cancel()
                    dialog.dismiss()
                }.show()
        }
    }

    override fun showProgressDialog() {
        lifecycleScope.launchWhenResumed {
            // The isShowing check keeps repeated calls from showing the dialog twice.
            if (!progressDialogBuilder.isShowing) {
                progressDialogBuilder.show(context)
            }
        }
    }

    override fun hideProgressDialog() {
        // Hiding waits only for the created state, so the dialog can close even while paused;
        // showing waits for resumed.
        lifecycleScope.launchWhenCreated {
            if (progressDialogBuilder.isShowing) {
                progressDialogBuilder.dismiss()
            }
        }
    }

    // Keeps the passphrase screen out of screenshots when the setting is on
    private fun setSecureWindowFlag() {
        // The setting is read once, when initView runs; changing it later does not affect an open
        // screen.
        if (AppStorage.getInstance().isScreenSecurityEnabled) {
            requireActivity().window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    override fun showErrorSnackBar(message: String) {
        lifecycleScope.launchWhenCreated {
            // view is null after onDestroyView; in that case the snackbar is skipped rather than
            // raising an error.
            view?.let { it ->
                Snackbars.makeErrorSnackbar(it.context, it, message, 0).show()
            }
        }
    }
}
