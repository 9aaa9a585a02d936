/*
 * Drives an account sign-up screen. It keeps the entered email and password bytes, sends the
 * password to a strength interactor, and turns the interactor's callbacks into view updates. The
 * interactor reports the score, warning, suggestions and breach-check state back through the
 * Callback methods, and each of these posts its view calls in presenterScope. The continue button
 * is enabled only while the email is not blank, the password array is not empty and the last score
 * meets the required score. When a reCAPTCHA token arrives, the password is hex-encoded and passed
 * with the sharing details to the loading screen, and the byte array is then zeroed.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.crypto.HashUtils
import app.navigation.ixtelix.IxteLixViaSharingAnalyticsWizard
import com.nulabinc.zxcvbn.Strength
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.AppSettings
import com.server.auditor.ssh.client.app.TermiusApplication
import app.dashboard.TeamSignUpView
import featureflags.SsoStatusChecker
import app.interactor.PasswordStrengthInteractor
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import java.util.Locale

class CreateIxteLixAccountPresenter(
    private var sharingType: String,
    private var sharingGroupId: Long,
    private val sharingGroupName: String,
    private val teamName: String,
    private val isSharing: Boolean
) :
    MvpPresenter<TeamSignUpView>(), PasswordStrengthInteractor.Callback  {
    /**
     * Last score stored by onScoreUpdated. It starts at 0, so submit stays disabled until a score
     * of at least the required value arrives.
     */
    private var score = 0
    /**
     * Current password bytes. They are zeroed in place when replaced, on back and after hand-off.
     * Zeroing keeps the array's length, so isPasswordEmpty still sees a cleared password as not
     * empty.
     */
    private var encodedPassword = byteArrayOf()
    private var email: String = ""
    private val wizard = IxteLixViaSharingAnalyticsWizard()
    private val passwordStrengthInteractor =
        PasswordStrengthInteractor(this, AppServices.instance.fixedPoolExecutor, SsoStatusChecker(AppSettings.getInstance()))

    /**
     * Runs only on the first attach, so the screen-opened event is tracked once per presenter.
     */
    override fun onFirstViewAttach() {
        presenterScope.launch {
            wizard.trackCreateAccountOpened()
            viewState.initView()
        }
    }

    /**
     * Pushes the kept email again on every attach, so a recreated view gets its text back.
     */
    override fun attachView(view: TeamSignUpView?) {
        super.attachView(view)
        presenterScope.launch {
            viewState.setEmail(email)
        }
    }

    fun onEmailChanged(email: String) {
        this.email = email
        viewState.updateContinueButtonVisibility(isSubmitEnabled())
    }

    fun onCreateAccountButtonClicked() {
        presenterScope.launch {
            viewState.showRecaptcha()
        }
    }

    /**
     * Zeroes the previous array before taking the new one, then passes the bytes to the strength
     * check together with the current email.
     */
    fun onAccountPasswordEntered(encodedPassword: ByteArray) {
        this.encodedPassword.fill(0)
        this.encodedPassword = encodedPassword
        presenterScope.launch {
            passwordStrengthInteractor.measurePasswordStrength(encodedPassword, mutableListOf(email))
        }
    }

    fun onBackPressed() {
        clearPassword()
        viewState.navigateUp()
    }

    /**
     * Hides the button and shows progress straight away. Later, onHibpCheckFinished or
     * onUnableToCheckPasswordBreaches hides the progress again.
     */
    fun onHibpCheckClick() {
        viewState.apply {
            hideHibpButton()
            showHibpCheckingProgress()
        }

        presenterScope.launch {
            passwordStrengthInteractor.checkHaveIBeenPwned(encodedPassword)
        }
    }

    fun onPasswordCheckDisabled() {
        viewState.openHibpInfoLink()
    }

    override fun onHibpCheckingIsAvailable() {
        presenterScope.launch {
            viewState.showHibpCheckingSuggestion()
        }
    }

    override fun onHibpCheckingIsNotAvailable() {
        presenterScope.launch {
            viewState.hideHibpButton()
        }
    }

    override fun onHibpCheckInfoIsNotAvailable() {
        presenterScope.launch {
            viewState.hideHowDoWeKnow()
        }
    }

    override fun onHibpCheckProcessing() {
        presenterScope.launch {
            viewState.showHibpCheckingProgress()
        }
    }

    override fun onHibpCheckInfoReady() {
        presenterScope.launch {
            viewState.showHowDoWeKnow()
        }
    }



    override fun onHibpCheckFinished() {
        presenterScope.launch {
            viewState.hideHibpCheckingProgress()
        }
    }

    override fun onUnableToCheckPasswordBreaches() {
        presenterScope.launch {
            viewState.apply {
                showPasswordWarning(TermiusApplication.getTermiusAppContext().getString(R.string.hibp_checking_something_went_wrong))
                hideFirstSuggestion()
                hideSecondSuggestion()
                hideHibpCheckingProgress()
                hideHibpButton()
            }
        }
    }

    /**
     * Saves the score first so that isSubmitEnabled at the end sees it. A strong score clears the
     * feedback and offers the breach check. A weak, non-empty password hides the breach button and
     * shows the zxcvbn warning and suggestions. An empty password clears everything. For example,
     * score 2 shows feedback and leaves the button off, while score 3 with an email set turns it
     * on.
     */
    override fun onScoreUpdated(strength: Strength) {
        presenterScope.launch {
            score = strength.score
            viewState.setStrengthForPasswordBar(strength)
            viewState.hideHibpCheckingProgress()
            viewState.showHibpCheckingSuggestion()
            if (isPasswordStrong()) {
                viewState.apply {
                    hidePasswordWarning()
                    hideFirstSuggestion()
                    hideSecondSuggestion()
                    showHibpCheckingSuggestion()
                    hideHowDoWeKnow()
                }
            } else {
                if (strength.password.isNotEmpty()) {
                    viewState.apply {
                        hideHibpButton()
                        hideHibpCheckingProgress()
                        hideHowDoWeKnow()
                        updatePasswordWarning(strength.feedback.getWarning(Locale.ENGLISH))
                        updatePasswordSuggestions(strength.feedback.getSuggestions(Locale.ENGLISH))
                    }
                }else {
                    viewState.apply {
                        hidePasswordWarning()
                        hideFirstSuggestion()
                        hideSecondSuggestion()
                        hideHibpButton()
                        hideHibpCheckingProgress()
                        hideHowDoWeKnow()
                    }
                }
            }
            viewState.updateContinueButtonVisibility(isSubmitEnabled())
        }
    }

    /**
     * This callback and onWeakScore only refresh the button. The decision comes from the score
     * saved in onScoreUpdated, not from which callback fired.
     */
    override fun onMatchRequiredScore() {
        presenterScope.launch {
            viewState.apply {
                updateContinueButtonVisibility(isSubmitEnabled())
            }
        }
    }

    override fun onWeakScore() {
        presenterScope.launch {
            viewState.apply {
                updateContinueButtonVisibility(isSubmitEnabled())
            }
        }
    }

    /**
     * Shows at most two suggestions. An empty list hides both, a single entry hides the second,
     * and any entries past the second are ignored.
     */
    override fun onSuggestionsUpdated(suggestion: List<String>) {
        presenterScope.launch {
            if (suggestion.isEmpty()) {
                viewState.hideFirstSuggestion()
                viewState.hideSecondSuggestion()
            } else {
                viewState.showFirstSuggestion(suggestion[0])
                if (suggestion.size > 1) {
                    viewState.showSecondSuggestion(suggestion[1])
                } else {
                    viewState.hideSecondSuggestion()
                }
            }
        }
    }

    override fun onWarningUpdated(warning: String) {
        presenterScope.launch {
            if (warning.isNotEmpty()) {
                viewState.showPasswordWarning(warning)
            } else {
                viewState.hidePasswordWarning()
            }
        }
    }

    fun onReCaptchaFailure() {
        presenterScope.launch {
            viewState.showReCaptchaError()
        }
    }

    fun onReCaptchaSuccess(reCaptchaToken: String) {
        // A String cannot be zeroed, so only the byte array is cleared after the hand-off. The
        // loading step signs up, logs in and derives the keys from the hex of the password, as
        // the sign-up and log-in screens do.
        val password = HashUtils.bytesToHex(encodedPassword)
        viewState.navigateToLoadingScreen(
            sharingType,
            sharingGroupId,
            sharingGroupName,
            teamName,
            password,
            email,
            isSharing,
            reCaptchaToken
        )
        // These run after navigateToLoadingScreen has received the hex string, so clearing the
        // bytes does not affect the password already passed on.
        viewState.clearPasswordField()
        clearPassword()
    }


    private fun clearPassword() {
        encodedPassword.fill(0)
    }

    private fun isSubmitEnabled(): Boolean {
        return !isEmailEmpty()
                && !isPasswordEmpty()
                && isPasswordStrong()
    }

    private fun isEmailEmpty(): Boolean {
        // isBlank is also true for an empty string, so an email made only of spaces counts as
        // empty.
        return  email.isEmpty() || email.isBlank()
    }

    private fun isPasswordEmpty(): Boolean {
        return encodedPassword.isEmpty()
    }

    private fun isPasswordStrong(): Boolean {
        // zxcvbn scores range from 0 to 4, so only scores 3 and 4 pass.
        return score >= REQUIRED_PASSWORD_SCORE
    }

    companion object {
        // Minimal zxcvbn score accepted for the account password
        private const val REQUIRED_PASSWORD_SCORE = 3
    }
}
