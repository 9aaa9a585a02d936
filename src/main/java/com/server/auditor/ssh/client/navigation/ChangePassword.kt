/*
 * Drives the screen where a user changes the master password or, in passphrase mode, the
 * passphrase. The Moxy presenter decides the flow and calls back through HostEditorView, and each
 * callback defers its UI work to lifecycleScope. The fragment checks that both fields are filled,
 * turns their text into byte arrays and hands them to the presenter. A strength view model scores
 * the new password; its observer enables the submit button only at score 3 or above and then
 * offers an optional breach check that can disable it again. A second view model keeps the typed
 * text, so the fields are restored after the view is recreated.
 */
package com.server.auditor.ssh.client.navigation

import analytics.AnalyticsConstants
import analytics.AnalyticsTracker
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.EditorInfo
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.nulabinc.zxcvbn.Strength
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppSettings
import com.server.auditor.ssh.client.app.changepassword.ChangePasswordViewModel
import com.server.auditor.ssh.client.fragments.loginregistration.PasswordStrengthStatusViewModel
import com.server.auditor.ssh.client.presenters.ChangePasswordPresenter
import app.crypto.HashUtils
import app.ui.binding.ChangePasswordBinding
import dialogs.AccountProgressDialog
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.util.Snackbars
import app.util.formatAsMmSs
import validation.TextFieldValidator
import app.account.view.HostEditorView
import java.util.Arrays
import java.util.Locale

/**
 * Every HostEditorView callback below wraps its work in lifecycleScope.launchWhenCreated. The one
 * exception is showProgressDialog, which uses launchWhenStarted. So the presenter may call them at
 * any time, and the UI change runs only once the lifecycle reaches that state.
 */
class ChangePassword : MvpAppCompatFragment(), HostEditorView {

    /**
     * Created lazily by moxyPresenter. Most decisions (mode, errors, navigation) come from this
     * presenter, and the fragment only forwards input and applies its view commands.
     */
    private val presenter by moxyPresenter {
        ChangePasswordPresenter()
    }

    /**
     * Assigned in initView. onDestroy checks isInitialized because the fragment can be destroyed
     * before initView has run. prepareViewForSSO and both progress callbacks assume it already
     * exists.
     */
    private lateinit var progressDialogBuilder: AccountProgressDialog

    private var _binding: ChangePasswordBinding? = null

    /**
     * Throws if read before onCreateView has inflated the layout, so every helper that touches
     * views depends on onCreateView having run.
     */
    private val binding: ChangePasswordBinding
        get() = _binding ?: throw IllegalStateException()

    /**
     * Both validators are created in createPasswordManagers. The submit click handler and the
     * error callbacks use them, so those paths need initView to have run first.
     */
    private lateinit var newPasswordManager: TextFieldValidator

    private lateinit var oldPasswordManager: TextFieldValidator

    /**
     * Holds the raw text of both fields. The text watchers write to it, and
     * observePasswordStrength reads it back to refill the fields.
     */
    private lateinit var changePasswordViewModel: ChangePasswordViewModel

    /**
     * Supplies the Strength LiveData, takes the text to score and runs or cancels the breach
     * check.
     */
    private lateinit var passwordStrengthStatusViewModel: PasswordStrengthStatusViewModel

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so the callback is removed with the
        // fragment. It sends the system back press to the presenter instead of the default back
        // handling, just as the toolbar back button does.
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
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        _binding = ChangePasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Undoes applySecureWindowFlag so the activity window does not keep FLAG_SECURE after this
        // screen is gone.
        clearSecureFlag()
        if (::progressDialogBuilder.isInitialized) progressDialogBuilder.dismiss()
        super.onDestroy()
    }

    private fun clearSecureFlag() {
        val window = requireActivity().window
        window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models come from ViewModelProvider(this), so they are scoped to this fragment
        // and kept across configuration changes. This is what lets the typed text survive.
        changePasswordViewModel =
            ViewModelProvider(this).get(ChangePasswordViewModel::class.java)
        passwordStrengthStatusViewModel =
            ViewModelProvider(this).get(PasswordStrengthStatusViewModel::class.java)
    }

    /**
     * Order matters inside this block. The validators must exist before the click listener can use
     * them. observePasswordStrength goes last because it attaches the text watchers and then calls
     * setText, which fires them.
     */
    override fun initView() {
        lifecycleScope.launchWhenCreated {
            applySecureWindowFlag()
            createProgressDialog()
            setUpToolbar()
            setUpAccessibility()
            createPasswordManagers()
            setUpListeners()
            observePasswordStrength()
        }
    }

    private fun applySecureWindowFlag() {
        val applicationSettings = AppSettings.getInstance()
        // FLAG_SECURE is set only when the app setting enables screen security. It stops
        // screenshots and screen capture of this window.
        if (applicationSettings.isScreenSecurityEnabled()) {
            val window = requireActivity().window
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    private fun createProgressDialog() {
        progressDialogBuilder = AccountProgressDialog(
            getString(R.string.dialog_changing_password_title),
            getString(R.string.dialog_changing_password_message)
        )
    }

    private fun createPasswordManagers() {
        oldPasswordManager =
            TextFieldValidator(binding.oldPassword)
        newPasswordManager =
            TextFieldValidator(binding.newPassword)
    }

    private fun setUpToolbar() {
        val title = getString(R.string.change_master_password_title)
        setToolbarTitle(title)
        binding.actionBar.actionBarBackButton.setOnClickListener { presenter.onBackPressed() }
    }

    private fun setUpAccessibility() {
        // Swallows accessibility events of the password fields
        val removeAccessibilityDelegate = object : View.AccessibilityDelegate() {
            // The empty body never calls super, so the event is not filled with the field's state.
            // One delegate instance is shared by both fields.
            override fun onInitializeAccessibilityEvent(host: View, event: AccessibilityEvent) {
            }
        }
        binding.oldPassword.accessibilityDelegate =
            removeAccessibilityDelegate
        binding.newPassword.accessibilityDelegate =
            removeAccessibilityDelegate
    }

    private fun setUpListeners() {
        // The && short-circuits, so an empty old field stops the check and the new field's error
        // is not shown yet. Both byte arrays must reach the presenter before
        // onConfirmButtonClicked.
        binding.changePasswordButton.setOnClickListener { view ->
            if (validateOldPassword() && validateNewPassword()) {
                presenter.onOldPasswordEntered(getOldPasswordBytes())
                presenter.onNewPasswordEntered(getNewPasswordBytes())
                presenter.onConfirmButtonClicked()
            }
        }
        // Events that are not ACTION_DOWN are ignored, so one Enter press submits once.
        // UNSPECIFIED is accepted alongside DONE, so a plain Enter key also submits. Returning
        // false leaves the action to default handling.
        binding.newPassword.setOnEditorActionListener { view, actionId, event ->
            if (event != null && event.action != KeyEvent.ACTION_DOWN) return@setOnEditorActionListener false
            if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_UNSPECIFIED) return@setOnEditorActionListener false
            // The button's enabled state carries the strength and breach results, so the keyboard
            // path obeys the same rules as a tap.
            if (binding.changePasswordButton.isEnabled) {
                view.clearFocus()
                binding.changePasswordButton.performClick()
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }
    }

    private fun observePasswordStrength() {
        binding.passphraseStrengthSection.passwordStrengthBar.visibility = View.VISIBLE
        // The button is disabled on every new score and enabled again only for score 3 or 4 of the
        // 0–4 scale. For example, a score of 2 keeps it disabled and shows the warning and
        // suggestions. A score of 3 enables it, hides the feedback and shows the breach-check
        // link.
        passwordStrengthStatusViewModel.passwordStrength.observe(this) { strength ->
            if (strength != null) {
                binding.changePasswordButton.isEnabled = false
                setStrengthBar(strength)
                if (strength.score >= 3) {
                    binding.changePasswordButton.isEnabled = true
                    hideFeedback()
                    showBreachedState(strength)
                    binding.passphraseStrengthSection.hibpInfo.visibility = View.GONE
                } else {
                    showStrengthFeedback(strength)
                }
            }
        }
        binding.newPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Any running breach check is cancelled on every edit, so a late result cannot apply
            // to changed text. The text is rescored only when it differs from the stored value, so
            // restoring the same text does not start a new scoring.
            override fun afterTextChanged(s: Editable?) {
                passwordStrengthStatusViewModel.cancelPasswordBreachChecking()
                val newPassword = s.toString()
                if (newPassword != changePasswordViewModel.newPassword) {
                    passwordStrengthStatusViewModel.setPassword(newPassword)
                    changePasswordViewModel.newPassword = newPassword
                }
            }
        })
        binding.oldPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                val oldPassword = editable.toString()
                // The old password is sent to the strength view model as a one-item list on every
                // edit of that field.
                passwordStrengthStatusViewModel.setSanitizedInput(listOf(oldPassword))
                changePasswordViewModel.oldPassword = oldPassword
            }
        })
        // Refilling the fields here fires the watchers attached just above, which pushes the
        // restored text back into both view models.
        binding.oldPassword.setText(changePasswordViewModel.oldPassword)
        binding.newPassword.setText(changePasswordViewModel.newPassword)
    }

    private fun setToolbarTitle(title: String) {
        binding.actionBar.actionBarTitle.text = title
    }

    private fun setOldPasswordLabel(label: String) {
        binding.oldPassword.setFloatingLabelText(label)
        binding.oldPassword.setHint(label)
    }

    private fun setNewPasswordLabel(label: String) {
        binding.newPassword.setFloatingLabelText(label)
        binding.newPassword.setHint(label)
    }

    private fun setSubmitButtonText(text: String) {
        binding.changePasswordButton.text = text
    }

    private fun setStrengthLabel(label: String) {
        binding.passphraseStrengthSection.passwordStrengthBar.setPassStrengthLabel(label)
    }

    private fun setStrengthBar(strength: Strength) {
        binding.passphraseStrengthSection.passwordStrengthBar.setStrength(strength)
    }

    private fun setBreachCheckLabel(label: String) {
        binding.passphraseStrengthSection.checkPasswordHibpEvents.text = label
    }

    private fun setProgressTitle(title: String) {
        progressDialogBuilder.setTitle(title)
    }

    private fun setProgressMessage(message: String) {
        progressDialogBuilder.setMessage(message)
    }

    private fun showWarning(warning: String) {
        // An empty warning hides the line instead of showing a blank one.
        if (warning.isNotEmpty()) {
            binding.passphraseStrengthSection.passwordStrengthWarning.text = warning
            binding.passphraseStrengthSection.passwordStrengthWarning.visibility = View.VISIBLE
        } else {
            binding.passphraseStrengthSection.passwordStrengthWarning.visibility = View.GONE
        }
    }

    /**
     * Only the first two suggestions are shown. For example, a list of three shows items 0 and 1.
     * A list of one hides the second slot, and an empty list hides both.
     */
    private fun showSuggestions(suggestions: List<String>) {
        if (suggestions.isNotEmpty()) {
            binding.passphraseStrengthSection.passwordStrengthSuggestion1.text = suggestions[0]
            binding.passphraseStrengthSection.passwordStrengthSuggestion1.visibility = View.VISIBLE
            if (suggestions.size > 1) {
                binding.passphraseStrengthSection.passwordStrengthSuggestion2.text = suggestions[1]
                binding.passphraseStrengthSection.passwordStrengthSuggestion2.visibility = View.VISIBLE
            } else {
                binding.passphraseStrengthSection.passwordStrengthSuggestion2.visibility = View.GONE
            }
        } else {
            binding.passphraseStrengthSection.passwordStrengthSuggestion1.visibility = View.GONE
            binding.passphraseStrengthSection.passwordStrengthSuggestion2.visibility = View.GONE
        }
    }

    private fun showBreachCheckingIndicator() {
        binding.passphraseStrengthSection.checkPasswordHibpEvents.visibility = View.GONE
        binding.passphraseStrengthSection.hibpCheckingProgress.visibility = View.VISIBLE
    }

    private fun getNotPwnedMessage(): String {
        return getString(
            if (presenter.isPassphraseMode()) {
                R.string.passphrase_is_not_pwned_message
            } else {
                R.string.password_is_not_pwned_message
            }
        )
    }

    private fun getBreachedMessage(): String {
        return getString(
            if (presenter.isPassphraseMode()) {
                R.string.passphrase_was_breached_message
            } else {
                R.string.password_was_breached_message
            }
        )
    }

    /**
     * Checks the current text of the new field, not the password held in the Strength object. The
     * callback receives the breach count.
     */
    private fun checkPasswordBreach(callback: (Int) -> Unit) {
        passwordStrengthStatusViewModel.startPasswordBreachChecking(
            binding.newPassword.text.toString(),
            callback
        )
    }

    private fun hideBreachResults() {
        binding.passphraseStrengthSection.checkPasswordHibpEvents.visibility = View.GONE
        binding.passphraseStrengthSection.hibpCheckingProgress.visibility = View.GONE
        binding.passphraseStrengthSection.hibpInfo.visibility = View.GONE
    }

    private fun hideFeedback() {
        binding.passphraseStrengthSection.passwordStrengthWarning.visibility = View.GONE
        binding.passphraseStrengthSection.passwordStrengthSuggestion1.visibility = View.GONE
        binding.passphraseStrengthSection.passwordStrengthSuggestion2.visibility = View.GONE
    }

    override fun showProgressDialog() {
        // Waits for STARTED rather than CREATED, so the dialog is shown only while the fragment is
        // visible.
        lifecycleScope.launchWhenStarted {
            progressDialogBuilder.show(requireContext())
        }
    }

    override fun hideProgressDialog() {
        lifecycleScope.launchWhenCreated {
            progressDialogBuilder.dismiss()
        }
    }

    override fun showNetworkError() {
        lifecycleScope.launchWhenCreated {
            showErrorSnackBar(getString(R.string.toast_internet_available))
        }
    }

    override fun showErrorSnackBar(message: String) {
        lifecycleScope.launchWhenCreated {
            // If the view is already gone the snackbar is skipped. 0 is passed as the duration
            // argument to Snackbars.
            view?.let {
                Snackbars.makeErrorSnackbar(it.context, it, message, 0).show()
            }
        }
    }

    override fun prepareViewForSSO() {
        // Relabels every password-worded text for passphrase mode, including the progress dialog.
        // That dialog must already have been created by initView.
        lifecycleScope.launchWhenCreated {
            setToolbarTitle(getString(R.string.change_master_passphrase_title))
            setOldPasswordLabel(getString(R.string.old_passphrase))
            setNewPasswordLabel(getString(R.string.new_passphrase))
            setSubmitButtonText(getString(R.string.change_passphrase_btn))
            setStrengthLabel(getString(R.string.passphrase_strength_bar_label))
            setBreachCheckLabel(getString(R.string.check_if_passphrase_was_exposed_in_data_breaches))
            setBreachCheckingText(getString(R.string.checking_if_passphrase_was_compromised))
            setProgressTitle(getString(R.string.dialog_changing_passphrase_title))
            setProgressMessage(getString(R.string.dialog_changing_passphrase_message))
        }
    }

    override fun showChangePasswordError() {
        lifecycleScope.launchWhenCreated {
            showErrorSnackBar(getString(R.string.password_change_failed))
        }
    }

    override fun showChangePassphraseError() {
        lifecycleScope.launchWhenCreated {
            showErrorSnackBar(getString(R.string.passphrase_change_failed))
        }
    }

    private fun setBreachCheckingText(text: String) {
        binding.passphraseStrengthSection.hibpCheckingText.text = text
    }

    override fun showTwoFactorVerifyCodeScreen(encodedOldPasswordHex: String, encodedNewPasswordHex: String) {
        lifecycleScope.launchWhenCreated {
            // The two hex strings the presenter supplies are passed as navigation arguments to the
            // two-factor verification screen.
            val action = ChangePasswordDirections.actionChangePasswordToTwoFactorVerifyCode(
                encodedOldPasswordHex,
                encodedNewPasswordHex
            )
            findNavController().navigate(action)
        }
    }

    override fun navigateUp() {
        lifecycleScope.launchWhenCreated {
            // Reports RESULT_CANCELED and finishes the whole host activity, not just this
            // fragment.
            activity?.let {
                it.setResult(Activity.RESULT_CANCELED)
                it.finish()
            }
        }
    }

    override fun showUnexpectedError() {
        lifecycleScope.launchWhenCreated {
            // The check always returns false, so the error text is always shown on the old field
            // and focus moves there. The other old-field error callbacks below use the same
            // pattern.
            oldPasswordManager.validateWithResource(R.string.login_registration_unexpected_error) {
                binding.oldPassword.requestFocus()
                false
            }
        }
    }

    override fun finishWithSuccess() {
        lifecycleScope.launchWhenCreated {
            activity?.let {
                it.setResult(Activity.RESULT_OK)
                it.finish()
            }
        }
    }

    override fun showThrottlingError(remainingTime: Int) {
        lifecycleScope.launchWhenCreated {
            // remainingTime is formatted with formatAsMmSs and put into the throttling message
            // shown on the old field.
            oldPasswordManager.validateText(getString(
                    R.string.new_crypto_migration_security_token_throttled_mm_ss,
                    remainingTime.formatAsMmSs()
                )) {
                binding.oldPassword.requestFocus()
                false
            }
        }
    }

    override fun clearSensitiveData() {
        lifecycleScope.launchWhenCreated {
            // Setting null fires the watchers, which store empty strings and rescore the empty new
            // password, and that hides the feedback. The explicit assignments below make sure the
            // stored copies are empty either way.
            binding.oldPassword.setText(null)
            binding.newPassword.setText(null)
            changePasswordViewModel.oldPassword = ""
            changePasswordViewModel.newPassword = ""
        }
    }

    override fun showIncorrectOldPassphraseError() {
        lifecycleScope.launchWhenCreated {
            oldPasswordManager.validateWithResource(R.string.error_old_passphrase) {
                binding.oldPassword.requestFocus()
                false
            }
        }
    }

    override fun showChangePasswordBlocked() {
        lifecycleScope.launchWhenCreated {
            oldPasswordManager.validateWithResource(R.string.new_crypto_migration_security_token_throttled_later) {
                binding.oldPassword.requestFocus()
                false
            }
        }
    }

    override fun showIncorrectOldPasswordError() {
        lifecycleScope.launchWhenCreated {
            oldPasswordManager.validateWithResource(R.string.error_old_password) {
                binding.oldPassword.requestFocus()
                false
            }
        }
    }

    private fun validateNewPassword(): Boolean {
        // Only checks that the field is not empty. Strength is enforced separately through the
        // button's enabled state.
        return newPasswordManager.validateWithResource(R.string.required_field) {
            !TextUtils.isEmpty(it)
        }
    }

    private fun validateOldPassword(): Boolean {
        return oldPasswordManager.validateWithResource(R.string.required_field) {
            !TextUtils.isEmpty(it)
        }
    }

    // Encodes the typed characters to bytes, then to hex characters and back to bytes; intermediate buffers are zeroed
    private fun getOldPasswordBytes(): ByteArray {
        val passwordEditable = binding.oldPassword.text
        // A null Editable yields an empty array rather than an error.
        if (passwordEditable == null) {
            return ByteArray(0)
        }
        val passwordChars = CharArray(passwordEditable.length)
        // The characters are copied into a CharArray rather than a String, so this copy can be
        // overwritten with zeros afterwards.
        passwordEditable.getChars(0, passwordEditable.length, passwordChars, 0)
        val passwordBytes: ByteArray = HashUtils.toBytes(passwordChars)
        Arrays.fill(passwordChars, 0.toChar())
        // Each byte becomes two hex characters, so n encoded bytes give 2n characters. These are
        // encoded again into the returned array.
        val passwordHash: CharArray = HashUtils.bytesToHexChars(passwordBytes)
        Arrays.fill(passwordBytes, 0.toByte())
        val hashDoubleBytes: ByteArray = HashUtils.toBytes(passwordHash)
        Arrays.fill(passwordHash, 0.toChar())
        // The returned array is not zeroed here. The presenter receives it and is responsible for
        // it from then on.
        return hashDoubleBytes
    }

    private fun getNewPasswordBytes(): ByteArray {
        // Same steps as getOldPasswordBytes, applied to the new field.
        val passwordEditable = binding.newPassword.text ?: return ByteArray(0)
        val passwordChars = CharArray(passwordEditable.length)
        passwordEditable.getChars(0, passwordEditable.length, passwordChars, 0)
        val passwordBytes: ByteArray = HashUtils.toBytes(passwordChars)
        Arrays.fill(passwordChars, 0.toChar())
        val passwordHash: CharArray = HashUtils.bytesToHexChars(passwordBytes)
        Arrays.fill(passwordBytes, 0.toByte())
        val hashDoubleBytes: ByteArray = HashUtils.toBytes(passwordHash)
        Arrays.fill(passwordHash, 0.toChar())
        return hashDoubleBytes
    }

    private fun showBrowserError(url: String) {
        AlertDialog.Builder(context)
            .setTitle(R.string.message_could_not_open_browser)
            .setMessage(url)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Shows the breach-check link, hides the spinner and arms the link. A tap disables submit,
     * hides the feedback, shows the spinner and starts the check. The callback then branches on
     * the count.
     */
    private fun showBreachedState(strength: Strength) {
        binding.passphraseStrengthSection.hibpCheckingProgress.visibility = View.GONE
        binding.passphraseStrengthSection.checkPasswordHibpEvents.visibility = View.VISIBLE
        binding.passphraseStrengthSection.checkPasswordHibpEvents.setOnClickListener { view ->
            binding.changePasswordButton.isEnabled = false
            hideFeedback()
            showBreachCheckingIndicator()
            checkPasswordBreach { pwnedCount ->
                binding.passphraseStrengthSection.checkPasswordHibpEvents.visibility = View.GONE
                binding.passphraseStrengthSection.hibpCheckingProgress.visibility = View.GONE
                binding.passphraseStrengthSection.hibpInfo.visibility = View.VISIBLE
                binding.passphraseStrengthSection.hibpInfo.setOnClickListener {
                    openPasswordCheckInfo()
                }
                when {
                    // Any positive count means the password was found in a breach. The breached
                    // message replaces the suggestions, and the button stays disabled.
                    pwnedCount > 0 -> {
                        binding.passphraseStrengthSection.passwordStrengthSuggestion1.text = ""
                        binding.passphraseStrengthSection.passwordStrengthSuggestion1.visibility = View.GONE
                        binding.passphraseStrengthSection.passwordStrengthSuggestion2.text = ""
                        binding.passphraseStrengthSection.passwordStrengthSuggestion2.visibility = View.GONE
                        binding.passphraseStrengthSection.passwordStrengthWarning.text = getBreachedMessage()
                        binding.passphraseStrengthSection.passwordStrengthWarning.visibility = View.VISIBLE
                        // Changes the score on the Strength object passed in, so the bar redraws
                        // at the lowest level. Analytics then records YES.
                        strength.score = 0
                        binding.passphraseStrengthSection.passwordStrengthBar.setStrength(strength)
                        binding.changePasswordButton.isEnabled = false
                        AnalyticsTracker.getInstance().trackPasswordBreachCheckResult(AnalyticsConstants.YesNoOption.YES)
                    }
                    // A count of exactly 0 shows the not-breached message in the first suggestion
                    // slot, enables submit and records NO.
                    pwnedCount == 0 -> {
                        binding.passphraseStrengthSection.passwordStrengthWarning.text = ""
                        binding.passphraseStrengthSection.passwordStrengthWarning.visibility = View.GONE
                        binding.passphraseStrengthSection.passwordStrengthSuggestion1.text = getNotPwnedMessage()
                        binding.passphraseStrengthSection.passwordStrengthSuggestion1.visibility = View.VISIBLE
                        binding.passphraseStrengthSection.passwordStrengthSuggestion2.text = ""
                        binding.passphraseStrengthSection.passwordStrengthSuggestion2.visibility = View.GONE
                        binding.changePasswordButton.isEnabled = true
                        AnalyticsTracker.getInstance().trackPasswordBreachCheckResult(AnalyticsConstants.YesNoOption.NO)
                    }
                    else -> {
                        // A negative count, such as -1, means the check failed. Calling this
                        // method again hides the spinner, shows the link and rebinds it so the
                        // user can retry. Submit is enabled because no breach was found.
                        showBreachedState(strength)
                        binding.passphraseStrengthSection.passwordStrengthWarning.text = getString(R.string.hibp_checking_something_went_wrong)
                        binding.passphraseStrengthSection.passwordStrengthWarning.visibility = View.VISIBLE
                        binding.passphraseStrengthSection.passwordStrengthSuggestion1.text = ""
                        binding.passphraseStrengthSection.passwordStrengthSuggestion1.visibility = View.GONE
                        binding.passphraseStrengthSection.passwordStrengthSuggestion2.text = ""
                        binding.passphraseStrengthSection.passwordStrengthSuggestion2.visibility = View.GONE
                        binding.passphraseStrengthSection.hibpInfo.visibility = View.GONE
                        binding.changePasswordButton.isEnabled = true
                    }
                }
            }
        }
    }

    private fun openPasswordCheckInfo() {
        val url = getString(R.string.how_we_check_passwords)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        var canBeOpenedInBrowser = false
        // resolveActivity is checked before startActivity so that a device with no app for the
        // link does not throw. In that case a dialog shows the URL instead.
        activity?.packageManager?.let { packageManager ->
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
                canBeOpenedInBrowser = true
            }
        }
        if (!canBeOpenedInBrowser) {
            showBrowserError(url)
        }
    }

    private fun showStrengthFeedback(strength: Strength) {
        val password = strength.password
        // An empty new password hides both the feedback and the breach results. Otherwise any old
        // breach result is hidden before the new feedback is shown.
        if (password.isNotEmpty()) {
            hideBreachResults()
            // The feedback is always taken in English, because replacePassphraseWording matches
            // the English word.
            var warning = strength.feedback.getWarning(Locale.ENGLISH)
            if (presenter.isPassphraseMode()) {
                warning = replacePassphraseWording(warning)
            }
            showWarning(warning)
            val suggestions = strength.feedback.getSuggestions(Locale.ENGLISH)
            showSuggestions(suggestions)
        } else {
            hideFeedback()
            hideBreachResults()
        }
    }

    private fun replacePassphraseWording(passStr: String): String {
       // Matches ignoring case, but the replacement is always lowercase. For example, "Password is
       // too short" becomes "passphrase is too short".
       return passStr.replace("password","passphrase", true)
    }

    companion object
}
