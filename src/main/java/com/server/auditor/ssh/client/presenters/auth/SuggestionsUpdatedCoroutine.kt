package com.server.auditor.ssh.client.presenters.auth

internal suspend fun suggestionsUpdatedCoroutine(suggestions: List<String>, presenter: RegistrationPresenter) {
    if (suggestions.isEmpty()) {
        presenter.viewState.updateFirstSuggestionVisibility(false)
        presenter.viewState.updateSecondSuggestionVisibility(false)
    } else {
        // The first two suggestions fill the two suggestion lines; any more are ignored.
        presenter.viewState.setFirstSuggestion(suggestions[0])
        if (suggestions.size > 1) {
            presenter.viewState.setSecondSuggestion(suggestions[1])
        }
    }
}
