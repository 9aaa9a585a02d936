/*
 * Runs the screen shown after a trial has ended. On first attach it reports that the screen was
 * shown, sets up the view from the stored expired state and fills the buy buttons with prices.
 * Every handler launches a coroutine in presenterScope, so work stops with the presenter and all
 * view commands go through viewState. Price labels are formatted with the default format locale,
 * and fixed dollar labels are used if the currency lookup throws. The purchase and account-details
 * callbacks can end the flow by marking the promo as shown and closing the screen.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import androidx.lifecycle.LiveData
import app.account.view.PreviewProTrialExpiredView
import com.server.auditor.ssh.client.app.AppStorage
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import billing.SkuMapper
import ixtelix.ExpiredScreenResolver
import ixtelix.TrialPromoMarker
import analytics.AnalyticsTracker
import java.util.Currency
import java.util.Locale

@InjectViewState
class PreviewProTrialExpiredPresenter : MvpPresenter<PreviewProTrialExpiredView>() {

    private val billingManager = AnalyticsTracker.getInstance()
    private val keyValueRepository = AppStorage.getInstance().insensitiveKeyValueRepository
    private val subscriptionChecker = TrialPromoMarker(keyValueRepository)
    private val accountDetails = ExpiredScreenResolver(keyValueRepository)
    /**
     * Lazy, so the format locale is read once, on first use, and the same value is reused for both
     * the currency symbol and the number format.
     */
    private val formatLocale = lazy { Locale.getDefault(Locale.Category.FORMAT) }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        presenterScope.launch {
            billingManager.reportTrialExpiredScreenShown()
            viewState.initView(accountDetails.getExpiredState())
            // Formats USD 9.99 and 99.99, the same amounts the failure path shows as plain text.
            onObtainBillingPriceSuccess(currencyCode = "USD", monthlyPrice = 9.99, yearlyPrice = 99.99)
        }
    }

    /**
     * Marks the promo as shown before closing, so the marker is written before the view leaves.
     */
    private suspend fun onSubscriptionActive() {
        subscriptionChecker.markTrialPromoShown()
        viewState.closeFlow()
    }

    private fun onSubscriptionInactive() {

    }

    /**
     * Exposes the shared LiveData held by AppStorage; this presenter only reads it.
     */
    val bulkAccountResult: LiveData<String> = AppStorage.getInstance().bulkAccountResult

    fun onRestoreButtonClicked() {
        presenterScope.launch {
            viewState.restoreSubscription()
        }
    }

    fun onObtainBillingPriceSuccess(currencyCode: String, monthlyPrice: Double, yearlyPrice: Double) {
        presenterScope.launch {
            try {
                // Currency.getInstance throws IllegalArgumentException for a code that is not a
                // known ISO 4217 code, which sends control to the fallback labels instead of
                // crashing the coroutine.
                var currency = Currency.getInstance(currencyCode)
                val currencySymbol = currency.getSymbol(getFormatLocale())
                val numberFormat = SkuMapper.getIsoSymbolCompatibleNumberFormat(currency, getFormatLocale())

                val formattedMonthlyPrice = numberFormat.format(monthlyPrice).trim()
                val formattedYearlyPrice = numberFormat.format(yearlyPrice).trim()
                val discount = SkuMapper.calculateDiscount(yearlyPrice, monthlyPrice)

                viewState.updateBuyMonthlyButtonLabel(currencySymbol, formattedMonthlyPrice)
                viewState.updateBuyYearlyButtonLabel(currencySymbol, formattedYearlyPrice)

                viewState.updateDiscountLabel(discount)
                // The discount label is shown only for a positive discount, so zero or a negative
                // value hides it.
                viewState.updateDiscountLabelVisibility(discount > 0)
            } catch (exception: NullPointerException) {
                onObtainBillingPriceFailed()
            } catch (exception: IllegalArgumentException) {
                onObtainBillingPriceFailed()
            }
        }
    }

    /**
     * Uses fixed strings with a "$" symbol and no locale formatting, and still computes the
     * discount by parsing those same strings back to Double.
     */
    fun onObtainBillingPriceFailed() {
        presenterScope.launch {
            val monthlyPrice = "9.99"
            val yearlyPrice = "99.99"
            viewState.updateBuyMonthlyButtonLabel("$", monthlyPrice)
            viewState.updateBuyYearlyButtonLabel("$", yearlyPrice)

            val discount = SkuMapper.calculateDiscount(yearlyPrice.toDouble(), monthlyPrice.toDouble())
            viewState.updateDiscountLabel(discount)
            viewState.updateDiscountLabelVisibility(discount > 0)
        }

    }

    fun onLearnMoreButtonClicked() {
        presenterScope.launch {
            viewState.navigateToPlanOverviewScreen()
        }
    }

    fun onBuyMonthlyButtonClicked() {
        presenterScope.launch {
            viewState.buyMonthlySubscription()
        }
    }

    fun onBuyYearlyButtonClicked() {
        presenterScope.launch {
            viewState.buyYearlySubscription()
        }
    }

    fun onSubscriptionPurchased() {
        presenterScope.launch {
            onSubscriptionActive()
        }
    }

    fun onRestoreSubscriptionFailed() {
        presenterScope.launch {
            viewState.showRestoreSubscriptionErrorMessage()
        }
    }

    fun onFetchAccountDetailsFailed() {
        presenterScope.launch {
            onSubscriptionInactive()
        }
    }

    fun onFetchAccountDetailsSuccess() {
        presenterScope.launch {
            // An empty screen type counts as an active subscription, so the screen closes;
            // otherwise the inactive handler runs.
            if (accountDetails.isScreenTypeEmpty()) {
                onSubscriptionActive()
            } else {
                onSubscriptionInactive()
            }
        }
    }

    fun onSubscriptionAlreadyExistError() {
        presenterScope.launch {
            viewState.showRestoreRequiredAlert()
        }
    }

    private fun getFormatLocale(): Locale {
        return formatLocale.value
    }
}
