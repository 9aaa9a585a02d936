/*
 * Backs the secure-sync setup screen around one flag, syncKeysAndPasswords. It starts true, is set
 * by the checkbox handler and is read on attach and on Continue. Continue sends the flag to the
 * analytics tracker and then picks one outcome: a logged-out user gets the restore button enabled
 * from the flag, a logged-in user with an expired subscription and an empty screen type gets the
 * promo error, and anyone else gets purchase success.
 */
package com.server.auditor.ssh.client.presenters.backupandsync

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.app.TermiusStorage
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import ixtelix.ExpiredScreenResolver
import app.account.view.PaywallSecondaryView

class BackUpAndSyncSecureSyncSetupScreenPresenter : MvpPresenter<PaywallSecondaryView>() {

    private val appPreferences: AnalyticsTracker
    private val termiusStorage: TermiusStorage
    private val keyValueStore: ExpiredScreenResolver
    private var syncKeysAndPasswords: Boolean

    init {
        appPreferences = AnalyticsTracker.getInstance()
        termiusStorage = TermiusStorage.getInstance()
        keyValueStore = ExpiredScreenResolver(termiusStorage.insensitiveKeyValueRepository)
        syncKeysAndPasswords = true
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    /**
     * This runs on every attach, not only the first, so a recreated view shows the current flag
     * instead of its default.
     */
    override fun attachView(view: PaywallSecondaryView) {
        super.attachView(view)
        viewState.setAnnualSelected(syncKeysAndPasswords)
    }

    fun onAuthorizationSucceeded() {
        presenterScope.launch {
            viewState.onBackPressed()
        }
    }

    fun onSetupCancelled() {}

    /**
     * Both visibility calls take the inverse of the checkbox, so unchecking it (false) shows both
     * the trial banner and the promo.
     */
    fun onSyncKeysAndPasswordCheckboxChecked(isChecked: Boolean) {
        presenterScope.launch {
            syncKeysAndPasswords = isChecked
            viewState.setTrialBannerVisible(!syncKeysAndPasswords)
            viewState.setPromoVisible(!syncKeysAndPasswords)
        }
    }

    fun onBackButtonPressed() {
        presenterScope.launch {
            viewState.finishFlow()
        }
    }

    fun onContinueButtonPressed() {
        presenterScope.launch {
            appPreferences.onSecureSyncSetupContinued(syncKeysAndPasswords)
            if (termiusStorage.isLoggedIn().not()) {
                viewState.setRestoreButtonEnabled(syncKeysAndPasswords)
            } else if (termiusStorage.isSubscriptionExpired() && keyValueStore.isScreenTypeEmpty()) {
                viewState.showPromoError()
            } else {
                viewState.showPurchaseSuccess()
            }
        }
    }

    fun onChoosePlanResultReceived(isPlanChosen: Boolean) {
        presenterScope.launch {
            if (isPlanChosen) {
                viewState.onBackPressed()
            }
        }
    }
}
