/*
 * Supplies Moxy with a new KeysSyncViewState for ChooseTwoFactorProviderPresenter, the object its
 * viewState calls go through.
 */
package com.server.auditor.ssh.client.presenters.totp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.KeysSyncViewState

class `ChooseTwoFactorProviderPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return KeysSyncViewState()
    }
}
