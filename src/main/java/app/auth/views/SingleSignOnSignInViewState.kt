package app.auth.views

import app.ui.viewstate.CommandViewState
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import moxy.viewstate.strategy.AddToEndSingleStrategy

/** Moxy view state of SingleSignOnSignInView, strategies as the view declares them. */
class SingleSignOnSignInViewState : CommandViewState<SingleSignOnSignInView>(), SingleSignOnSignInView {
    private val single = AddToEndSingleStrategy::class.java

    override fun setupTitle() = send("setupTitle", single) { it.setupTitle() }
    override fun setupInputs() = send("setupInputs", single) { it.setupInputs() }
    override fun setPassphraseVisible(isVisible: Boolean) = send("setPassphraseVisible", single) { it.setPassphraseVisible(isVisible) }
    override fun showProgress() = send("showProgress") { it.showProgress() }
    override fun hideProgress() = send("hideProgress") { it.hideProgress() }
    override fun setFieldsEnabled(isEnabled: Boolean) = send("setFieldsEnabled", single) { it.setFieldsEnabled(isEnabled) }
    override fun setContinueEnabled(isEnabled: Boolean) = send("setContinueEnabled", single) { it.setContinueEnabled(isEnabled) }
    override fun showUnknownError() = send("showUnknownError") { it.showUnknownError() }
    override fun showAuthBlocked(attempts: Int?) = send("showAuthBlocked") { it.showAuthBlocked(attempts) }
    override fun showPasswordError(message: String) = send("showPasswordError") { it.showPasswordError(message) }
    override fun showError(message: String) = send("showError") { it.showError(message) }
    override fun showNetworkError() = send("showNetworkError") { it.showNetworkError() }
    override fun showLoginError(details: String) = send("showLoginError") { it.showLoginError(details) }
    override fun showTeamSetup(authResponseModel: AuthResponseModel) = send("showTeamSetup") { it.showTeamSetup(authResponseModel) }
    override fun closeScreen() = send("closeScreen") { it.closeScreen() }
    override fun openResetPassword(email: String) = send("openResetPassword") { it.openResetPassword(email) }
    override fun showResetPasswordSuccess() = send("showResetPasswordSuccess") { it.showResetPasswordSuccess() }
    override fun showKeyGenerationError(message: String) = send("showKeyGenerationError") { it.showKeyGenerationError(message) }
    override fun navigateTo(resultCode: Int) = send("navigateTo") { it.navigateTo(resultCode) }
    override fun showOtpScreen(email: String, encodedPasswordHex: String, firebaseToken: String?, ssoDomainToken: String?) =
        send("showOtpScreen") { it.showOtpScreen(email, encodedPasswordHex, firebaseToken, ssoDomainToken) }
}
