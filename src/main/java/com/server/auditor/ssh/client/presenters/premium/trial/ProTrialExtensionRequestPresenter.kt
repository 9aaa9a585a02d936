package com.server.auditor.ssh.client.presenters.premium.trial

import app.account.view.ProTrialExtensionRequestView
import app.team.IxteLixExtensionRepository
import app.team.IxteLixExtensionRepository.ExtensionResult
import com.server.auditor.ssh.client.app.AppComponent
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import java.time.Instant
import java.util.Calendar

/**
 * Asks the cloud API to extend the ended Pro trial. A granted extension reloads the account, fills
 * the progress and then opens the extended screen with the new end date; a refused one goes back to
 * the plan overview with a message; a failed request opens the oops screen, which may retry.
 */
class ProTrialExtensionRequestPresenter(
    private val repository: IxteLixExtensionRepository = IxteLixExtensionRepository { requestProTrialExtension() }
) : MvpPresenter<ProTrialExtensionRequestView>() {

    private var extendedUntil: Calendar? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        requestExtension()
    }

    private fun requestExtension() {
        presenterScope.launch {
            when (val result = repository.requestIxteLixExtension()) {
                is ExtensionResult.Granted -> {
                    extendedUntil = Calendar.getInstance().apply { timeInMillis = Instant.parse(result.name).toEpochMilli() }
                    // the account now holds the extended trial
                    AppComponent.getInstance().syncServiceHelper.getUserProfile()
                    viewState.completeProgressView()
                }
                is ExtensionResult.Warning, ExtensionResult.Dismissed -> {
                    viewState.showExtensionNotAllowedMessage()
                    viewState.navigateToPlanOverviewScreen()
                }
                else -> viewState.navigateToErrorScreen()
            }
        }
    }

    fun onProgressCompleted() {
        extendedUntil?.let { viewState.navigateToSuccessScreen(it) }
    }

    fun onRetryRequested() = requestExtension()

    fun onBackPressed() {
        viewState.navigateToPlanOverviewScreen()
    }

    fun onSubscriptionActive() {
        viewState.closeFlow()
    }

    fun onSubscriptionExpired() {
        viewState.showExtensionNotAllowedMessage()
        viewState.navigateToPlanOverviewScreen()
    }
}
