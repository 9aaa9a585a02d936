/*
 * Declares the commands a presenter sends to the single sign-on passphrase screen through Moxy.
 * Calls marked AddToEndSingle keep only their latest invocation and are replayed to a view that
 * attaches later. OneExecution calls reach an attached view once and are then dropped, so errors
 * and navigation are not repeated when the view attaches again.
 */
package app.auth.views

import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The single sign-on passphrase step: set up once (replayed), everything else runs once. */
interface SingleSignOnSignInView : MvpView {
    @AddToEndSingle fun setupTitle()
    @AddToEndSingle fun setupInputs()
    @AddToEndSingle fun setPassphraseVisible(isVisible: Boolean)
    @OneExecution fun showProgress()
    @OneExecution fun hideProgress()
    @AddToEndSingle fun setFieldsEnabled(isEnabled: Boolean)
    @AddToEndSingle fun setContinueEnabled(isEnabled: Boolean)
    @OneExecution fun showUnknownError()
    /**
     * attempts is nullable, so each implementation must handle a call that carries no count.
     */
    @OneExecution fun showAuthBlocked(attempts: Int?)
    @OneExecution fun showPasswordError(message: String)
    @OneExecution fun showError(message: String)
    @OneExecution fun showNetworkError()
    @OneExecution fun showLoginError(details: String)
    @OneExecution fun showTeamSetup(authResponseModel: AuthResponseModel)
    @OneExecution fun closeScreen()
    @OneExecution fun openResetPassword(email: String)
    @OneExecution fun showResetPasswordSuccess()
    @OneExecution fun showKeyGenerationError(message: String)
    @OneExecution fun navigateTo(resultCode: Int)
    @OneExecution fun showOtpScreen(email: String, encodedPasswordHex: String, firebaseToken: String?, ssoDomainToken: String?)
}
