/*
 * Holds the company name typed on a wizard step and shows the continue button only while that name
 * contains a non-whitespace character. On continue, it passes the sharing details and the name to
 * the loading screen when AppStorage reports a login, and otherwise to the create-account screen.
 * The opening of the step is tracked once, before initView.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.navigation.ixtelix.IxteLixViaSharingAnalyticsWizard
import com.server.auditor.ssh.client.app.AppStorage
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.dashboard.TeamNameView

@InjectViewState
class CreateIxteLixCompanyDetailsPresenter(
    private var sharingType: String,
    private var sharingId: Long,
    private val sharingGroupName: String,
    private val isInviteAllowed: Boolean
) : MvpPresenter<TeamNameView>() {
    private var companyName: String = ""
    private val validationState = IxteLixViaSharingAnalyticsWizard()

    /**
     * Runs on every attach, so a recreated view is refilled with the name kept here.
     */
    override fun attachView(view: TeamNameView) {
        super.attachView(view)

        presenterScope.launch {
            viewState.setTeamName(companyName)
        }
    }

    private fun isCompanyNameBlank(): Boolean {
        // An empty string is also blank, so "" and "   " fail while " a " passes.
        return companyName.isEmpty() || companyName.isBlank()
    }

    private fun isCompanyNameValid(): Boolean {
        return !isCompanyNameBlank()
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.navigateUp()
        }
    }

    fun onContinueButtonClicked() {
        presenterScope.launch {
            // The login flag is read when the button is clicked, so logging in during the wizard
            // changes where continue leads.
            when(AppStorage.getInstance().isLoggedIn) {
                true -> viewState.navigateToLoadingScreen(sharingType, sharingId,
                        sharingGroupName, companyName, isInviteAllowed)
                false -> viewState.navigateToCreateAccountScreen(sharingType, sharingId,
                        sharingGroupName, companyName, isInviteAllowed)
            }
        }
    }

    fun onTeamNameEntered(name: String) {
        presenterScope.launch {
            companyName = name
            viewState.setContinueButtonVisible(isCompanyNameValid())
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            validationState.trackCreateTeamOpened()
            viewState.initView()
        }
    }
}
