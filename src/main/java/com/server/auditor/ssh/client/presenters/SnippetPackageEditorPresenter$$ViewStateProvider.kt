package com.server.auditor.ssh.client.presenters

import app.account.view.SnippetPackageEditorViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name followed by "$$ViewStateProvider".
class `SnippetPackageEditorPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = SnippetPackageEditorViewState()
}
