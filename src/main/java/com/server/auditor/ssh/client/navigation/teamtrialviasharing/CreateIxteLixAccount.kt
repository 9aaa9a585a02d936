/*
 * Runs the account-creation screen for the sharing-based team trial as a passive Moxy view: it
 * forwards email, password, back and button events to a presenter built from the navigation
 * arguments, and applies the presenter's callbacks to the layout. Almost every callback is wrapped
 * in a lifecycle coroutine, so updates that arrive while the screen is paused are held until it
 * resumes. Password-strength, breach-check and reCAPTCHA state all live in the presenter. This
 * fragment only shows that state and finally navigates to the loading screen with the collected
 * data.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.nulabinc.zxcvbn.Strength
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixAccountPresenter
import app.dashboard.TeamSignUpView
import app.crypto.HashUtils
import databinding.FragmentCreateTeamTrialAccountBinding
import logging.Logger
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.navigation.ixtelix.CreateIxteLixAccountArgs
import app.navigation.ixtelix.CreateIxteLixAccountDirections
import navigation.NavigationHelper
import app.util.Snackbars
import recaptcha.RecaptchaClient

class CreateIxteLixAccount : MvpAppCompatFragment(), TeamSignUpView {

    private val args: CreateIxteLixAccountArgs by navArgs()
    private var _binding: FragmentCreateTeamTrialAccountBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * IllegalStateException instead of returning a stale view.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * The factory lambda reads args, so the presenter is given the sharing key, group id, group
     * and team name keys and the existing-group flag that the navigation action supplied.
     */
    private val presenter by moxyPresenter {
        CreateIxteLixAccountPresenter(
            args.sharingKey,
            args.sharingGroupId,
            args.groupNameKey,
            args.teamNameKey,
            args.isExistingGroupForHost
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Done in onAttach so the window is protected before any view of this screen is drawn.
        applySecureFlag()

        // Registered with this fragment as lifecycle owner, so it is active only while the
        // fragment is started; back presses go to the presenter, which decides whether to call
        // navigateUp.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }.apply {
            isEnabled = true
        }
    }

    override fun onDetach() {
        clearSecureFlag()
        // Explicit removal pairs with the registration in onAttach, so a detached fragment never
        // receives back events.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentCreateTeamTrialAccountBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the reference lets the view hierarchy be collected; later binding reads throw
        // until a new view is inflated.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Presenter-driven setup waits for RESUMED, so the watchers and listeners are attached to a
     * live binding even if the presenter calls this early.
     */
    override fun initView() {
        lifecycleScope.launchWhenResumed {
            setupToolbar()
            setupInputs()
            setPasswordStrengthVisible(visible = true)
        }
    }

    private fun setupToolbar() {
        binding.actionBar.actionBarTitle.text = getString(R.string.create_an_account)
        binding.actionBar.actionBarBackButton.setOnClickListener {
            presenter.onBackPressed()
        }
    }

    private fun setupInputs() {
        setupLoginWatcher()
        setupPasswordWatcher()
        setupContinueButton()
    }

    private fun setupLoginWatcher() {
        binding.editTextLogin.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is reported as an empty string, so the presenter always receives
                // a non-null email.
                presenter.onEmailChanged(s?.toString().orEmpty())
            }
        })
    }

    private fun setupPasswordWatcher() {
        binding.editTextPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The password never becomes a String here; the presenter receives only the final
                // byte array, and each earlier buffer is zero-filled as soon as its contents have
                // been converted.
                s?.let { editable ->
                    // Pass the password on as bytes, wiping every intermediate buffer
                    val chars = CharArray(editable.length)
                    editable.getChars(0, editable.length, chars, 0)

                    val bytes = HashUtils.toBytes(chars)
                    chars.fill('\u0000')

                    val newChars = HashUtils.toChars(bytes)
                    bytes.fill(0)

                    val hexBytes = HashUtils.toBytes(newChars)
                    newChars.fill('\u0000')

                    presenter.onAccountPasswordEntered(hexBytes)
                }
            }
        })
    }

    private fun setupContinueButton() {
        binding.continueButton.setOnClickListener {
            presenter.onCreateAccountButtonClicked()
        }
    }

    /**
     * Reveals the info control and makes its click call the presenter's onPasswordCheckDisabled;
     * hideHowDoWeKnow reverses only the visibility.
     */
    override fun showHowDoWeKnow() {
        lifecycleScope.launchWhenResumed {
            with(binding.passwordStrengthSection) {
                hibpInfo.visibility = View.VISIBLE
                hibpInfo.setOnClickListener {
                    presenter.onPasswordCheckDisabled()
                }
            }
        }
    }

    override fun showReCaptchaError() {
        // Waits only for CREATED, not RESUMED, so the error can be queued before the screen is
        // fully shown; showErrorSnackBar still needs a view to display it.
        lifecycleScope.launchWhenCreated {
            showErrorSnackBar(getString(R.string.login_registration_unexpected_error))
        }
    }

    override fun showHibpCheckingProgress() {
        lifecycleScope.launchWhenResumed {
            binding.passwordStrengthSection.hibpCheckingProgress.visibility = View.VISIBLE
        }
    }

    override fun hidePasswordWarning() {
        lifecycleScope.launchWhenResumed {
            binding.passwordStrengthSection.passwordStrengthWarning.visibility = View.GONE
        }
    }

    override fun hideHibpCheckingProgress() {
        lifecycleScope.launchWhenResumed {
            binding.passwordStrengthSection.hibpCheckingProgress.visibility = View.GONE
        }
    }

    /**
     * Final step of the flow: packs every collected value, including the reCAPTCHA token and
     * password as a String, into one parcel passed to the loading destination.
     */
    override fun navigateToLoadingScreen(
        sharingType: String,
        sharingGroupId: Long,
        sharingGroupName: String,
        teamName: String,
        accountPass: String,
        accountEmail: String,
        isExistingGroup: Boolean,
        reCaptchaToken: String
    ) {
        lifecycleScope.launchWhenResumed {
            val extras = CreateIxteLixSharingData(
                sharingType,
                sharingGroupId,
                sharingGroupName,
                teamName,
                accountPass,
                accountEmail,
                isExistingGroup,
                reCaptchaToken = reCaptchaToken
            )
            val action = CreateIxteLixAccountDirections.actionCreateIxteLixAccountToCreateIxteLixLoading(
                extras
            )
            // Runs inside launchWhenResumed, so navigation never happens while the fragment is
            // paused or after its lifecycle is destroyed.
            NavigationHelper.getNavController(this@CreateIxteLixAccount).navigate(action)
        }
    }

    override fun hideHibpButton() {
        lifecycleScope.launchWhenResumed {
            binding.passwordStrengthSection.checkPasswordHibpEvents.visibility = View.GONE
        }
    }

    override fun hideHowDoWeKnow() {
        lifecycleScope.launchWhenResumed {
            binding.passwordStrengthSection.hibpInfo.visibility = View.GONE
        }
    }

    override fun showRecaptcha() {
        lifecycleScope.launchWhenCreated {
            // The response callback decides the outcome: a null or empty token is logged and
            // reported as a failure, and any other token is passed on to onReCaptchaSuccess.
            RecaptchaClient().execute { response ->
                val token = response.token()
                if (token.isNullOrEmpty()) {
                    val error = getString(R.string.recaptcha_empty_token_error)
                    Logger.log(error)
                    presenter.onReCaptchaFailure()
                } else {
                    presenter.onReCaptchaSuccess(token)
                }
            }
        }
    }

    /**
     * The help address comes from a string resource; when no app can handle ACTION_VIEW for it, a
     * dialog shows the address as plain text instead of starting an activity.
     */
    override fun openHibpInfoLink() {
        lifecycleScope.launchWhenResumed {
            val help = getString(R.string.how_we_check_passwords)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(help))

            if (intent.resolveActivity(requireActivity().packageManager) != null) {
                startActivity(intent)
            } else {
                AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.message_could_not_open_browser)
                    .setMessage(help)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }

    /**
     * Shows the breach-check prompt and routes its click to the presenter; hideHibpButton hides
     * the same view again.
     */
    override fun showHibpCheckingSuggestion() {
        lifecycleScope.launchWhenResumed {
            binding.passwordStrengthSection.checkPasswordHibpEvents.visibility = View.VISIBLE
            binding.passwordStrengthSection.checkPasswordHibpEvents.setOnClickListener {
                presenter.onHibpCheckClick()
            }
        }
    }

    /**
     * Called with true from initView, so the strength bar is shown from the start; false would
     * hide it with GONE.
     */
    private fun setPasswordStrengthVisible(visible: Boolean) {
        binding.passwordStrengthSection.passwordStrengthBar.isGone = visible.not()
    }

    override fun setStrengthForPasswordBar(score: Strength) {
        lifecycleScope.launchWhenResumed {
            binding.passwordStrengthSection.passwordStrengthBar.setStrength(score)
        }
    }

    /**
     * The view is made visible only if it is not already, but the text is replaced on every call.
     */
    override fun showSecondSuggestion(suggestion: String) {
        lifecycleScope.launchWhenResumed {
            if (binding.passwordStrengthSection.passwordStrengthSuggestion2.isVisible.not()) {
                binding.passwordStrengthSection.passwordStrengthSuggestion2.visibility = View.VISIBLE
            }

            binding.passwordStrengthSection.passwordStrengthSuggestion2.text = suggestion
        }
    }

    override fun setEmail(email: String) {
        lifecycleScope.launchWhenResumed {
            binding.editTextLogin.setText(email)
        }
    }

    override fun showFirstSuggestion(suggestion: String) {
        lifecycleScope.launchWhenResumed {
            if (binding.passwordStrengthSection.passwordStrengthSuggestion1.isVisible.not()) {
                binding.passwordStrengthSection.passwordStrengthSuggestion1.visibility = View.VISIBLE
            }

            binding.passwordStrengthSection.passwordStrengthSuggestion1.text = suggestion
        }
    }

    /**
     * An empty warning hides the view but leaves its old text, so a later show without new text
     * would reveal the stale warning.
     */
    override fun updatePasswordWarning(warning: String) {
        lifecycleScope.launchWhenResumed {
            if (warning.isNotEmpty()) {
                binding.passwordStrengthSection.passwordStrengthWarning.text = warning
                binding.passwordStrengthSection.passwordStrengthWarning.visibility = View.VISIBLE
            } else {
                binding.passwordStrengthSection.passwordStrengthWarning.visibility = View.GONE
            }
        }
    }

    /**
     * Unlike updatePasswordWarning, this always makes the warning visible, and it writes the text
     * only when it differs from what is shown.
     */
    override fun showPasswordWarning(warning: String) {
        lifecycleScope.launchWhenResumed {
            if (binding.passwordStrengthSection.passwordStrengthWarning.isVisible.not()) {
                binding.passwordStrengthSection.passwordStrengthWarning.visibility = View.VISIBLE
            }

            val current = binding.passwordStrengthSection.passwordStrengthWarning.text.toString()
            if (current != warning) {
                binding.passwordStrengthSection.passwordStrengthWarning.text = warning
            }
        }
    }

    /**
     * Maps list size to views: [] hides both lines, ["a"] shows line one and hides line two, and
     * ["a","b","c"] shows "a" and "b" and ignores the rest.
     */
    override fun updatePasswordSuggestions(suggestions: List<String>) {
        lifecycleScope.launchWhenResumed {
            if (suggestions.isNotEmpty()) {
                binding.passwordStrengthSection.passwordStrengthSuggestion1.text = suggestions[0]
                binding.passwordStrengthSection.passwordStrengthSuggestion1.visibility = View.VISIBLE

                if (suggestions.size > 1) {
                    binding.passwordStrengthSection.passwordStrengthSuggestion2.text = suggestions[1]
                    binding.passwordStrengthSection.passwordStrengthSuggestion2.visibility = View.VISIBLE
                } else {
                    binding.passwordStrengthSection.passwordStrengthSuggestion2.visibility = View.GONE
                }
            } else {
                binding.passwordStrengthSection.passwordStrengthSuggestion1.visibility = View.GONE
                binding.passwordStrengthSection.passwordStrengthSuggestion2.visibility = View.GONE
            }
        }
    }

    override fun clearPasswordField() {
        lifecycleScope.launchWhenResumed {
            // Setting empty text fires the password watcher, which then sends an empty byte array
            // to the presenter.
            binding.editTextPassword.setText("")
        }
    }

    override fun hideFirstSuggestion() {
        lifecycleScope.launchWhenResumed {
            binding.passwordStrengthSection.passwordStrengthSuggestion1.visibility = View.GONE
        }
    }

    override fun hideSecondSuggestion() {
        lifecycleScope.launchWhenResumed {
            binding.passwordStrengthSection.passwordStrengthSuggestion2.visibility = View.GONE
        }
    }

    /**
     * Despite the name, this toggles only whether the button is enabled; the button stays visible
     * either way.
     */
    override fun updateContinueButtonVisibility(enabled: Boolean) {
        lifecycleScope.launchWhenResumed {
            binding.continueButton.isEnabled = enabled
        }
    }

    override fun navigateUp() {
        lifecycleScope.launchWhenResumed {
            NavigationHelper.getNavController(this@CreateIxteLixAccount).navigateUp()
        }
    }

    private fun applySecureFlag() {
        // FLAG_SECURE is set only when the app's screen-security setting is on; it keeps the
        // window out of screenshots and non-secure displays.
        val isSecureScreenEnabled = AppStorage.getInstance().isScreenSecurityEnabled
        if (isSecureScreenEnabled) {
            val window: Window? = requireActivity().window
            window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Cleared on detach without checking the setting, so the activity window is never left secure
     * by this screen after it detaches.
     */
    private fun clearSecureFlag() {
        val window: Window? = requireActivity().window
        window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * If no view exists when the coroutine runs, view?.let skips the snackbar and the message is
     * dropped.
     */
    fun showErrorSnackBar(message: String) {
        lifecycleScope.launchWhenCreated {
            view?.let {
                Snackbars.makeErrorSnackbar(it.context, it, message, BaseTransientBottomBar.LENGTH_LONG).show()
            }
        }
    }

    companion object

}
