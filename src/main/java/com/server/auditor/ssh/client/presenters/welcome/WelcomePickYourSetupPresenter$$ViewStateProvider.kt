/*
 * Gives Moxy a new OnboardingViewState on each getViewState call, to buffer and replay view
 * commands.
 */
package com.server.auditor.ssh.client.presenters.welcome

import app.auth.views.OnboardingViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `WelcomePickYourSetupPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = OnboardingViewState()
}
