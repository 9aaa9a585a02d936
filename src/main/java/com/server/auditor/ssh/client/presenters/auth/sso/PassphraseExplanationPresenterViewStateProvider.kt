package com.server.auditor.ssh.client.presenters.auth.sso

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.auth.views.PassphraseExplanationViewState

// Moxy finds this class by the presenter's name plus "$$ViewStateProvider".
open class `PassphraseExplanationPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * A new view state each call; PassphraseExplanationPresenter sends its view commands through
     * it.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return PassphraseExplanationViewState()
    }
}
