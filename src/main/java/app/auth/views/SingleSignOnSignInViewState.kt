/*
 * Records each view command with a Moxy strategy and forwards it to the attached view. It
 * implements SingleSignOnSignInView, so a presenter can call it directly. Every method passes
 * three things: its own name as tag, one of two strategy classes, and a lambda that repeats the
 * same call with the same arguments on the real view.
 */
package app.auth.views

import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import views.CommandViewState

/**
 * Moxy view state of SingleSignOnSignInView: the view's AddToEndSingle calls replay their latest
 * value per call (kept by tag), the others run once.
 */
class SingleSignOnSignInViewState : CommandViewState<SingleSignOnSignInView>(), SingleSignOnSignInView {
    /**
     * Moxy's AddToEndSingleTagStrategy drops an earlier command with the same tag before adding
     * the new one, so each tag holds at most its latest call.
     */
    private val single = AddToEndSingleTagStrategy::class.java
    /**
     * OneExecutionStateStrategy removes a command once it has run, so it is not replayed to a view
     * that attaches later.
     */
    private val once = OneExecutionStateStrategy::class.java

    override fun setupTitle() = apply("setupTitle", single) { it.setupTitle() }
    override fun setupInputs() = apply("setupInputs", single) { it.setupInputs() }
    /**
     * Tags are unique per method, so calling this with true and then false leaves only the false
     * call for a view that attaches afterward.
     */
    override fun setPassphraseVisible(isVisible: Boolean) = apply("setPassphraseVisible", single) { it.setPassphraseVisible(isVisible) }
    /**
     * Progress show and hide both run once, so a view attached later receives neither; the
     * replayed setFieldsEnabled and setContinueEnabled values carry the lasting state.
     */
    override fun showProgress() = apply("showProgress", once) { it.showProgress() }
    override fun hideProgress() = apply("hideProgress", once) { it.hideProgress() }
    override fun setFieldsEnabled(isEnabled: Boolean) = apply("setFieldsEnabled", single) { it.setFieldsEnabled(isEnabled) }
    override fun setContinueEnabled(isEnabled: Boolean) = apply("setContinueEnabled", single) { it.setContinueEnabled(isEnabled) }
    override fun showUnknownError() = apply("showUnknownError", once) { it.showUnknownError() }
    override fun showAuthBlocked(attempts: Int?) = apply("showAuthBlocked", once) { it.showAuthBlocked(attempts) }
    override fun showPasswordError(message: String) = apply("showPasswordError", once) { it.showPasswordError(message) }
    override fun showError(message: String) = apply("showError", once) { it.showError(message) }
    override fun showNetworkError() = apply("showNetworkError", once) { it.showNetworkError() }
    override fun showLoginError(details: String) = apply("showLoginError", once) { it.showLoginError(details) }
    override fun showTeamSetup(authResponseModel: AuthResponseModel) = apply("showTeamSetup", once) { it.showTeamSetup(authResponseModel) }
    override fun closeScreen() = apply("closeScreen", once) { it.closeScreen() }
    override fun openResetPassword(email: String) = apply("openResetPassword", once) { it.openResetPassword(email) }
    override fun showResetPasswordSuccess() = apply("showResetPasswordSuccess", once) { it.showResetPasswordSuccess() }
    override fun showKeyGenerationError(message: String) = apply("showKeyGenerationError", once) { it.showKeyGenerationError(message) }
    override fun navigateTo(resultCode: Int) = apply("navigateTo", once) { it.navigateTo(resultCode) }
    /**
     * The four arguments are captured in the lambda as passed, and either token value may be null.
     */
    override fun showOtpScreen(email: String, encodedPasswordHex: String, firebaseToken: String?, ssoDomainToken: String?) =
        apply("showOtpScreen", once) { it.showOtpScreen(email, encodedPasswordHex, firebaseToken, ssoDomainToken) }
}
