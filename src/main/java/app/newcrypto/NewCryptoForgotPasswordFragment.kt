/*
 * Shows the forgot-password step of the new-crypto flow as a passive view: the presenter pushes
 * every change into it, and the fragment only forwards clicks and text changes back. In
 * onViewCreated the fragment gets the activity-scoped NewCryptoViewModel as its NewCryptoPresenter
 * and registers itself. The presenter then calls initViews and the show, hide and update methods
 * below. Each of those wraps its UI work in a lifecycleScope coroutine that waits for the fragment
 * to reach CREATED or STARTED. The binding exists only between onCreateView and onDestroyView, and
 * the presenter is told the view is gone before the binding is cleared.
 */
package app.newcrypto

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ui.binding.NewCryptoForgotPasswordFragmentLayoutBinding
import app.util.ThemeUtils
import com.nulabinc.zxcvbn.Strength
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoViewModel

class NewCryptoForgotPasswordFragment : Fragment(), NewCryptoPresenter.NewCryptoForgotPasswordView {

    /**
     * Holds the inflated layout only while the view exists; it is set in onCreateView and cleared
     * in onDestroyView.
     */
    private var binding: NewCryptoForgotPasswordFragmentLayoutBinding? = null
    /**
     * Every UI method reads the binding through this getter. Code that runs before onCreateView or
     * after onDestroyView throws IllegalStateException instead of working on a stale view.
     */
    private val requireBinding: NewCryptoForgotPasswordFragmentLayoutBinding
        get() = binding ?: throw IllegalStateException()

    /**
     * Assigned in onViewCreated. Any use before that, including in onDestroyView, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: NewCryptoPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = NewCryptoForgotPasswordFragmentLayoutBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        // The presenter is told first, while super has not yet run and the binding is still set,
        // so it can stop driving this view before the views go away.
        presenter.onForgotPasswordViewDestroyed()
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy, which the fragment instance can
        // outlive, for example while on the back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to requireActivity() returns the same ViewModel instance to every fragment of
        // this activity and keeps it across configuration changes. The presenter state is
        // therefore shared and survives re-creation of this view.
        presenter = ViewModelProvider(requireActivity()).get(NewCryptoViewModel::class.java)
        // Hands this fragment to the presenter, which from then on calls initViews and the UI
        // methods below.
        presenter.onForgotPasswordViewCreated(this)
    }

    override fun initViews() {
        // launchWhenStarted suspends the block until the fragment's lifecycle is at least STARTED.
        // Listeners are therefore attached only once the fragment is started.
        lifecycleScope.launchWhenStarted {
            with(requireBinding) {
                backButton.setOnClickListener { presenter.onForgotPasswordBack() }
                // Two watchers are registered on the same field, and each text change reaches both
                // in the order they were added.
                enterVerificationCodeField.addTextChangedListener(VerificationCodeWatcher(this@NewCryptoForgotPasswordFragment))
                enterVerificationCodeField.addTextChangedListener(TrimmedCodeWatcher(this@NewCryptoForgotPasswordFragment))
                enterNewPasswordField.addTextChangedListener(PasswordWatcher(this@NewCryptoForgotPasswordFragment))
                // Whether this button can be pressed is controlled by the presenter through
                // enableButton and disableButton.
                continueButton.setOnClickListener { presenter.onContinueWithNewPassword() }
            }
        }
    }

    override fun showSendingCodeProgress() {
        lifecycleScope.launchWhenStarted {
            with(requireBinding) {
                sendingCodeProgress.visibility = View.VISIBLE
                sendingCodeStatus.visibility = View.VISIBLE
            }
        }
    }

    override fun hideSendingCodeProgress() {
        lifecycleScope.launchWhenStarted {
            with(requireBinding) {
                sendingCodeProgress.visibility = View.GONE
                sendingCodeStatus.visibility = View.GONE
            }
        }
    }

    override fun updateNewCryptoDescription(description: String) {
        // launchWhenCreated runs as soon as the lifecycle is CREATED, earlier than the
        // STARTED-gated methods. Label text can therefore be filled in before the fragment is
        // visible.
        lifecycleScope.launchWhenCreated { requireBinding.message.text = description }
    }

    // Makes the resend highlight inside the status text clickable
    private fun showResendCodeHighlight(text: String) {
        val builder = SpannableStringBuilder(text)
        val highlightResend = getString(R.string.new_crypto_resend_highlight)

        SpanUtils.applySpans(
            builder,
            highlightResend,
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    presenter.onResendCodeClick()
                }

                // Overriding without calling super skips the default link styling. The highlight
                // keeps the view's normal text color and only gains an underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = true
                }
            },
            StyleSpan(Typeface.BOLD)
        )

        with(requireBinding.confirmationCodeStatus) {
            setText(builder, TextView.BufferType.SPANNABLE)
            // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod. The
            // transparent highlight color hides the background flash when the link is pressed.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    // Appends a clickable retry highlight to the given message
    private fun showRetryCodeHighlight(text: String) {
        // The shown text is the message, a space, then the retry highlight. For a message M and
        // highlight H the view reads "M H", and H is the part that gets the spans.
        val builder = SpannableStringBuilder(text)
            .append(" ")
            .append(getString(R.string.new_crypto_retry_highlight))
        // The same resource is read again so that SpanUtils.applySpans gets the exact text it has
        // to mark inside the builder.
        val highlightResend = getString(R.string.new_crypto_retry_highlight)

        SpanUtils.applySpans(
            builder,
            highlightResend,
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Retry uses the same presenter entry point as resend.
                    presenter.onResendCodeClick()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = true
                }
            },
            StyleSpan(Typeface.BOLD)
        )

        with(requireBinding.confirmationCodeStatus) {
            setText(builder, TextView.BufferType.SPANNABLE)
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * This method, showExpiredCodeResendAvailable and showCodeCanResend differ only in the string
     * resource they pass to showResendCodeHighlight.
     */
    override fun showInvalidCodeResendAvailable() {
        lifecycleScope.launchWhenStarted {
            val text = getString(R.string.new_crypto_invalid_code_resend_code)
            showResendCodeHighlight(text)
        }
    }

    override fun showExpiredCodeResendAvailable() {
        lifecycleScope.launchWhenStarted {
            val text = getString(R.string.new_crypto_expired_code_resend_code)
            showResendCodeHighlight(text)
        }
    }

    override fun showInvalidCodeResendNotYetAvailable(seconds: Int) {
        lifecycleScope.launchWhenStarted {
            // A plain setText replaces any clickable text shown earlier. The LinkMovementMethod
            // set before stays on the view.
            requireBinding.confirmationCodeStatus.setText(
                getString(R.string.new_crypto_invalid_code_in_d_seconds, seconds)
            )
        }
    }

    override fun showCodeStatus() {
        lifecycleScope.launchWhenStarted {
            with(requireBinding.confirmationCodeStatus) {
                // Visibility is written only when it changes, so repeated calls leave the view
                // untouched.
                if (visibility != View.VISIBLE)
                    visibility = View.VISIBLE
            }
        }
    }

    override fun hideCodeStatus() {
        lifecycleScope.launchWhenStarted {
            requireBinding.confirmationCodeStatus.visibility = View.GONE
        }
    }

    override fun updateTimeUntilCodeResend(seconds: Int) {
        lifecycleScope.launchWhenStarted {
            // Each call overwrites the status line with the resource text formatted with the given
            // seconds, for example 30 fills its format argument with 30.
            requireBinding.confirmationCodeStatus.setText(
                getString(R.string.new_crypto_we_ve_sent_code_timer, seconds)
            )
        }
    }

    override fun updateCodeErrorMessageCanRetry(message: String) {
        lifecycleScope.launchWhenStarted {
            showRetryCodeHighlight(message)
        }
    }

    override fun updateVerificationCodeAfterTrim(trimmedCode: String) {
        lifecycleScope.launchWhenStarted {
            // This setText fires both watchers added in initViews again, now with the trimmed
            // text.
            requireBinding.enterVerificationCodeField.setText(trimmedCode)
            // setText moves the cursor to the start, so it is placed after the last character to
            // keep typing natural.
            requireBinding.enterVerificationCodeField.setSelection(trimmedCode.length)
        }
    }

    override fun markCodeStatusInfo() {
        lifecycleScope.launchWhenStarted {
            with(requireBinding.confirmationCodeStatus) {
                // Only the start (left) drawable is set. The zeros clear the top, right and bottom
                // drawables.
                setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_check_green_wrapper,
                    0,
                    0,
                    0
                )
                // The info color comes from the theme's textColor attribute, while the error state
                // below uses the fixed palette red.
                setTextColor(
                    ThemeUtils.getThemeAttrData(context,
                        android.R.attr.textColor)
                )
            }
        }
    }

    override fun markCodeStatusError() {
        lifecycleScope.launchWhenStarted {
            with(requireBinding.confirmationCodeStatus) {
                setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_warning_circle,
                    0,
                    0,
                    0
                )
                setTextColor(ContextCompat.getColor(context, R.color.palette_red))
            }
        }
    }

    override fun showCodeCanResend() {
        lifecycleScope.launchWhenStarted {
            val text = getString(R.string.new_crypto_we_ve_sent_code_resend)
            showResendCodeHighlight(text)
        }
    }

    override fun showNetworkError() {
        // The outer block waits only for CREATED, but showError starts its own STARTED-gated
        // coroutine. The message therefore appears only after the fragment is started.
        lifecycleScope.launchWhenCreated {
            showError(getString(R.string.new_crypto_network_error))
        }
    }

    override fun showUnexpectedError() {
        lifecycleScope.launchWhenCreated {
            showError(getString(R.string.new_crypto_migration_unexpected_error))
        }
    }

    override fun preFillCode(code: String) {
        // Filling the field programmatically triggers the verification-code watchers just like
        // typing does.
        lifecycleScope.launchWhenStarted { requireBinding.enterVerificationCodeField.setText(code) }
    }

    override fun enableInputFields() {
        lifecycleScope.launchWhenStarted {
            with(requireBinding) {
                // The enclosing layouts are enabled, not the edit fields themselves.
                enterVerificationCodeLayout.isEnabled = true
                enterNewPasswordLayout.isEnabled = true
            }
        }
    }

    override fun disableInputFields() {
        lifecycleScope.launchWhenStarted {
            with(requireBinding) {
                enterVerificationCodeLayout.isEnabled = false
                enterNewPasswordLayout.isEnabled = false
            }
        }
    }

    override fun updatePasswordStrengthScore(score: Strength) {
        lifecycleScope.launchWhenStarted {
            // Strength is the result type of the zxcvbn password estimator, handed to the strength
            // bar as is.
            requireBinding.passwordStrengthBar.setStrength(score)
        }
    }

    override fun enableButton() {
        lifecycleScope.launchWhenStarted { requireBinding.continueButton.isEnabled = true }
    }

    override fun disableButton() {
        lifecycleScope.launchWhenStarted { requireBinding.continueButton.isEnabled = false }
    }

    override fun updatePasswordStrengthLabel(label: String) {
        lifecycleScope.launchWhenCreated {
            requireBinding.passwordStrengthBar.setPassStrengthLabel(label)
        }
    }

    override fun hidePasswordWarning() {
        lifecycleScope.launchWhenStarted {
            requireBinding.passwordStrengthWarning.visibility = View.GONE
        }
    }

    override fun showPasswordWarning(warning: String) {
        lifecycleScope.launchWhenStarted {
            with(requireBinding.passwordStrengthWarning) {
                if (visibility != View.VISIBLE)
                    visibility = View.VISIBLE
                // The text is replaced only when it differs, so repeated identical warnings do not
                // reset the view.
                if (text.toString() != warning)
                    text = warning
            }
        }
    }

    override fun showFirstSuggestion(suggestion: String) {
        lifecycleScope.launchWhenStarted {
            with(requireBinding.passwordStrengthSuggestion1) {
                if (visibility != View.VISIBLE)
                    visibility = View.VISIBLE
                // Unlike the warning, suggestion text is always reassigned.
                text = suggestion
            }
        }
    }

    override fun showSecondSuggestion(suggestion: String) {
        lifecycleScope.launchWhenStarted {
            with(requireBinding.passwordStrengthSuggestion2) {
                if (visibility != View.VISIBLE)
                    visibility = View.VISIBLE
                text = suggestion
            }
        }
    }

    override fun hideFirstSuggestion() {
        lifecycleScope.launchWhenStarted {
            requireBinding.passwordStrengthSuggestion1.visibility = View.GONE
        }
    }

    override fun hideSecondSuggestion() {
        lifecycleScope.launchWhenStarted {
            requireBinding.passwordStrengthSuggestion2.visibility = View.GONE
        }
    }

    override fun preFillPassword(password: String) {
        lifecycleScope.launchWhenStarted { requireBinding.enterNewPasswordField.setText(password) }
    }

    override fun updatePasswordExposureLabel(label: String) {
        lifecycleScope.launchWhenCreated { requireBinding.checkPasswordHibpEvents.text = label }
    }

    override fun showHibpCheckingSuggestion() {
        lifecycleScope.launchWhenStarted {
            with(requireBinding.checkPasswordHibpEvents) {
                visibility = View.VISIBLE
                // Each call replaces the previous click listener, so repeated calls keep exactly
                // one.
                setOnClickListener { presenter.onHibpCheckClick() }
            }
        }
    }

    override fun hideHibpButton() {
        lifecycleScope.launchWhenStarted { requireBinding.checkPasswordHibpEvents.visibility = View.GONE }
    }

    override fun showHibpCheckingProgress() {
        lifecycleScope.launchWhenStarted {
            with(requireBinding) {
                hibpCheckingProgress.visibility = View.VISIBLE
                hibpCheckingStatus.visibility = View.VISIBLE
            }
        }
    }

    override fun hideHibpCheckingProgress() {
        lifecycleScope.launchWhenStarted {
            with(requireBinding) {
                hibpCheckingProgress.visibility = View.GONE
                hibpCheckingStatus.visibility = View.GONE
            }
        }
    }

    override fun updatePasswordCheckingStatusLabel(label: String) {
        lifecycleScope.launchWhenCreated { requireBinding.hibpCheckingStatus.text = label }
    }

    override fun showHowDoWeKnow() {
        lifecycleScope.launchWhenStarted {
            with(requireBinding.hibpInfo) {
                visibility = View.VISIBLE
                setOnClickListener { presenter.onHowDoWeKnowClick() }
            }
        }
    }

    override fun hideHowDoWeKnow() {
        lifecycleScope.launchWhenStarted { requireBinding.hibpInfo.visibility = View.GONE }
    }

    override fun updatePasswordFieldHint(hint: String) {
        lifecycleScope.launchWhenCreated {
            with(requireBinding.enterNewPasswordField) {
                // The same string goes to the plain hint and the floating label so both show the
                // same wording.
                this.hint = hint
                setFloatingLabelText(hint)
            }
        }
    }

    override fun showProgress(status: String) {
        lifecycleScope.launchWhenStarted {
            with(requireBinding) {
                progressView.visibility = View.VISIBLE
                progressStatus.visibility = View.VISIBLE
                progressStatus.text = status
            }
        }
    }

    override fun hideProgress() {
        lifecycleScope.launchWhenStarted {
            with(requireBinding) {
                progressView.visibility = View.GONE
                progressStatus.visibility = View.GONE
            }
        }
    }

    override fun hideError() {
        lifecycleScope.launchWhenStarted {
            // hideError and hidePasswordWarning hide the same passwordStrengthWarning view. Errors
            // and password warnings share one slot, and the most recent show or hide call wins.
            requireBinding.passwordStrengthWarning.visibility = View.GONE
        }
    }

    override fun showError(message: String) {
        lifecycleScope.launchWhenStarted {
            with(requireBinding.passwordStrengthWarning) {
                // showError always sets visibility and text, while showPasswordWarning changes
                // them only when they differ.
                visibility = View.VISIBLE
                text = message
            }
        }
    }

    override fun updateActionBarTitle(heading: String) {
        lifecycleScope.launchWhenCreated { requireBinding.title.text = heading }
    }

    override fun disableBackButton() {
        lifecycleScope.launchWhenStarted { requireBinding.backButton.isEnabled = false }
    }

    override fun enableBackButton() {
        lifecycleScope.launchWhenStarted { requireBinding.backButton.isEnabled = true }
    }
}
