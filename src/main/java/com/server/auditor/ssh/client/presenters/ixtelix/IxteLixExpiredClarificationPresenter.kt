/*
 * Drives the screen that explains an expired trial and offers team deactivation or a trial
 * extension. On first attach it loads the trial days, hands them to the tracker, and then reveals
 * the screen's arguments one at a time. The deactivate button moves to Loading and calls the
 * interactor, which reports back through this presenter's callback overrides. Any failure callback
 * sets the button back to Idle and opens the error dialog. On success the button shows its success
 * state, and when that animation ends the stored screen type decides between the team plan screen
 * and closing the flow.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.widget.ProgressButton
import app.crypto.EncryptionHelper
import app.crypto.KeyBasedCipher
import app.crypto.VersionedCipher
import ixtelix.DeactivateIxteLixInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.presenterScope
import app.team.CheckoutApi
import app.team.FetchSharedDataRepository
import app.team.TrialDaysLoader
import app.dashboard.TeamPlanView
import analytics.AnalyticsTracker

@InjectViewState
class IxteLixExpiredClarificationPresenter :
    BaseIxteLixExpiredPresenter<TeamPlanView>(), DeactivateIxteLixInteractor.DeactivateIxteLixCallback {

    /**
     * Despite its name, this is the analytics tracker: it stores the loaded trial days and records
     * both button clicks.
     */
    private val trialStorage = AnalyticsTracker.getInstance()
    /**
     * Read only by isSubscribedTeamOwnerScreen, for the "expired_screen_type" key.
     */
    private val preferences = AppStorage.getInstance().insensitiveKeyValueRepository

    /**
     * Loads trial days from the key-value storage, with Dispatchers.IO passed in for that work.
     */
    private val trialRepository = TrialDaysLoader(AppStorage.getInstance().keyValueStorage, Dispatchers.IO)

    /**
     * This presenter is passed as the callback, so results arrive through the
     * onDeactivateIxteLix overrides.
     */
    private val interactor = DeactivateIxteLixInteractor(
        FetchSharedDataRepository(),
        CheckoutApi(),
        AppStorage.getInstance(),
        KeyBasedCipher(EncryptionHelper()),
        VersionedCipher(EncryptionHelper()),
        this
    )

    // False for an empty screen type and for both subscribed trial team owner screens
    private fun isSubscribedTeamOwnerScreen(): Boolean {
        // Any other non-empty value gives true, including one this list does not name, so
        // completion then goes to the team plan screen instead of closing the flow.
        return when (preferences.getString("expired_screen_type", "") as String) {
            "SUBSCRIBED_TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS" -> false
            "SUBSCRIBED_TRIAL_TEAM_OWNER" -> false
            "" -> false
            else -> true
        }
    }

    /**
     * Shared by the four failure callbacks: Idle lets the user tap again, and the error dialog can
     * lead to retryLastRequest.
     */
    private fun resetDeactivateButton() {
        viewState.updateDeactivateTeamButtonState(ProgressButton.ProgressButtonState.Idle)
        viewState.navigateToErrorDialog()
    }

    /**
     * The reveal starts only after the trial days are loaded and saved, so a slow load delays the
     * whole animation.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            val trialDays = trialRepository.loadTrialDays()
            trialStorage.saveTrialDays(trialDays)
            requestTrialArguments()
        }
    }

    // Reveals the arguments one after another, then the bottom section
    private fun requestTrialArguments() {
        // With four one-second pauses the bottom section appears about four seconds after launch,
        // and each argument replaces its image.
        presenterScope.launch {
            delay(1000L)
            viewState.updateFirstArgumentVisibility(true)
            viewState.updateDoggoImageVisibility(false)
            delay(1000L)
            viewState.updateSecondArgumentVisibility(true)
            viewState.updateDudeImageVisibility(false)
            delay(1000L)
            viewState.updateThirdArgumentVisibility(true)
            viewState.updatePhoneImageVisibility(false)
            delay(1000L)
            viewState.expandDialogToFullHeight()
            viewState.updateBottomSectionVisibility(true)
        }
    }

    /**
     * Each callback posts its view update inside presenterScope, so the update is cancelled along
     * with the presenter.
     */
    override fun onLocalError() {
        presenterScope.launch {
            resetDeactivateButton()
        }
    }

    override fun onNoConnection() {
        presenterScope.launch {
            resetDeactivateButton()
        }
    }

    fun cancelIxteLixExtension() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

    /**
     * The message text is ignored, so the same generic error dialog appears for every message.
     */
    override fun showErrorMessage(errorMessage: String) {
        presenterScope.launch {
            resetDeactivateButton()
        }
    }

    /**
     * Called by the view once the SuccessState animation set in onDeactivationSuccess has
     * finished.
     */
    fun onDeactivateTeamButtonAnimationCompleted() {
        presenterScope.launch {
            if (isSubscribedTeamOwnerScreen()) {
                viewState.navigateToChooseTeamPlanScreen()
            } else {
                viewState.closeFlow()
            }
        }
    }

    /**
     * Loading is set before the request starts, and the outcome arrives later through a callback.
     */
    fun onDeactivateTeamButtonClicked() {
        presenterScope.launch {
            trialStorage.trackDeactivateTeamButtonClick()
            viewState.updateDeactivateTeamButtonState(ProgressButton.ProgressButtonState.Loading)
            interactor.deactivateIxteLix()
        }
    }

    fun onRequestTrialExtensionButtonClicked() {
        presenterScope.launch {
            trialStorage.trackRequestTrialExtensionClick()
            viewState.navigateToTrialExtensionDialog()
        }
    }

    /**
     * Runs the full click path again, so the click is tracked a second time.
     */
    fun retryLastRequest() {
        presenterScope.launch {
            onDeactivateTeamButtonClicked()
        }
    }

    override fun onDeactivationSuccess() {
        presenterScope.launch {
            viewState.updateDeactivateTeamButtonState(ProgressButton.ProgressButtonState.SuccessState)
        }
    }

    override fun onUnknownError() {
        presenterScope.launch {
            resetDeactivateButton()
        }
    }

    companion object
}
