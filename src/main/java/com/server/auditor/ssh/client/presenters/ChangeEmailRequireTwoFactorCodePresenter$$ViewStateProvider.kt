/*
 * Implements Moxy's ViewStateProvider so Moxy can obtain a
 * ChangeEmailRequireTwoFactorCodeViewState, the object that records view commands and replays them
 * to attached views.
 */
package com.server.auditor.ssh.client.presenters

import app.account.view.ChangeEmailRequireTwoFactorCodeViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `ChangeEmailRequireTwoFactorCodePresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Supplies a new ChangeEmailRequireTwoFactorCodeViewState each time it is called.
     */
    override fun getViewState(): MvpViewState<out MvpView>? = ChangeEmailRequireTwoFactorCodeViewState()
}
