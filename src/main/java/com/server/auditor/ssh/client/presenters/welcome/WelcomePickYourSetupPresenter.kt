/*
 * Drives a screen where the user picks one of two setup options before continuing, or goes back or
 * to login. The selection handlers store the choice in selectedOption and enable the continue
 * button, and onContinueClicked then tracks that choice and navigates by it. All view calls run
 * inside presenterScope coroutines.
 */
package com.server.auditor.ssh.client.presenters.welcome

import app.auth.views.OnboardingView
import moxy.MvpPresenter
import moxy.presenterScope
import kotlinx.coroutines.launch
import analytics.AnalyticsTracker

/**
 * Pick your setup presenter.
 */
class WelcomePickYourSetupPresenter : MvpPresenter<OnboardingView>() {

    // 0 = nothing selected, 1 = sign up, 2 = free
    private var selectedOption = 0
    private val setupManager = AnalyticsTracker.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.initView()
            // Continue starts disabled because no option is chosen until one of the selection
            // handlers runs.
            viewState.updateContinueButtonEnabled(false)
            setupManager.trackSetupScreenShown()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

    fun onContinueClicked() {
        presenterScope.launch {
            // While selectedOption is still 0, neither branch matches, so the click does nothing.
            when (selectedOption) {
                1 -> {
                    setupManager.trackSignUpSetupChosen()
                    viewState.navigateSignUp()
                }
                2 -> {
                    setupManager.trackFreeSetupChosen()
                    viewState.navigateSuccessFree()
                }
            }
        }
    }

    fun onSignUpOptionSelected() {
        presenterScope.launch {
            // Choosing the current option again skips the repeated view updates.
            if (selectedOption != 1) {
                selectedOption = 1
                viewState.selectOption(selectedOption)
                viewState.updateContinueButtonEnabled(true)
            }
        }
    }

    fun onFreeOptionSelected() {
        presenterScope.launch {
            // This is the same guard as in the sign-up handler, applied to option 2.
            if (selectedOption != 2) {
                selectedOption = 2
                viewState.selectOption(selectedOption)
                viewState.updateContinueButtonEnabled(true)
            }
        }
    }

    fun onLoginClicked() {
        presenterScope.launch {
            viewState.navigateLogin()
        }
    }
}
