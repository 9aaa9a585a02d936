/*
 * Shows a result screen after a trial account is registered. On first attach it sets up the view,
 * plays confetti and sets the welcome flag in shared preferences. Back press is ignored, and done
 * closes the screen with result code 2.
 */
package com.server.auditor.ssh.client.presenters.welcome

import com.server.auditor.ssh.client.app.AppStorage
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.auth.views.ResultView

class ProTrialAccountSuccessfullyRegisteredPresenter : MvpPresenter<ResultView>() {

    /**
     * Uses the same preference key as the free success screen, so either screen sets the flag.
     */
    private fun setWelcomeScreenShown() {
        val sharedPref =
            AppStorage.getInstance().getPreferences()
        sharedPref.edit().putBoolean(WelcomeScreenPresenter.screenSource, true).apply()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.initView()
            viewState.playConfettiAnimation()
            setWelcomeScreenShown()
        }
    }

    // Back press is ignored on this screen.
    fun onBackPressed() {
        presenterScope.launch {
            return@launch
        }
    }

    fun onDoneButtonClicked() {
        presenterScope.launch {
            viewState.finishWithResult(2)
        }
    }

}
