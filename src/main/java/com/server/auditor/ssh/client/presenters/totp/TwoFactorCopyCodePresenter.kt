/*
 * Drives a two-factor code screen from four constructor strings. On first attach it logs a screen
 * view, then passes the issuer, email and provider code to the view. Each button handler launches
 * in presenterScope and sends the view one or two commands.
 */
package com.server.auditor.ssh.client.presenters.totp

import analytics.AnalyticsTracker
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.account.view.TwoFactorVerificationView

class TwoFactorCopyCodePresenter(
    private val token: String,
    private val providerCode: String,
    private val issuer: String,
    private val email: String,
) : MvpPresenter<TwoFactorVerificationView>() {
    /**
     * One tracker instance is fetched per presenter, and both analytics events go through it.
     */
    private val analyticsTracker = AnalyticsTracker.getInstance()

    /**
     * Moxy calls this only for the first attached view, so a recreated view does not log the
     * screen again.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            analyticsTracker.trackCopyCodeScreenShown()
            viewState.showProviderDetails(issuer, email, providerCode)
            viewState.initView()
            viewState.showInfoMessage(providerCode)
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.onConfirm()
        }
    }

    fun onCopyCodeButtonClicked() {
        presenterScope.launch {
            analyticsTracker.trackCopyCodeClicked()
            viewState.showErrorMessage(providerCode)
            viewState.navigateToRecovery()
        }
    }

    fun onContinueButtonClicked() {
        presenterScope.launch {
            viewState.showWarningMessage(token)
        }
    }

    fun onOpen2FAProviderAppButtonClicked() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

}
