/*
 * Shows a success screen for the free plan. On first attach it sets up the view, starts the
 * confetti, sets a preference flag under WelcomeScreenPresenter.screenSource, records the plan
 * type as "Free" and logs the screen. Continue closes the screen with result 0, learn more opens
 * an overview screen, and back press does nothing.
 */
package com.server.auditor.ssh.client.presenters.welcome

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.app.AppStorage
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.FreeSuccessView

class FreeSuccessPresenter : MvpPresenter<FreeSuccessView>() {

    private val analyticsTracker = AnalyticsTracker.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.initView()
            viewState.playConfettiAnimation()
            val sharedPref =
                AppStorage.getInstance().getPreferences()
            // apply() writes the flag in the background, so this call does not block the
            // coroutine.
            sharedPref.edit().putBoolean(WelcomeScreenPresenter.screenSource, true).apply()
            AppStorage.getInstance().setPlanType("Free")
            analyticsTracker.trackFreeSuccessScreenShown()
        }
    }

    private fun finishWithSuccessResult() {
        viewState.finishWithResult(0)
    }

    // Back press is ignored on this screen.
    fun onBackPressed() {
        presenterScope.launch {
            return@launch
        }
    }

    fun onContinuePressed() {
        presenterScope.launch {
            finishWithSuccessResult()
        }
    }

    fun onLearnMorePressed() {
        presenterScope.launch {
            viewState.markAnimationFinished()
            viewState.showTermiusOverviewToSignUp()
        }
    }

}
