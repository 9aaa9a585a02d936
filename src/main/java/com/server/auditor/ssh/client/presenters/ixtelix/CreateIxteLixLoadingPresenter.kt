/*
 * Runs a loading screen's flow that sets up an account and a team and then shares one group. It
 * signs up or logs in, saves the API key, creates the team, and then creates or reuses a local
 * group and shares it. Each step is started by a private method and finished by one of the
 * callback overrides, which either starts the next step or sends the view to the error, offline,
 * throttling or invite-colleagues screen. The step in progress is kept in
 * sharingData.currentRequest, and onFirstViewAttach resumes at that step when a presenter is given
 * the same data.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.AppSettings
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserPlanModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import app.data.BeforeNewCryptoSyncer
import app.analytics.LocalDataCounterRepository
import storage.ServerPublicDataStore
import app.hostmanager.GroupSaver
import app.hostmanager.saveGroupAsync
import ixtelix.IxteLixCreateInteractor
import app.team.TeamMemberPublicKeyRepository
import app.team.IxteLixCreateApiRepository
import app.repo.ApiRepository
import app.repo.AppApiKeyRepository
import app.repo.LocalDataClearRepository
import app.repo.SrpClient
import app.security.token.LoginInteractor
import app.security.token.SignUpSrpPresenter
import app.group.ShareMultipleGroupsSilentlyInteractor
import app.sync.SyncActivator
import app.dashboard.ThrottlingFlowView
import keys.storage.ApiKeyAuthSaver
import featureflags.LoginApiRepository
import device.MobileDeviceFactory
import app.auth.models.LoginDataSource
import grpc.SignUpDataSource
import logging.CrashReporter
import analytics.AnalyticsConstants
import analytics.AnalyticsTracker
import app.database.SharingHelper
import moxy.MvpPresenter
import moxy.presenterScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Several overrides are shared by the interactors this presenter serves as callback for. The code
 * chains onSuccess to login, onLoggedIn to key saving, onKeysGenerated to team creation or
 * sharing, onAccountSaved to sharing, and onShared to the invite screen.
 */
class CreateIxteLixLoadingPresenter(
    private val sharingData: CreateIxteLixSharingData
) : MvpPresenter<ThrottlingFlowView>(), LoginInteractor.LoginCallback, ApiKeyAuthSaver.KeyGenerationCallback,
    IxteLixCreateInteractor.IxteLixCreateCallback, ShareMultipleGroupsSilentlyInteractor.Callback,
    SignUpSrpPresenter.SignUpCallback {

    /**
     * Set only when the flow began with an account already logged in. When true, onAccountSaved
     * checks the team key first and onKeysGenerated goes straight to sharing. When false,
     * onKeysGenerated moves on to team creation and onAccountSaved goes straight to sharing.
     * Nothing resets it.
     */
    private var teamRegistrationStarted = false

    /**
     * Built over these database adapters with the IO dispatcher; its only use here is as a
     * dependency of loginInteractor.
     */
    private val dbGateway = LocalDataCounterRepository(
        Dispatchers.IO,
        AppComponent.getInstance().groupDBAdapter,
        AppComponent.getInstance().hostDBAdapter,
        AppComponent.getInstance().knownHostsDBAdapter,
        AppComponent.getInstance().getPfRulesDBAdapter(),
        AppComponent.getInstance().sshConfigDBAdapter,
        AppComponent.getInstance().identityDBAdapter,
        AppComponent.getInstance().sshKeyDBAdapter,
        AppComponent.getInstance().tagDBAdapter,
        AppComponent.getInstance().tagHostDBAdapter,
        AppComponent.getInstance().telnetConfigDBAdapter,
        AppComponent.getInstance().lastConnectionDBAdapter
    )

    private val serverKeysRepository = TeamMemberPublicKeyRepository()

    /**
     * Passing this makes the presenter the sign-up callback, so sign-up results arrive through the
     * overrides below.
     */
    private val signUpInteractor = SignUpSrpPresenter(SignUpDataSource(), SrpClient(), this)

    private val loginInteractor = LoginInteractor(
        LoginDataSource(),
        LoginApiRepository(
            AppServices.instance.apiKeyHolder,
            AppServices.instance.fixedPoolExecutor,
            AppServices.instance.gson
        ),
        dbGateway,
        SrpClient(),
        ApiRepository(),
        MobileDeviceFactory(
            MobileDeviceHelper(),
            AppSettings.getInstance().keyValueStorage
        ),
        AppApiKeyRepository(
            AppSettings.getInstance().keyValueStorage,
            AppSettings.getInstance()
        ),
        LocalDataClearRepository(
            AnalyticsTracker.getInstance(),
            Dispatchers.Main
        ),
        this
    )

    /**
     * Reports back to this presenter as its KeyGenerationCallback; generateKeysForUser is its only
     * caller here.
     */
    private val keyGenerationInteractor = ApiKeyAuthSaver(
        AppSettings.getInstance().keyValueStorage,
        this
    )

    internal val syncHelperWrapper = SyncActivator(AppComponent.getInstance().syncServiceHelper)

    /**
     * Reports back to this presenter as its IxteLixCreateCallback; registerTeamForAccount is its
     * only caller here.
     */
    private val teamCreationInteractor = IxteLixCreateInteractor(
        IxteLixCreateApiRepository(
            AppServices.instance.apiKeyHolder,
            AppServices.instance.fixedPoolExecutor
        ),
        ServerPublicDataStore(
            Dispatchers.IO,
            AppSettings.getInstance()
        ),
        this
    )

    /**
     * shareGroup is its only caller, and the presenter receives its results as
     * ShareMultipleGroupsSilentlyInteractor.Callback.
     */
    private val groupSharingInteractor = ShareMultipleGroupsSilentlyInteractor(
        SharingHelper(),
        AppComponent.getInstance().groupDBRepository,
        BeforeNewCryptoSyncer(AppComponent.getInstance().syncServiceHelper),
        Dispatchers.IO,
        this
    )

    private val analytics = AnalyticsTracker.getInstance()

    /**
     * Records REGISTER_TEAM before launching, so a resumed presenter retries team creation. The
     * team is created with the name from sharingData and an empty invite list.
     */
    private fun registerTeamForAccount() {
        sharingData.currentRequest = REGISTER_TEAM
        val invitedEmails = ArrayList<String>()
        presenterScope.launch {
            teamCreationInteractor.createIxteLix(sharingData.teamName, invitedEmails)
        }
    }

    /**
     * The failure overrides from here down send the error screen the same sharingData, whose
     * currentRequest still names the failed step. onDone, onEmptyResult and onLoginNetworkError go
     * to the offline screen instead, and onAuthIsBlocked and onCancelled go to the throttling
     * screen.
     */
    override fun onLoggedInToTeamWithPersonalData(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    override fun onLoginFailed() {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    override fun onError(message: String) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    override fun onLoginOTPError(error: AuthyTokenErrorModel) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    override fun onLoginError(details: String) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    override fun onRequestFailed() {}

    override fun onLegacyLoginRequired(credentials: LoginInteractor.AuthenticationCredentials) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    override fun onSrpFailed() {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    override fun appIsOutDated(message: String) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    override fun onDone() {
        presenterScope.launch {
            viewState.navigateToOfflineScreen(sharingData)
        }
    }

    /**
     * The session id is passed on as given and may be null; onCancelled uses the same screen with
     * null.
     */
    override fun onAuthIsBlocked(sessionId: Int?) {
        presenterScope.launch {
            viewState.navigateToThrottlingScreen(sharingData, sessionId)
        }
    }

    override fun onClientNotAgreeServerPublicData() {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    override fun onEmptyResult() {
        presenterScope.launch {
            viewState.navigateToOfflineScreen(sharingData)
        }
    }

    override fun onInfo(message: String) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    /**
     * Tracks the event first, then logs in with the email and password held in sharingData.
     */
    override fun onSuccess() {
        presenterScope.launch {
            trackSharingEvent()
            login()
        }
    }

    override fun onLoginNetworkError() {
        presenterScope.launch {
            viewState.navigateToOfflineScreen(sharingData)
        }
    }

    override fun onFinished() {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    override fun onLoginMinimalVersionError(error: MinimalVersionErrorModel) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    override fun onSignInInvalidCredentials(message: String) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    override fun onUserScheduledToDelete(message: String) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    override fun onStatusChanged(message: String) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    override fun onSignInUnexpectedError() {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    override fun onCannotInitializeClientSession() {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    /**
     * Key saving needs the api key and user id from this response, so it is started here.
     */
    override fun onLoggedIn(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            generateKeysForUser(authResponseModel)
        }
    }

    /**
     * Navigation is issued before the message is reported to CrashReporter.
     */
    override fun onKeyGenerationFail(message: String) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
            CrashReporter.logError(message)
        }
    }

    override fun onCancelled() {
        presenterScope.launch {
            viewState.navigateToThrottlingScreen(sharingData, null)
        }
    }

    /**
     * Resumes at the step recorded in currentRequest; any code other than these four does nothing.
     */
    private fun dispatchRequest(requestCode: Int) {
        when (requestCode) {
            REGISTER_NEW_ACCOUNT -> registrationNewAccount()
            LOGIN -> login()
            REGISTER_TEAM -> registerTeamForAccount()
            SHARE_GROUP -> shareGroup()
            else -> {}
        }
    }

    /**
     * NO_REQUEST (-1) means a fresh start. Any other value re-runs the recorded step; for example,
     * 4 calls shareGroup with the stored sharingGroupId.
     */
    override fun onFirstViewAttach() {
        presenterScope.launch {
            if (sharingData.currentRequest != NO_REQUEST) {
                dispatchRequest(sharingData.currentRequest)
            } else {
                startRegistration()
            }
        }
    }

    override fun onShared() {
        presenterScope.launch {
            viewState.navigateToInviteColleaguesScreen(sharingData.sharingGroupId)
        }
    }

    override fun onError() {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    override fun onFail() {
        presenterScope.launch {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    /**
     * With teamRegistrationStarted set, the account's team key is checked before sharing;
     * otherwise sharing starts at once.
     */
    override fun onAccountSaved() {
        presenterScope.launch {
            if (teamRegistrationStarted) {
                generateKeysForExistUser()
            } else {
                proceedWithSharing()
            }
        }
    }

    /**
     * A null passwordKey after key saving counts as failure. In the inner else branch, the
     * KeysGeneratedCoroutine block is launched as its own coroutine, and registerTeamForAccount
     * runs right away without waiting for it.
     */
    override fun onKeysGenerated() {
        presenterScope.launch {
            if (AppSettings.getInstance().passwordKey != null) {
                if (teamRegistrationStarted) {
                    proceedWithSharing()
                } else {
                    presenterScope.launch(block = KeysGeneratedCoroutine(this@CreateIxteLixLoadingPresenter))
                    registerTeamForAccount()
                }
            } else {
                viewState.navigateToErrorScreen(sharingData)
            }
        }
    }

    /**
     * Example: a sharingType other than GROUP_SHARING with no existing group for the host yields
     * -1, so a local group named sharingGroupName is created and then shared. With GROUP_SHARING,
     * the stored id is shared as is.
     */
    private fun proceedWithSharing() {
        normalizeSharingGroup()
        if (sharingData.sharingGroupId == -1L) {
            createLocalGroup()
        } else {
            shareGroup()
        }
    }

    /**
     * With no stored user id, or a key list without this account's key, the flow stops on the
     * error screen.
     */
    private suspend fun generateKeysForExistUser() {
        val userId = AppSettings.getInstance().userId ?: run {
            viewState.navigateToErrorScreen(sharingData)
            return
        }
        // The keys are ready when the team's key list holds this account's public key.
        val result = serverKeysRepository.requestTeamMemberPublicKey(userId)
        if (result is TeamMemberPublicKeyRepository.TeamMemberPublicKeyResult.Success &&
            result.teamMemberPublicKey.objects.isNotEmpty()) {
            proceedWithSharing()
        } else {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    /**
     * An empty email skips tracking. Otherwise the email is the event's user name, the event name
     * is looked up from the constant, and the value comes from getEventValue(0).
     */
    private fun trackSharingEvent() {
        val userName = sharingData.accountEmail
        if (userName.isEmpty()) return

        analytics.trackEvent(
            userName,
            analytics.getString(TRACK_EVENT_OPEN_TEAM_TRIAL_SCREEN_WHEN_WHEN_FEATURE_FLAG_ON),
            analytics.getEventValue(0)
        )
    }

    /**
     * An account already logged in skips sign-up and login and goes straight to team creation.
     * Otherwise sign-up starts, and team creation follows later from onKeysGenerated.
     */
    private fun startRegistration() {
        if (AppSettings.getInstance().isLoggedIn) {
            teamRegistrationStarted = true
            registerTeamForAccount()
        } else {
            registrationNewAccount()
        }
    }

    /**
     * Clears the application's login-in-progress flag and records the login before saving the key.
     * A response without an account gives a null plan and a null user id, and either a null user
     * id or a null apiKey ends on the error screen.
     */
    private fun generateKeysForUser(authResponse: AuthResponseModel) {
        TermiusApplication.setLoginInProgress(false)

        val account = authResponse.bulkAccountResponse.account

        val userPlan = account?.let {
            UserPlanModel(it.planType, it.userId)
        }

        AnalyticsTracker.getInstance().trackLogin(
            sharingData.accountEmail,
            userPlan,
            AnalyticsConstants.LoginMethod.EMAIL
        )

        val apiKey = authResponse.apiKey
        val email = sharingData.accountEmail
        val userId = authResponse.bulkAccountResponse.account?.userId

        if (apiKey != null && userId != null) {
            presenterScope.launch {
                // The password bytes come from String.toByteArray, which encodes as UTF-8.
                keyGenerationInteractor.saveKey(
                    apiKey,
                    email,
                    userId,
                    sharingData.encodedAccountPass.toByteArray()
                )
            }
        } else {
            viewState.navigateToErrorScreen(sharingData)
        }
    }

    // A sharing group id of -1 makes a new local group get created before sharing.
    private fun normalizeSharingGroup() {
        // Only non-GROUP_SHARING requests change the id. It becomes -1 when the host has no group,
        // or when it has one and sharingGroupName has a non-whitespace character, such as "Prod".
        // A blank name such as "  " keeps the stored id.
        if (sharingData.sharingType != "GROUP_SHARING") {
            if (sharingData.isExistingGroupForHost) {
                if (sharingData.sharingGroupName.isNotEmpty() && !sharingData.sharingGroupName.isBlank()) {
                    sharingData.sharingGroupId = -1L
                }
            } else {
                sharingData.sharingGroupId = -1L
            }
        }
    }

    fun onDetach() {}

    /**
     * The group is created from its name alone. The first callback reads idInDatabase after the
     * save and stores it as sharingGroupId before sharing; the other two callbacks do nothing.
     */
    private fun createLocalGroup() {
        val groupSaver = GroupSaver(
            TermiusApplication.getAppContext(),
            null,
            AppComponent.getInstance().syncServiceHelper
        )
        val groupModel = GroupDBModel(sharingData.sharingGroupName, null, null, null)

        groupSaver.saveGroupAsync(
            groupModel,
            ChainingHost(),
            {
                sharingData.sharingGroupId = groupModel.idInDatabase
                shareGroup()
            },
            {},
            {}
        )
    }

    /**
     * Recorded as LOGIN so a resumed presenter logs in again; results come back through onLoggedIn
     * or the failure overrides.
     */
    private fun login() {
        presenterScope.launch {
            sharingData.currentRequest = LOGIN
            loginInteractor.submitCredentials(
                LoginInteractor.AuthenticationCredentials(
                    sharingData.accountEmail,
                    sharingData.encodedAccountPass.toByteArray()
                )
            )
        }
    }

    /**
     * The array holds exactly one id; after createLocalGroup, it is the id of the group just
     * saved.
     */
    private fun shareGroup() {
        sharingData.currentRequest = SHARE_GROUP
        val groupIds = longArrayOf(sharingData.sharingGroupId)
        presenterScope.launch {
            groupSharingInteractor.shareGroups(groupIds)
        }
    }

    /**
     * Records REGISTER_NEW_ACCOUNT, so a resumed presenter repeats sign-up with the same email,
     * password and reCaptcha token.
     */
    private fun registrationNewAccount() {
        presenterScope.launch {
            sharingData.currentRequest = REGISTER_NEW_ACCOUNT
            signUpInteractor.startSignUp(
                sharingData.accountEmail,
                sharingData.encodedAccountPass.toByteArray(),
                sharingData.reCaptchaToken,
                null,
                false
            )
        }
    }

    /**
     * Request codes stored in sharingData.currentRequest: only 1 to 4 are dispatched, and -1 marks
     * a flow not yet started. The last constant is the id passed to analytics.getString for the
     * tracked event.
     */
    companion object {
        private const val NO_REQUEST = -1
        private const val REGISTER_NEW_ACCOUNT = 1
        private const val LOGIN = 2
        private const val REGISTER_TEAM = 3
        private const val SHARE_GROUP = 4
        private const val TRACK_EVENT_OPEN_TEAM_TRIAL_SCREEN_WHEN_WHEN_FEATURE_FLAG_ON = 113
    }
}
