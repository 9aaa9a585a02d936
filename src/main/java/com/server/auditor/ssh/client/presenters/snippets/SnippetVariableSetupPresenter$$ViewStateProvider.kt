/*
 * Gives Moxy the SnippetVariableSetupViewState through which this presenter's commands reach its
 * view.
 */
package com.server.auditor.ssh.client.presenters.snippets

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import snippetsetup.SnippetVariableSetupViewState

/**
 * Open, so a subclass may override getViewState.
 */
open class `SnippetVariableSetupPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = SnippetVariableSetupViewState()
}
