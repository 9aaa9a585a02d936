/*
 * Declares the contract between the migration flow's logic and its screens: view interfaces the
 * presenter drives, and event methods the screens and the activity call. Each screen registers
 * through its own created callback, after which the presenter can call back into that view. The
 * activity registers as MainView and is handed each ScreenView to show.
 */
package app.newcrypto

import com.nulabinc.zxcvbn.Strength

/**
 * The new-encryption migration flow as its screens see it: one presenter shared by the activity
 * (MainView) and every screen of the flow, each screen with its own view.
 */
interface NewCryptoPresenter {

    /** A screen of the flow; Screen.createView returns one. */
    interface ScreenView

    /**
     * Implemented by the host. showScreen receives the next screen of the flow; the other two show
     * an empty state or a message instead.
     */
    interface MainView {
        fun showScreen(view: ScreenView)
        fun showEmptyState()
        fun showMessage()
    }

    interface LandingView : ScreenView {
        fun setupView()
    }

    interface MigrationView : ScreenView {
        fun setupView()
        fun showError(message: String)
    }

    /**
     * ProgressView and InfoView declare no methods; they are needed only as screens to show, not
     * to update.
     */
    interface ProgressView : ScreenView

    interface InfoView : ScreenView

    interface DoneView : ScreenView {
        fun setupView()
    }

    interface OfflineErrorView : ScreenView {
        fun setupView()
    }

    interface OopsView : ScreenView {
        fun setClickListeners()
    }

    interface AlreadyMigratedView : ScreenView {
        fun setupViews()
    }

    /**
     * The forgot-password screen's view. Through it the presenter drives verification-code entry,
     * resend timing, new-password strength and exposure checks, progress, errors and the back
     * button. The seconds parameters give the time left before a code can be resent.
     */
    interface NewCryptoForgotPasswordView : ScreenView {
        fun initViews()
        fun showSendingCodeProgress()
        fun hideSendingCodeProgress()
        fun updateNewCryptoDescription(description: String)
        fun showInvalidCodeResendAvailable()
        fun showExpiredCodeResendAvailable()
        fun showInvalidCodeResendNotYetAvailable(seconds: Int)
        fun showCodeStatus()
        fun hideCodeStatus()
        fun updateTimeUntilCodeResend(seconds: Int)
        fun updateCodeErrorMessageCanRetry(message: String)
        /**
         * Lets the presenter put a trimmed code back into the field after whitespace was removed.
         */
        fun updateVerificationCodeAfterTrim(trimmedCode: String)
        fun markCodeStatusInfo()
        fun markCodeStatusError()
        fun showCodeCanResend()
        fun showNetworkError()
        fun showUnexpectedError()
        fun preFillCode(code: String)
        fun enableInputFields()
        fun disableInputFields()
        /**
         * Strength is the zxcvbn result for the typed password; the label and suggestion methods
         * below show parts of it.
         */
        fun updatePasswordStrengthScore(score: Strength)
        fun enableButton()
        fun disableButton()
        fun updatePasswordStrengthLabel(label: String)
        fun hidePasswordWarning()
        fun showPasswordWarning(warning: String)
        fun showFirstSuggestion(suggestion: String)
        fun showSecondSuggestion(suggestion: String)
        fun hideFirstSuggestion()
        fun hideSecondSuggestion()
        fun preFillPassword(password: String)
        fun updatePasswordExposureLabel(label: String)
        fun showHibpCheckingSuggestion()
        fun hideHibpButton()
        fun showHibpCheckingProgress()
        fun hideHibpCheckingProgress()
        fun updatePasswordCheckingStatusLabel(label: String)
        fun showHowDoWeKnow()
        fun hideHowDoWeKnow()
        fun updatePasswordFieldHint(hint: String)
        fun showProgress(status: String)
        fun hideProgress()
        fun hideError()
        fun showError(message: String)
        fun updateActionBarTitle(heading: String)
        fun disableBackButton()
        fun enableBackButton()
    }

    /**
     * Screens report creation so the presenter gets their view. Only landing and forgot-password
     * also report destruction.
     */
    fun onMainViewCreated(view: MainView)
    fun onLandingViewCreated(view: LandingView)
    fun onLandingViewDestroyed()
    fun onEnableNewEncryptionClick()
    fun onDoItLaterClick()
    fun onNewEncryptionLinkClick()
    fun onMigrationViewCreated(view: MigrationView)
    /**
     * Back, continue and forgot-password events come from the buttons the migration screen wires
     * in setupView.
     */
    fun onMigrationBack()
    fun onContinueWithPassword(password: String)
    fun onForgotPasswordClick()
    fun onInfoBack()
    fun onDoneViewCreated(view: DoneView)
    fun onDoneClick()
    fun onOfflineErrorViewCreated(view: OfflineErrorView)
    fun onOopsErrorViewCreated(view: OopsView)
    fun onCloseErrorScreen()
    fun onAlreadyMigratedViewCreated(view: AlreadyMigratedView)
    fun onForgotPasswordViewCreated(view: NewCryptoForgotPasswordView)
    fun onForgotPasswordViewDestroyed()
    fun onForgotPasswordBack()
    /**
     * The forgot-password watchers call these two after every edit, each time with the whole
     * current text of the field.
     */
    fun onVerificationCodeChanged(code: String)
    fun onNewPasswordChanged(password: String)
    fun onContinueWithNewPassword()
    fun onResendCodeClick()
    fun onHibpCheckClick()
    fun onHowDoWeKnowClick()
}
