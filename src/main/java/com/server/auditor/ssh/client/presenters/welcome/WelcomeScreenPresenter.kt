/*
 * Runs a welcome slider. On first attach it stores a remote treatment as the flow name, starts
 * tracking, then sets up the slider. Later user events each run on presenterScope and compare
 * currentSlide with the last index of slides, either to move one slide or to open the next screen.
 * The flow name "NextToPickYourSetup" chooses the pick-your-setup screen over sign-up and hides
 * the login button.
 */
package com.server.auditor.ssh.client.presenters.welcome

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.app.SplitClientManager
import com.server.auditor.ssh.client.onboarding.WelcomeScreen
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.welcome.WelcomeView

class WelcomeScreenPresenter : MvpPresenter<WelcomeView>() {

    private val preferences: AnalyticsTracker = AnalyticsTracker.getInstance()

    private var lastSlideReached: Boolean = false
        set(value) {
            field = value
        }

    /**
     * The size of this list sets lastIndex for every navigation check. With three entries,
     * lastIndex is 2.
     */
    private var slides: List<Int> = getDefaultSlides()

    private var currentSlide: Int = 0

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            // If getSplitClient returns null, null is passed to setFlowName. The flow name must be
            // stored here before initAnalytics and the login-button check read it back.
            val welcomeScreenTreatment = SplitClientManager.getSplitClient()
                ?.getTreatment("android_welcome_screen_V3")
            WelcomeScreen.setFlowName(welcomeScreenTreatment)
            initAnalytics()

            viewState.initViews()
            viewState.initWelcomeSlider(slides)
            viewState.preSelectedSlide(currentSlide)
            viewState.updateLoginButtonVisibility(
                readFlowName() != "NextToPickYourSetup"
            )
        }
    }

    private fun initAnalytics() {
        preferences.startWelcomeScreenTracking()
        if (readFlowName() == "NextToPickYourSetup") {
            preferences.trackPickYourSetupFlowStarted()
        } else {
            preferences.trackDefaultFlowStarted()
        }
    }

    fun onSwipeRightToLeftDetected() {
        presenterScope.launch {
            // A right-to-left swipe acts only on the last slide. On earlier slides it does
            // nothing.
            if (currentSlide == slides.lastIndex) {
                viewState.preSelectedSlide(currentSlide)
                if (readFlowName() != "NextToPickYourSetup") {
                    viewState.showSignUpScreen()
                } else {
                    viewState.showPickYourSetupScreen()
                }
            }
        }
    }

    fun onNextButtonPressed() {
        presenterScope.launch {
            viewState.changeImNewButtonToNext()
            if (currentSlide == slides.lastIndex) {
                viewState.preSelectedSlide(currentSlide)
                if (readFlowName() != "NextToPickYourSetup") {
                    viewState.showSignUpScreen()
                } else {
                    viewState.showPickYourSetupScreen()
                }
            } else if (currentSlide in 0 until slides.lastIndex) {
                // From slide 0 or 1 of three, this selects slide 1 or 2. Slide 2 takes the branch
                // above instead.
                viewState.selectSlide(currentSlide + 1)
            }
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            // From slide 2 this selects slide 1. At slide 0 the view is closed instead.
            if (currentSlide > 0) {
                viewState.selectSlide(currentSlide - 1)
            } else {
                closeView()
            }
        }
    }

    fun onLoginPressed() {
        presenterScope.launch {
            viewState.preSelectedSlide(currentSlide)
            viewState.showLoginScreen()
        }
    }

    fun onSlideSelected(slideIndex: Int) {
        presenterScope.launch {
            preferences.trackWelcomeSlide(slideIndex)
            // The first slide does not change the button. Returning to slide 0 does not change it
            // back.
            if (slideIndex > 0) {
                viewState.changeImNewButtonToNext()
            }
            // Only this method changes currentSlide, so the other handlers act on the index the
            // view last reported.
            currentSlide = slideIndex
            viewState.playSlideAnimation(slideIndex)
            if (slideIndex == slides.lastIndex) {
                lastSlideReached = true
            }
        }
    }

    fun onSkipPressed() {
        presenterScope.launch {
            if (readFlowName() != "NextToPickYourSetup") {
                viewState.showSignUpScreen()
            } else {
                viewState.showPickYourSetupScreen()
            }
        }
    }

    private fun closeView() {
        viewState.finishNotInitiated()
    }

    companion object {
        @JvmField
        var screenSource = "onboarding"

        // Slides in the order they are shown
        private val defaultSlides = listOf(3, 4, 2)
    }

    private fun readFlowName() = WelcomeScreen.getFlowName()

    private fun getDefaultSlides() = defaultSlides
}
