/*
 * Supplies Moxy with a new ChainHostEditViewState to hold view commands for the chain-host editor.
 */
package com.server.auditor.ssh.client.presenters

import app.account.view.ChainHostEditViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ChainHostEditPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = ChainHostEditViewState()
}
