package app.ui.invite

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The who-is-online screen of a team: the members online now and the team's invitation link. */
interface WhoIsInTermiusView : MvpView {
    @AddToEndSingle
    fun initView()

    @AddToEndSingle
    fun updateInvitationLinkSectionVisibility(visible: Boolean)

    @OneExecution
    fun copyInvitationLink(linkUrl: String)

    @OneExecution
    fun resetInvitationLinkButton()

    @OneExecution
    fun showNetworkError()

    @OneExecution
    fun showThrottlingError(seconds: Int)

    @OneExecution
    fun showErrorSnackBar(errorMessage: String)

    @OneExecution
    fun showUnknownError()
}
