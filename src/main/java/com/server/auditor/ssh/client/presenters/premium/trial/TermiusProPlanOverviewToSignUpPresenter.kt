/*
 * Drives a plan comparison screen that leads to sign-up. It formats prices for display, turns the
 * comparison rows the view fetches into a flat list of header and feature items, and passes back
 * and try-for-free presses on as navigation commands. The view reports its results through the
 * onObtain and onPlanFeatures callbacks, and each callback posts its view updates from a coroutine
 * in presenterScope. The current prices live in the single mutable price field: a successful price
 * callback replaces it, showPrice reads it, and a failed or invalid price leaves the stored value
 * unchanged.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import app.billing.FeatureComparisonItem
import app.billing.FeatureHeaderItem
import app.billing.FeatureItem
import app.mvp.PlanComparisonView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.models.ComparisonRowModel
import com.server.auditor.ssh.client.presenters.AbstractPlanOverviewPresenter.BillingPrices
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import billing.SkuMapper
import analytics.AnalyticsTracker
import java.util.Currency
import java.util.Locale

@InjectViewState
class TermiusProPlanOverviewToSignUpPresenter : MvpPresenter<PlanComparisonView>() {

    /**
     * Analytics tracker, used here only to record that the overview was shown.
     */
    private val billingManager = AnalyticsTracker.getInstance()

    /**
     * Default prices, shown when the first price callback fails, because a failure only redisplays
     * this field.
     */
    private var price: BillingPrices = BillingPrices("$", "99.99", "9.99", SkuMapper.discountPercentOf(99.99, 9.99), SkuMapper.annuallyPriceOf(99.99).toString())

    /**
     * Evaluated once on first access, so later changes to the default format locale are not picked
     * up.
     */
    private val formatLocale: Locale by lazy(DefaultFormatLocaleProvider)

    /**
     * Puts each row's header ahead of its features. For example, rows with 3 and 2 features give 7
     * items, and an empty input gives an empty list.
     */
    private fun buildPlanItems(items: List<ComparisonRowModel>) : List<FeatureItem> {
        val features = mutableListOf<FeatureItem>()
        val context = TermiusApplication.getAppContext()
        items.forEach {
            features.add(
                FeatureHeaderItem(
                    it.title,
                    context.getString(R.string.hobby_plan_name),
                    context.getString(R.string.pro_plan_name)
                )
            )
            val mappedFeatures = it.features.map { feature ->
                FeatureComparisonItem(
                    feature.name,
                    feature.availableInFirstPlan,
                    feature.availableInSecondPlan
                )
            }
            features.addAll(mappedFeatures)
        }

        return features
    }

    private fun showPrice() {
        viewState.updateFeatureComparisonAnnuallyPriceLabel(price.currencySymbol, price.annuallyPrice)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.initView()
            // Passes fixed USD prices of 9.99 monthly and 99.99 yearly instead of values from a
            // store.
            onObtainBillingPriceSuccess("USD", 9.99, 99.99)
            viewState.tryToObtainPlanFeatureComparisonList()
            billingManager.trackProPlanOverviewShown()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

    fun onObtainBillingPriceFailed() {
        presenterScope.launch {
            showPrice()
        }
    }

    fun onObtainBillingPriceSuccess(currencyCode: String, pricePerMonth: Double, pricePerYear: Double) {
        presenterScope.launch {
            try {
                // Throws IllegalArgumentException for a code that is not a known ISO 4217
                // currency. The catch below turns that into showing the previous prices.
                val currency = Currency.getInstance(currencyCode)
                val currencySymbol = currency.getSymbol(formatLocale)
                val currencyFormat = SkuMapper.currencyFormatOf(currency, formatLocale)
                val pricePerYearByMonth = SkuMapper.annuallyPriceOf(pricePerYear)

                val pricePerMonthFormatted = currencyFormat.format(pricePerMonth).trim()
                val pricePerYearFormatted = currencyFormat.format(pricePerYear).trim()
                val pricePerYearByMonthFormatted =
                    currencyFormat.format(pricePerYearByMonth).trim()
                val discount = SkuMapper.discountPercentOf(pricePerYear, pricePerMonth)

                // Replaced only after every value has been formatted, so a failure partway through
                // keeps the old prices.
                price = BillingPrices(
                    currencySymbol, pricePerYearFormatted, pricePerMonthFormatted,
                    discount, pricePerYearByMonthFormatted
                )
                showPrice()
            } catch (e: NullPointerException) {
                onObtainBillingPriceFailed()
            } catch (e: IllegalArgumentException) {
                onObtainBillingPriceFailed()
            }
        }
    }

    /**
     * Has the same effect as the not-found case: it stops the spinner and hides the list.
     */
    fun onPlanFeaturesComparisonError() {
        presenterScope.launch {
            viewState.updateContentLoadingProgress(false)
            viewState.updatePlanFeatureComparisonListVisibility(false)
        }
    }

    fun onPlanFeaturesComparisonNotFound() {
        presenterScope.launch {
            viewState.updateContentLoadingProgress(false)
            viewState.updatePlanFeatureComparisonListVisibility(false)
        }
    }

    fun onPlanFeaturesComparisonObtained(features: List<ComparisonRowModel>) {
        presenterScope.launch {
            val featureItems = buildPlanItems(features)
            // The list is filled before the spinner stops and the list is made visible.
            viewState.updatePlanFeatureComparisonList(featureItems)
            viewState.updateContentLoadingProgress(false)
            viewState.updatePlanFeatureComparisonListVisibility(true)
        }
    }

    fun onTryForFreePressed() {
        presenterScope.launch {
            viewState.showSignUp()
        }
    }

    /**
     * An object that implements the function type, so it can be passed directly as the lazy
     * initializer.
     */
    private object DefaultFormatLocaleProvider : () -> Locale {
        override fun invoke(): Locale {
            return Locale.getDefault(Locale.Category.FORMAT)
        }
    }

}
