/*
 * Drives the passphrase explanation step: first attach reports an analytics event tagged with
 * userId and then initializes the view, while the button handlers pass back, continue and
 * learn-more actions to the view state. Every call is launched in presenterScope. The other
 * constructor values are kept only to hand to the sign-up screen.
 */
package com.server.auditor.ssh.client.presenters.auth.sso

import analytics.AnalyticsTracker
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.auth.views.PassphraseExplanationView

class PassphraseExplanationPresenter(
    private val email: String,
    private val firebaseToken: String,
    private val userId: Int,
    private val requestId: Int,
    private val isNewAccount: Boolean,
) : MvpPresenter<PassphraseExplanationView>() {

    private val repository: AnalyticsTracker = AnalyticsTracker.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        presenterScope.launch {
            repository.reportEvent(
                repository.createEvent(userId)
            )

            // Runs in the same coroutine after the event report, so the view is initialized only
            // once reporting returns.
            viewState.initView()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.navigateUp()
        }
    }

    fun onContinueButtonClicked() {
        presenterScope.launch {
            viewState.navigateToSignUpScreen(email, firebaseToken, userId, requestId, isNewAccount)
        }
    }

    fun onPassphraseLearnMoreButtonClicked() {
        presenterScope.launch {
            viewState.openPassphraseExplanationLink()
        }
    }
}
