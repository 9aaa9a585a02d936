/*
 * Shows up to two password suggestions and hides the slots that have none; entries beyond the
 * second are ignored.
 */
package com.server.auditor.ssh.client.presenters.auth.sso

fun SingleSignOnSignUpPresenter.suggestionsUpdatedJob(suggestions: List<String>) {
    when {
        suggestions.isEmpty() -> {
            viewState.updateFirstSuggestionVisibility(false)
            viewState.updateSecondSuggestionVisibility(false)
        }
        suggestions.size == 1 -> {
            viewState.setFirstSuggestion(suggestions[0])
            viewState.updateSecondSuggestionVisibility(false)
        }
        else -> {
            viewState.setFirstSuggestion(suggestions[0])
            viewState.setSecondSuggestion(suggestions[1])
        }
    }
}
