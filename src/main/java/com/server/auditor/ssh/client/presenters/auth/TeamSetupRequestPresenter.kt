/*
 * Drives the team-setup choice screen shown after sign-in, turning each button or back press into
 * one command on the Moxy view state, launched in presenterScope. The AuthResponseModel given at
 * construction is handed to finishTeamSetup on both continue paths. Logout goes through
 * AuthManager, which reports back through the Callback methods this class implements.
 */
package com.server.auditor.ssh.client.presenters.auth

import auth.AuthManager
import authapi.AuthDependencies
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import kotlinx.coroutines.launch
import logout.LogoutHelper
import moxy.MvpPresenter
import moxy.presenterScope
import app.auth.views.TeamSetupView

class TeamSetupRequestPresenter(private val authResponse: AuthResponseModel) : MvpPresenter<TeamSetupView>(),
                                                                                AuthManager.Callback {

    /**
     * Passes this presenter as the callback, so logout results arrive in onLogoutSuccess or
     * onLogoutFailed.
     */
    private val authManager = AuthManager(
        AuthDependencies(AppServices.getInstance().apiKeyHolder, AppServices.getInstance().fixedPoolExecutor),
        this
    )

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.initView()
        }
    }

    fun onAddDataToTeamAccountButtonClicked() {
        presenterScope.launch {
            viewState.finishTeamSetup(authResponse)
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.navigateUp()
        }
    }

    fun onDeleteDataAndContinueLoginButtonClicked() {
        presenterScope.launch {
            // Runs before finishTeamSetup in the same coroutine, so setup finishes only after this
            // call returns.
            LogoutHelper.clearLocalData(TermiusApplication.getTermiusAppContext())
            viewState.finishTeamSetup(authResponse)
        }
    }

    fun onDeleteDataButtonClicked() {
        presenterScope.launch {
            viewState.showDeleteDataDialog()
        }
    }

    fun onLogoutKeepingLocalData() {
        presenterScope.launch {
            val apiKey = authResponse.apiKey

            // Without an API key there is nothing to log out with, so the flow ends at once and no
            // progress dialog is shown.
            if (apiKey == null) {
                viewState.finishFlow()
                return@launch
            }

            viewState.showProgressDialog()
            authManager.logout(apiKey)
        }
    }

    override fun onLogoutSuccess() {
        presenterScope.launch {
            viewState.finishFlow()
        }
    }

    /**
     * A failed logout ends the flow the same way a successful one does.
     */
    override fun onLogoutFailed() {
        presenterScope.launch {
            viewState.finishFlow()
        }
    }
}
