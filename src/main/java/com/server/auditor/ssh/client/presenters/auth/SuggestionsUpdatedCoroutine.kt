package com.server.auditor.ssh.client.presenters.auth

internal suspend fun suggestionsUpdatedCoroutine(suggestions: List<String>, presenter: RegistrationPresenter) {
    if (suggestions.isEmpty()) {
        presenter.viewState.setLoadingState(false)
        presenter.viewState.setNextEnabled(false)
    } else {
        // The first suggestion feeds the name error and the second the title; any more are
        // ignored.
        presenter.viewState.showNameError(suggestions[0])
        if (suggestions.size > 1) {
            presenter.viewState.showTitle(suggestions[1])
        }
    }
}
