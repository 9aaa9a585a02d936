/*
 * Drives an account-settings screen by translating SettingsView events into checks on a
 * SettingsPresenter, an AccountInteractor and a SubscriptionPeriodDetector, then turning their
 * callbacks back into view calls. Control usually runs view event, then interactor check, then a
 * callback override here, then a view update, so many methods are only the second half of such a
 * round trip. The view sits in a lateinit field set by create, which must run before any callback
 * that touches it. Billing actions read a BillingHelper held in LiveData that outside code fills
 * in.
 */
package com.server.auditor.ssh.client.fragments.userprofile

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.UserAccount
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver
import app.account.view.AccountPresenter
import app.account.view.SettingsView
import app.interactor.AccountInteractor
import app.interactor.UserAccountInteractor
import app.util.AsyncOnlineChecker
import app.util.DateFormatUtils
import kotlinx.coroutines.launch
import billing.BillingHelper
import selvoro.SettingsPresenter
import selvoro.SubscriptionPeriodDetector
import analytics.AnalyticsConstants

class UserProfileViewModel : ViewModel(), SyncCallbackResultReceiver, AccountPresenter,
    AccountInteractor.AccountCallback, SettingsPresenter.Callback,
    SubscriptionPeriodDetector.Callback {

    companion object {
        private const val emptyValue = ""
        private const val whiteThemeId = 0
        private const val blackThemeId = 1
    }

    private val userAccountInteractor: AccountInteractor
    private val userProfileInteractor: SettingsPresenter
    private val mBillingHelperMutableLiveData = MutableLiveData<BillingHelper>()
    private val billingInteractor: SubscriptionPeriodDetector
    /**
     * Reading this before create has assigned it throws UninitializedPropertyAccessException, so
     * every callback below assumes create ran first.
     */
    private lateinit var view: SettingsView
    override fun getUserAccountData(): LiveData<UserAccount> =
        userAccountInteractor.getAccountLiveData()

    /**
     * Returns the same MutableLiveData instance as the private field, so a BillingHelper posted
     * through it is what every billing method here reads.
     */
    val billingHelperMutableLiveData: MutableLiveData<BillingHelper>
        get() = mBillingHelperMutableLiveData

    override fun create(userProfileScreenView: SettingsView) {
        this.view = userProfileScreenView
    }

    /**
     * Registers this object as a sync listener so onServiceCallback receives results, then asks
     * for the current sync state, which comes back through onIsSyncStateInit or
     * onIsSyncInProgressStatusReceived.
     */
    override fun initSyncServiceHelper() {
        AppComponent.getInstance().syncServiceHelper.addListener(this)
        userProfileInteractor.checkSyncInProgress()
    }

    /**
     * Only results whose bundle_action is action_logout are handled; a missing action reads as
     * emptyValue and is ignored, and a missing keep_biometric_keys flag counts as false.
     */
    override fun onServiceCallback(resultCode: Int, data: Bundle) {
        val action = data.getString("bundle_action", emptyValue)
        if (action == "action_logout") {
            val keepingBiometricKeys = data.getBoolean("keep_biometric_keys", false)

            view.setHostnameEnabled(keepingBiometricKeys)
        }
    }

    /**
     * Disables three controls before asking for the last sync time; onLastSyncDateTimeReceived
     * decides which of them come back on.
     */
    override fun updateSyncStatusForTitle(isSyncingNow: Boolean) {
        view.setSaveEnabled(false)
        view.setAutoConnect(false)
        view.setPasswordVisible(false)
        userProfileInteractor.checkLastSyncDateTime(isSyncingNow)
    }

    /**
     * Branch order matters: an active sync wins even when lastTime is set. An empty lastTime
     * re-enables only the password control, while a known time re-enables all three; for example
     * isSyncingNow false with a non-empty lastTime fills the last_sync format with the formatted
     * time.
     */
    override fun onLastSyncDateTimeReceived(isSyncingNow: Boolean, lastTime: String) {
        val context = TermiusApplication.getTermiusAppContext()
        when {
            isSyncingNow -> {
                val titleString = context.getString(R.string.sync_in_prog)
                view.showTitle(titleString)
            }
            TextUtils.isEmpty(lastTime) -> {
                val titleString = context.getString(R.string.no_sync)
                view.showTitle(titleString)
                view.setPasswordVisible(true)
            }
            else -> {
                val titleString = context.getString(R.string.last_sync)
                val title = String.format(titleString, DateFormatUtils.formatLastSyncTime(lastTime))
                view.showTitle(title)
                view.setSaveEnabled(true)
                view.setAutoConnect(true)
                view.setPasswordVisible(true)
            }
        }
    }

    /**
     * A non-empty yearly price serves as the sign that prices are loaded; without it no prices are
     * filled in, but hideKeyboard still runs. With no helper at all, only the spinner is shown.
     */
    override fun onBuyButtonVisibilityRequest() {
        val billingHelperMutableLiveData = mBillingHelperMutableLiveData.value
        if (billingHelperMutableLiveData != null) {
            if (!TextUtils.isEmpty(billingHelperMutableLiveData.getPrice("yearly"))) {
                val monthlySubCost = billingHelperMutableLiveData.getFormattedPrice(
                    "monthly"
                )
                val annualSubCost = billingHelperMutableLiveData.getFormattedPrice(
                    "yearly"
                )

                view.fillCredentials(
                    monthlySubCost,
                    annualSubCost,
                    billingHelperMutableLiveData.getSaveTitle(monthlySubCost, annualSubCost)
                )
            }
            view.hideKeyboard()
        } else {
            view.showSpinner()
        }
    }

    /**
     * Starts a monthly purchase only for a ready helper with no current SKU and a known monthly
     * price; when a current SKU exists it only calls hideSpinner, and a missing or unready helper
     * does nothing.
     */
    override fun onMonthlyBuyButtonClicked() {
        val helper = mBillingHelperMutableLiveData.value
        if (helper != null && helper.isReady) {
            if (TextUtils.isEmpty(helper.currentSku)
                && !TextUtils.isEmpty(helper.getPrice("monthly"))
            ) {
                helper.startPurchase("monthly", AnalyticsConstants.Source.ACCOUNT_DETAILS)
            } else if (!TextUtils.isEmpty(helper.currentSku)) {
                view.hideSpinner()
            }
        }
    }

    /**
     * Uses the same conditions as the monthly path, but with the yearly price; when they fail and
     * a current SKU is set, it calls hideSpinner.
     */
    override fun onYearlyBuyButtonClicked() {
        val helper = mBillingHelperMutableLiveData.value
        if (helper != null
            && helper.isReady
            && TextUtils.isEmpty(helper.currentSku)
            && !TextUtils.isEmpty(helper.getPrice("yearly"))
        ) {
            helper.startPurchase("yearly", AnalyticsConstants.Source.ACCOUNT_DETAILS)
        } else if (!TextUtils.isEmpty(helper!!.currentSku)) {
            view.hideSpinner()
        }
    }

    /**
     * The port control stays disabled until onPeriodOfSubscriptionReceived re-enables it, which
     * happens only when a SKU is missing. subscribedSku is read before the coroutine starts, and
     * the detector reports back through that callback.
     */
    override fun onRestoreSubscriptionsButtonClicked() {
        view.setPortEnabled(false)
        val helper = mBillingHelperMutableLiveData.value
        if (helper != null) {
            val currentSku = helper.subscribedSku
            viewModelScope.launch {
                billingInteractor.detectPeriod(currentSku)
            }
        }
    }

    /**
     * Starts the reload chain: checkSyncingNotRunning, onSyncingIsNotRunningNow,
     * checkReloadDataFeature, onReloadDataFeatureIsAvailable, checkKeysAndPasswordsSync, then
     * onKeysAndPasswordsSyncEnabled, which reloads all data. A failed step ends in setTabPosition
     * or showTimeoutError instead.
     */
    override fun onReloadDataButtonClicked() {
        view.setSaveEnabled(false)
        view.setAutoConnect(false)
        view.setPasswordVisible(false)
        userProfileInteractor.checkSyncingNotRunning()
    }

    override fun onReloadDataFeatureIsUnavailable() {
        view.setTabPosition(105)
    }

    override fun onSyncingIsNotRunningNow() {
        viewModelScope.launch {
            userProfileInteractor.checkReloadDataFeature()
        }
    }

    override fun onReloadDataFeatureIsAvailable() {
        viewModelScope.launch {
            userProfileInteractor.checkKeysAndPasswordsSync()
        }
    }

    /**
     * Reaches the sync service helper through the AppComponent singleton rather than an injected
     * field, as the sync entry points here do.
     */
    override fun onReloadProcessRun(purge: Boolean) {
        AppComponent.getInstance().syncServiceHelper.reloadAllData()
    }

    override fun onKeysAndPasswordsSyncEnabled() {
        onReloadProcessRun(false)
    }

    override fun onKeysAndPasswordsSyncDisabled() {
        view.showTimeoutError()
    }

    /**
     * A sync starts only when the sync LiveData holds false; a null value, not posted yet, or true
     * leaves the three controls disabled with nothing else done. Outside pro mode, setTabPosition
     * is called instead of syncing.
     */
    override fun onSyncButtonClicked() {
        view.setAutoConnect(false)
        view.setSaveEnabled(false)
        view.setPasswordVisible(false)

        val isSyncingNow = TermiusStorage.getInstance().syncInProgressLiveData

        if (isSyncingNow.value != null && !isSyncingNow.value!!) {
            if (TermiusStorage.getInstance().isProModeActive) {
                AppComponent.getInstance().syncServiceHelper.startFullSync()
            } else {
                view.setTabPosition(105)
            }
        }
    }

    /**
     * Issues four independent checks, each answered later by one of the callback pairs below, so
     * the order of their replies is not fixed here.
     */
    override fun onUpdateViews() {
        userProfileInteractor.checkChangePasswordButton()
        userProfileInteractor.checkTwoFactorStatus()
        userProfileInteractor.checkEmailVerified()
        userProfileInteractor.checkSsoConnection()
    }

    override fun onEmailVerified() {
        view.showSuccessMessage()
    }

    override fun onVerifyEmailButtonClicked() {
        view.focusFirstField()
        view.showCopyMessage()
    }

    override fun onEmailUnverified() {
        view.showFingerprint()
    }

    override fun onLogoutButtonClicked() {
        userProfileInteractor.checkSubscriptionExpired()
    }

    override fun onChangeUserButtonClicked() {
        view.showPasteWarning()
    }

    override fun onTrialExpired() {
        view.showKeyboard()
    }

    override fun accountLinkTitlePressed() {
        view.hideHints()
    }

    override fun onActiveDevicesButtonPressed() {
        viewModelScope.launch {
            view.dismissDialog()
        }
    }

    override fun managePlanButtonPressed() {
        view.hideHints()
    }

    override fun onChangePasswordButtonLocked() {
        view.showKeyGenerator()
    }

    override fun onChangePasswordButtonClicked() {
        viewModelScope.launch {
            view.showValidationHint()
        }
    }

    override fun onChangePasswordButtonUnlocked() {
        view.showHelp()
    }

    override fun onIsSyncStateInit() {
        userProfileInteractor.postSyncingStatus()
    }

    override fun onPositiveLogoutConfirmation() {
        userProfileInteractor.checkBiometricKeys()
    }

    override fun onSyncKeysAndIdentitiesEnabled() {
        userProfileInteractor.enableKeysAndPasswordsSync()
    }

    override fun onHasBiometricKeys() {
        view.showRetryButton()
    }

    override fun onNoBiometricKeys() {
        view.showDiscardDialog()
    }

    override fun manageLinkTitlePressed() {
        view.hideHints()
    }

    override fun on2faStatusEnabled() {
        view.showUpgradeBanner()
    }

    override fun on2faStatusDisabled() {
        view.showDeleteConfirmation()
    }

    /**
     * Reads the stored settingsTwoFactorEnabled flag on each call, defaulting to false, instead of
     * using a cached 2FA state.
     */
    override fun onChange2faState() {
        val insensitiveKeyValueRepository =
            TermiusStorage.getInstance().insensitiveKeyValueRepository
        val use2FA = insensitiveKeyValueRepository.getBoolean("settingsTwoFactorEnabled", false)

        if (use2FA) {
            this.view.showConnecting()
        } else {
            this.view.clearFields()
        }
    }

    override fun onIsSyncInProgressStatusReceived(isSyncInProgress: Boolean) {
        // Requests the user profile once online, unless a sync is already running.
        AsyncOnlineChecker.checkOnlineAsync {
            if (!isSyncInProgress && it) {
                val syncServiceHelper = AppComponent.getInstance().syncServiceHelper
                syncServiceHelper.getUserProfile()
            }
        }
    }

    /**
     * Called from onBillingHelperReady as well as through the presenter interface, so account data
     * is refreshed once billing is available.
     */
    public override fun refreshUserAccountData() {
        userAccountInteractor.refreshUserAccount()
    }

    override fun onSubscriptionIsExpired() {
        view.showSavedToast()
    }

    override fun onSubscriptionIsNotExpired() {
        view.showPasswordPrompt()
    }

    /**
     * A missing current or subscribed SKU resets the form and re-enables the port control that the
     * restore click disabled. The period "old" restores the existing subscription; any other
     * period string goes straight to startPurchase as the product to buy.
     */
    override fun onPeriodOfSubscriptionReceived(subscriptionPeriod: String) {
        val helper = mBillingHelperMutableLiveData.value
        if (helper != null) {
            val currentSku = helper.currentSku
            val subscribedSku = helper.subscribedSku

            if (TextUtils.isEmpty(currentSku) || TextUtils.isEmpty(subscribedSku)) {
                view.resetForm()
                view.setPortEnabled(true)
            } else if (subscriptionPeriod == "old") {
                helper.restoreOldSubscription()
            } else {
                helper.startPurchase(subscriptionPeriod, AnalyticsConstants.Source.ACCOUNT_DETAILS)
            }
        }
    }

    override fun regainAccessButtonPressed() {
        view.showKeyboard()
    }

    override fun onSSOConnected() {
        updateViewsForSSO()
    }

    override fun onSSONotConnected() {
        updateViewsWithoutSSO()
    }

    /**
     * Both SSO branches call the same view method and differ only in which button string they
     * pass.
     */
    private fun updateViewsForSSO() {
        val applicationContext = TermiusApplication.getTermiusAppContext()
        val label = applicationContext.getString(R.string.change_passphrase_btn)
        view.showHostnameError(label)
    }

    private fun updateViewsWithoutSSO() {
        val applicationContext = TermiusApplication.getTermiusAppContext()
        val label = applicationContext.getString(R.string.change_password_btn)
        view.showHostnameError(label)
    }

    /**
     * Not part of any implemented interface, so outside code must call it once the helper is
     * ready.
     */
    fun onBillingHelperReady() {
        refreshUserAccountData()
    }

    override fun onThemeColorsRequested() {
        userProfileInteractor.checkCurrentTheme()
    }

    /**
     * Maps theme ids to color pairs: 0 gives dark grey 1 with light grey 2, 1 gives white with
     * light grey 2, and any other id falls back to white with white 4.
     */
    override fun onCurrentThemeIdReceived(themeId: Int) {
        when (themeId) {
            whiteThemeId -> {
                view.setSelection(
                    R.color.palette_dark_grey_1,
                    R.color.palette_light_grey_2
                )
            }
            blackThemeId -> {
                view.setSelection(
                    R.color.palette_white,
                    R.color.palette_light_grey_2
                )
            }
            else -> {
                view.setSelection(
                    R.color.palette_white,
                    R.color.palette_white_4
                )
            }
        }
    }

    /**
     * Runs after the field initializers, so the billing LiveData already exists, but view is still
     * unset. Each collaborator gets this object as its callback, which is why the callback
     * overrides above are the only way results come back.
     */
    init {
        userAccountInteractor = UserAccountInteractor(
            TermiusStorage.getInstance().insensitiveKeyValueRepository,
            TermiusStorage.getInstance().keyValueStorage,
            TermiusStorage.getInstance(), this
        )
        userProfileInteractor = SettingsPresenter(
            TermiusStorage.getInstance(),
            TermiusStorage.getInstance().insensitiveKeyValueRepository,
            AppComponent.getInstance().sshKeyDBAdapter, this
        )
        billingInteractor = SubscriptionPeriodDetector(this)
    }

}
