/*
 * Runs a four-stage dashboard sequence: it counts trial days, shared groups and shared hosts, then
 * asks the server to extend the trial. Each stage sets requestState, puts its dash ring into an
 * indeterminate state and starts work whose result comes back through one of the implemented
 * callbacks. That callback fills the ring, and the view's animation-end call starts the next stage
 * after a 400 ms pause. Groups and hosts are counted from the local database first, with a remote
 * shared-data fetch as fallback that fills both counts at once. retryLastRequest restarts from
 * whatever stage requestState names, resetting that stage's rings and every later one.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.HostDBModel
import app.crypto.EncryptionHelper
import app.crypto.Encryptor
import app.crypto.KeyBasedCipher
import app.util.DateFormatUtils
import app.datetime.DateFormatHelper
import app.database.GroupContainer
import sync.decrypt.GroupDecryptor
import sync.decrypt.HostDecryptor
import ixtelix.FetchSharedDataInteractor
import ixtelix.RequestIxteLixExtensionInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import moxy.presenterScope
import app.team.FetchSharedDataRepository
import app.team.IxteLixExtensionRepository
import app.team.TrialDaysLoader
import sharedgroups.LocalSharedIdsInteractor
import sharedhosts.LocalSharedHostsInteractor
import app.dashboard.DashboardView
import java.util.Calendar
import java.util.Date

class IxteLixRequestExtensionPresenter : BaseIxteLixExpiredPresenter<DashboardView>(),
    RequestIxteLixExtensionInteractor.RequestIxteLixExtensionCallback,
    LocalSharedIdsInteractor.LocalIdsCallback,
    LocalSharedHostsInteractor.LocalSharedHostsCallback,
    FetchSharedDataInteractor.FetchSharedDataCallback {

    /**
     * Marks the stage currently in progress; it selects which ring a shared-data result or a reset
     * fills, and where a retry restarts.
     */
    sealed class RequestState {
        object Invitations : RequestState()
        object Groups : RequestState()
        object Hosts : RequestState()
        object TrialExtension : RequestState()
    }

    /**
     * Once true, the hosts stage reuses hostsCount instead of querying local hosts; resetProgress
     * also sets it.
     */
    private var isSharedDataLoaded = false
    private var groupsCount = 0
    private var hostsCount = 0
    /**
     * Trial days read in the first stage, kept so both final dialogs can show them.
     */
    private var daysLeft = 0
    /**
     * Starts at Invitations, so a reset before any stage has run fills the hosts ring.
     */
    private var requestState: RequestState = RequestState.Invitations

    private val trialExtensionInteractor: RequestIxteLixExtensionInteractor
    private val invitationsInteractor: TrialDaysLoader
    private val createdGroupsInteractor: LocalSharedIdsInteractor
    private val createdHostsInteractor: LocalSharedHostsInteractor
    private val sharedDataInteractor: FetchSharedDataInteractor

    init {
        // One Encryptor is shared by the group and host decryptors below, so both read data with
        // the same team-key readiness flag.
        val encryptionHelper = Encryptor(
            KeyBasedCipher(EncryptionHelper()),
            TermiusStorage.getInstance().isTeamKeyReady
        )

        trialExtensionInteractor = RequestIxteLixExtensionInteractor(
            requestIxteLixExtensionRepository = IxteLixExtensionRepository(),
            callback = this,
        )

        invitationsInteractor = TrialDaysLoader(
            keyValueStorage = TermiusStorage.getInstance().keyValueStorage,
            dispatcher = Dispatchers.IO
        )

        createdGroupsInteractor = LocalSharedIdsInteractor(
            groupDBRepository = AppComponent.getInstance().groupDBRepository,
            callback = this
        )

        createdHostsInteractor = LocalSharedHostsInteractor(
            repository = AppComponent.getInstance().hostDBRepository,
            callback = this
        )

        sharedDataInteractor = FetchSharedDataInteractor(
            repository = FetchSharedDataRepository(),
            groupDecryptor = GroupDecryptor(encryptionHelper),
            hostDecryptor = HostDecryptor(encryptionHelper),
            gson = AppServices.INSTANCE.gson,
            callback = this
        )
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The 400 ms pause, repeated between stages, gives the view time before the first ring
        // starts spinning.
        presenterScope.launch {
            delay(400L)
            requestInvitationsCount()
        }
    }

    private fun requestCreatedGroupsCount() {
        presenterScope.launch {
            // Set before the query starts so that a callback arriving later knows this is the
            // groups stage.
            requestState = RequestState.Groups
            viewState.setIndeterminateGroupsDashRing(true)
            // The result arrives in onLocalIdsLoaded, not as a return value.
            createdGroupsInteractor.getLocalIdsOfSharedGroups()
        }
    }

    private fun requestCreatedHostsCount() {
        presenterScope.launch {
            requestState = RequestState.Hosts
            viewState.setIndeterminateHostsDashRing(true)

            // If the groups stage already fetched shared data, hostsCount is final and the ring is
            // filled at once without another query.
            if (isSharedDataLoaded) showHostsProgress(hostsCount)
            else createdHostsInteractor.getLocalSharedHosts()
        }
    }

    private fun requestInvitationsCount() {
        presenterScope.launch {
            requestState = RequestState.Invitations
            viewState.setIndeterminateInvitationsDashRing(true)
            // getTrialDays is awaited directly, so this stage finishes inside this coroutine with
            // no callback.
            showDaysLeft(invitationsInteractor.getTrialDays())
        }
    }

    private suspend fun requestSharedDataCount() {
        // withTimeoutOrNull gives up after 3000 ms and returns null, which is ignored; this class
        // reports nothing to the view for that timeout, so the ring keeps spinning.
        withTimeoutOrNull(3000L) {
            sharedDataInteractor.fetchSharedData()
        }
    }

    private fun requestTrialExtension() {
        presenterScope.launch {
            requestState = RequestState.TrialExtension
            viewState.setIndeterminateCompleteDashRing(true)

            // Same 3000 ms limit as the shared-data fetch; the outcome comes back through
            // onExtensionGranted, onDismiss or the error callbacks below.
            withTimeoutOrNull(3000L) {
                trialExtensionInteractor.requestIxteLixExtension()
            }
        }
    }

    /**
     * Ends the current stage as if it found nothing, so the sequence can move on.
     */
    override fun onRetryRequired() {
        presenterScope.launch {
            resetProgress()
        }
    }

    /**
     * Fills the final ring with the error scheme, then opens the error dialog.
     */
    override fun onFailure() {
        presenterScope.launch {
            onTrialExtensionError()
        }
    }

    override fun onAccessDenied() {
        presenterScope.launch {
            resetProgress()
        }
    }

    override fun onSuccess() {
        presenterScope.launch {
            onTrialExtensionError()
        }
    }

    override fun onWarning(errorMessage: String) {
        presenterScope.launch {
            onTrialExtensionError()
        }
    }

    override fun onNoInternet() {
        presenterScope.launch {
            onTrialExtensionError()
        }
    }

    override fun showLoading() {
        presenterScope.launch {
            resetProgress()
        }
    }

    override fun showError(errorMessage: String) {
        presenterScope.launch {
            resetProgress()
        }
    }

    /**
     * An empty local result is not taken as zero groups; it falls through to the remote
     * shared-data fetch, whose result lands in onDataFetched.
     */
    override fun onLocalIdsLoaded(idsArray: LongArray) {
        presenterScope.launch {
            val idsCount = idsArray.size
            if (idsCount > 0) {
                groupsCount = idsCount
                showGroupsProgress(idsCount)
            } else {
                requestSharedDataCount()
            }
        }
    }

    /**
     * Stores both counts from one fetch, so a fetch started in the groups stage also settles the
     * hosts stage.
     */
    override fun onDataFetched(
        groups: List<GroupContainer>,
        hosts: List<HostDBModel>
    ) {
        presenterScope.launch {
            isSharedDataLoaded = true

            val groupsEntryCount = groups.size
            this@IxteLixRequestExtensionPresenter.groupsCount = groupsEntryCount

            val hostsEntryCount = hosts.size
            this@IxteLixRequestExtensionPresenter.hostsCount = hostsEntryCount

            // Only the groups stage fills the groups ring; any other stage, hosts included, fills
            // the hosts ring.
            when (requestState) {
                RequestState.Groups -> showGroupsProgress(groupsEntryCount)
                else -> showHostsProgress(hostsEntryCount)
            }
        }
    }

    override fun onLocalSharedHostsObtained(sharedHosts: List<HostDBModel>) {
        presenterScope.launch {
            val hostsCount = sharedHosts.size
            // Like the groups case, zero local hosts triggers the remote fetch instead of showing
            // 0.
            if (hostsCount > 0) {
                this@IxteLixRequestExtensionPresenter.hostsCount = hostsCount
                showHostsProgress(hostsCount)
            } else {
                requestSharedDataCount()
            }
        }
    }

    override fun onExtensionGranted(validUntil: String, twoWeeksExtended: Int) {
        presenterScope.launch {
            // If the server date cannot be parsed, the current time is used as the end date.
            val endDate = DateFormatUtils.parseServerDateTime(validUntil) ?: Date()
            val calendar = Calendar.getInstance()
            calendar.time = endDate

            viewState.setCompleteProgressBarSuccessScheme()
            viewState.setCompleteProgressBarLevel(100)
            viewState.showCompleteDashRingSuccess(calendar)
            // Runs after the success ring is shown, so the UI does not wait for the sync.
            AppComponent.getInstance().syncServiceHelper.startProfileAndBulkSync()
        }
    }

    /**
     * A dismissal is shown as a warning, which leads to the rejection dialog once its animation
     * ends.
     */
    override fun onDismiss() {
        presenterScope.launch {
            viewState.setCompleteProgressBarWarningScheme()
            viewState.setCompleteProgressBarLevel(100)
            viewState.showCompleteDashRingWarning()
        }
    }

    /**
     * Each branch resets its own stage's bars, rings and counters and those of every later stage,
     * but leaves earlier finished stages as they are. For example, a retry in the Hosts stage
     * keeps the invitations and groups rings filled.
     */
    fun retryLastRequest() {
        presenterScope.launch {
            when (requestState) {
                // Request invitations count
                RequestState.Invitations -> {
                    // Reset progress bars
                    viewState.setGroupsProgressBarLevel(0)
                    viewState.setHostsProgressBarLevel(0)
                    viewState.setCompleteProgressBarLevel(0)

                    // Set DashRing to initial state
                    viewState.resetInvitationsDashRing(true)
                    viewState.resetGroupsDashRing(true)
                    viewState.resetHostsDashRing(true)
                    viewState.resetCompletesDashRing(true)

                    // Hide dash rings counters
                    viewState.updateInvitationsCountVisibility(false)
                    viewState.updateGroupsCountVisibility(false)
                    viewState.updateHostsCountVisibility(false)

                    // Re-request Invitations count
                    delay(400L)
                    requestInvitationsCount()
                }

                // Request groups count
                RequestState.Groups -> {
                    // Reset progress bars
                    viewState.setGroupsProgressBarLevel(0)
                    viewState.setHostsProgressBarLevel(0)
                    viewState.setCompleteProgressBarLevel(0)

                    // Set DashRing to initial state
                    viewState.resetGroupsDashRing(true)
                    viewState.resetHostsDashRing(true)
                    viewState.resetCompletesDashRing(true)

                    // Hide dash rings counters
                    viewState.updateGroupsCountVisibility(false)
                    viewState.updateHostsCountVisibility(false)

                    delay(400L)
                    requestCreatedGroupsCount()
                }

                // Request hosts count
                RequestState.Hosts -> {
                    // Reset progress bars
                    viewState.setHostsProgressBarLevel(0)
                    viewState.setCompleteProgressBarLevel(0)

                    // Set DashRing to initial state
                    viewState.resetHostsDashRing(true)
                    viewState.resetCompletesDashRing(true)

                    // Hide dash rings counters
                    viewState.updateHostsCountVisibility(false)

                    delay(400L)
                    requestCreatedHostsCount()
                }

                // Request trial extension
                RequestState.TrialExtension -> {
                    // Reset complete progress
                    viewState.setCompleteProgressBarLevel(0)

                    // Set DashRing to initial state
                    viewState.resetCompletesDashRing(true)

                    // Re-request trial extension
                    delay(400L)
                    requestTrialExtension()
                }
            }
        }
    }

    fun cancelIxteLixExtension() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

    /**
     * Called by the view after the success animation; it stops the final ring from spinning before
     * opening the dialog.
     */
    fun onCompleteDashRingSuccessAnimationEnd(trialExtendedUntil: Calendar) {
        presenterScope.launch {
            viewState.setIndeterminateCompleteDashRing(false)
            delay(400L)

            val today = Calendar.getInstance()
            // Days between the new end date and today, counted in whole Calendar.DATE units and
            // truncated to Int.
            val daysBetween = DateFormatHelper.daysBetween(trialExtendedUntil, today, Calendar.DATE).toInt()
            viewState.openTrialSuccessfullyExtendedDialog(daysLeft, daysBetween, trialExtendedUntil)
        }
    }

    fun onCompleteDashRingWarningAnimationEnd() {
        presenterScope.launch {
            viewState.setIndeterminateCompleteDashRing(false)
            delay(400L)
            viewState.openIxteLixExtensionRejectedDialog(daysLeft)
        }
    }

    /**
     * The error ring is drawn and stops spinning before the 400 ms pause, so it is visible before
     * the error dialog covers it.
     */
    private suspend fun onTrialExtensionError() {
        viewState.setCompleteProgressBarErrorScheme()
        viewState.setCompleteProgressBarLevel(100)
        viewState.showCompleteDashRingError()
        viewState.setIndeterminateCompleteDashRing(false)
        delay(400L)
        viewState.navigateToErrorDialog()
    }

    /**
     * Hands off from the groups stage to the hosts stage.
     */
    fun onGroupsDashRingAnimationEnd() {
        presenterScope.launch {
            viewState.setIndeterminateGroupsDashRing(false)
            delay(400L)
            requestCreatedHostsCount()
        }
    }

    /**
     * Hands off from the hosts stage to the trial-extension request.
     */
    fun onHostsDashRingAnimationEnd() {
        presenterScope.launch {
            viewState.setIndeterminateHostsDashRing(false)
            delay(400L)
            requestTrialExtension()
        }
    }

    /**
     * Hands off from the invitations stage to the groups stage.
     */
    fun onInvitationsDashRingAnimationEnd() {
        presenterScope.launch {
            viewState.setIndeterminateInvitationsDashRing(false)
            delay(400L)
            requestCreatedGroupsCount()
        }
    }

    /**
     * Setting isSharedDataLoaded makes a later hosts stage skip its query and show the stored
     * hostsCount. For example, a reset during Groups shows 0 groups, and the hosts stage then
     * shows whatever hostsCount holds.
     */
    private fun resetProgress() {
        isSharedDataLoaded = true
        when (requestState) {
            RequestState.Groups -> {
                groupsCount = 0
                showGroupsProgress(groupsCount)
            }
            else -> {
                hostsCount = 0
                showHostsProgress(hostsCount)
            }
        }
    }

    /**
     * The days value is stored for the final dialogs before the view is updated.
     */
    private fun showDaysLeft(daysLeft: Int) {
        this.daysLeft = daysLeft
        viewState.updateInvitationsCount(daysLeft)
        viewState.showInvitationsDashRingSuccess()
    }

    /**
     * The bar is set to 100 and the success ring is shown; the view's animation end for that ring
     * then calls onGroupsDashRingAnimationEnd.
     */
    private fun showGroupsProgress(count: Int) {
        viewState.setGroupsProgressBarLevel(100)
        viewState.updateGroupsCount(count)
        viewState.showGroupsDashRingSuccess()
    }

    /**
     * Mirrors showGroupsProgress; the view's animation end then calls onHostsDashRingAnimationEnd.
     */
    private fun showHostsProgress(count: Int) {
        viewState.setHostsProgressBarLevel(100)
        viewState.updateHostsCount(count)
        viewState.showHostsDashRingSuccess()
    }

    companion object
}
