/*
 * Base presenter for a plan overview screen that shows Hobby and Pro prices and a feature
 * comparison list. It keeps one BillingPrices snapshot, which starts with fixed USD-style defaults
 * and is replaced once a currency code and prices are formatted through SkuMapper.
 * showBillingPrices then pushes that snapshot to every price and discount label on the view. On
 * first attach it fills the price pages, initialises the view, formats the built-in prices and
 * asks the view to fetch the comparison list, whose outcome comes back through the
 * onFeatureComparisonList callbacks. Subclasses supply the purchase handlers, and the alias
 * methods forward UI events to those hooks.
 */
package com.server.auditor.ssh.client.presenters

import billing.SkuMapper
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.models.ComparisonRowModel
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.mvp.PlanScreenView
import app.billing.ComparisonRow
import app.billing.FeatureComparisonItem
import app.billing.FeatureHeaderItem
import app.billing.FeatureItem
import app.billing.PlaceholderPlanItem
import app.billing.ProPlanOverviewModel
import java.util.Currency
import java.util.Locale

/**
 * isYearly decides whether the price pages begin with a placeholder card, and it is also the value
 * returned as horizontal card mode.
 */
abstract class AbstractPlanOverviewPresenter<V : PlanScreenView>(
    val isYearly: Boolean
) : MvpPresenter<V>() {

    /**
     * Resolved on first use with the FORMAT category, so currency symbols and number formats
     * follow the user's regional format settings.
     */
    private val locale by lazy { Locale.getDefault(Locale.Category.FORMAT) }

    data class BillingPrices(
        val currencySymbol: String, val yearlyPrice: String, val monthlyPrice: String,
        val discountPercent: Int, val annuallyPrice: String
    )

    /**
     * Shown until a successful price format replaces it. The constructor takes the yearly price
     * before the monthly one, so callers must pass them in that order.
     */
    private var billingPrices = BillingPrices(
        "$", "99.99", "9.99",
        SkuMapper.calculateDiscountPercent(99.99, 9.99),
        SkuMapper.calculateAnnualPrice(99.99).toString()
    )

    /**
     * Each row model becomes one header naming both plans, followed by one item per feature. For
     * example, rows holding 3 and 2 features give 2 + 3 + 2 = 7 items, and an empty input gives an
     * empty list.
     */
    private fun buildComparisonItems(features: List<ComparisonRowModel>): List<FeatureItem> {
        val result = ArrayList<FeatureItem>()
        val context = TermiusApplication.getAppContext()
        for (feature in features) {
            result.add(
                FeatureHeaderItem(
                    feature.title,
                    context.getString(R.string.hobby_plan_name),
                    context.getString(R.string.pro_plan_name)
                )
            )
            result.addAll(feature.features.map {
                FeatureComparisonItem(it.name, it.availableInFirstPlan, it.availableInSecondPlan)
            })
        }
        return result
    }

    /**
     * A monthly screen gets two rows, a placeholder and then the Pro card; a yearly screen gets
     * the Pro card alone. The last argument marks the Pro card as shown beside the placeholder.
     */
    private fun buildPriceItems(): List<ComparisonRow> {
        val rows = mutableListOf<ComparisonRow>()
        if (!isYearly) {
            rows.add(PlaceholderPlanItem())
        }
        rows.add(
            ProPlanOverviewModel(
                billingPrices.currencySymbol,
                billingPrices.monthlyPrice,
                billingPrices.yearlyPrice,
                billingPrices.annuallyPrice,
                billingPrices.discountPercent,
                !isYearly
            )
        )
        return rows
    }

    /**
     * Reads whatever snapshot billingPrices holds at call time, so the failure path redraws the
     * last good or default prices.
     */
    protected fun showBillingPrices() {
        with(viewState) {
            updatePlanOverviewPages(buildPriceItems())
            updateFooterBuyMonthlyButtonLabel(billingPrices.currencySymbol, billingPrices.monthlyPrice)
            updateFooterBuyYearlyButtonLabel(billingPrices.currencySymbol, billingPrices.yearlyPrice)
            updateStaticBuyMonthlyButtonLabel(billingPrices.currencySymbol, billingPrices.monthlyPrice)
            updateStaticBuyYearlyButtonLabel(billingPrices.currencySymbol, billingPrices.yearlyPrice)
            updateStaticHorizontalBuyMonthlyButtonLabel(billingPrices.currencySymbol, billingPrices.monthlyPrice)
            updateStaticHorizontalBuyYearlyButtonLabel(billingPrices.currencySymbol, billingPrices.yearlyPrice)
            updateStaticAnnuallyPriceLabel(billingPrices.currencySymbol, billingPrices.annuallyPrice)
            updateStaticHorizontalAnnuallyPriceLabel(billingPrices.currencySymbol, billingPrices.annuallyPrice)
            updateFeatureComparisonAnnuallyPriceLabel(billingPrices.currencySymbol, billingPrices.annuallyPrice)
            // The discount labels appear only when there is a positive discount.
            val hasDiscount = billingPrices.discountPercent > 0
            // The label text is set even when the discount is 0; the visibility call that follows
            // hides it.
            updateFooterDiscountLabel(billingPrices.discountPercent)
            updateFooterDiscountLabelVisibility(hasDiscount)
            updateStaticDiscountLabel(billingPrices.discountPercent)
            updateStaticDiscountLabelVisibility(hasDiscount)
            updateStaticHorizontalDiscountLabel(billingPrices.discountPercent)
            updateStaticHorizontalDiscountLabelVisibility(hasDiscount)
        }
    }

    /**
     * The pages are first drawn with the default snapshot so the screen is not empty, and the
     * built-in prices are then formatted before the comparison list is requested.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.updatePlanOverviewPages(buildPriceItems())
            viewState.initView()
            // onObtainBillingPriceSuccess starts its own coroutine, so its label updates are
            // scheduled separately from the calls around it.
            onObtainBillingPriceSuccess("USD", 9.99, 99.99)
            viewState.tryToObtainPlanFeatureComparisonList()
        }
    }

    open fun onBackPressed() {}

    abstract fun onBuyMonthlyButtonClicked()

    abstract fun onBuyYearlyButtonClicked()

    abstract fun onProductPurchased()

    open fun onPlanDetailsRequested() {}

    open fun onSubscribeClicked() {}

    /** The hobby page's downgrade button; a plain plan overview goes back. */
    open fun onDowngradeButtonClicked() = onBackPressed()

    fun onBackButtonClicked() = onBackPressed()

    /**
     * Close goes through the downgrade hook, so a subclass that overrides downgrade changes close
     * as well. By default both end in onBackPressed, which does nothing in this class.
     */
    fun onCloseClicked() = onDowngradeButtonClicked()

    fun onBuyMonthlyClicked() = onBuyMonthlyButtonClicked()

    fun onBuyYearlyClicked() = onBuyYearlyButtonClicked()

    /** A purchase completed or a subscription was restored. */
    fun onSubscriptionChanged() = onProductPurchased()

    /** The yearly overview shows the Pro card alone; the other pages the hobby and Pro pages. */
    fun isHorizontalCardMode() = isYearly

    /**
     * Lets the billing layer report prices under a neutral name; it shares the success path used
     * at first attach.
     */
    fun onBillingPricesLoaded(currencyCode: String, monthlyPrice: Double, yearlyPrice: Double) =
        onObtainBillingPriceSuccess(currencyCode, monthlyPrice, yearlyPrice)

    fun onBillingPricesUnavailable() = onObtainBillingPriceFailed()

    /**
     * Stored prices are never cleared here. The view simply redraws the current snapshot.
     */
    fun onObtainBillingPriceFailed() {
        presenterScope.launch {
            showBillingPrices()
        }
    }

    /**
     * Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217. Either
     * caught exception routes to the failure path, and billingPrices is replaced only after every
     * value has been formatted.
     */
    fun onObtainBillingPriceSuccess(
        currencyCode: String, monthlyPrice: Double, yearlyPrice: Double
    ) {
        presenterScope.launch {
            try {
                val currency = Currency.getInstance(currencyCode)
                val currencySymbol = currency.getSymbol(locale)
                val localeCurrencyFormatter = SkuMapper.getCurrencyFormat(currency, locale)
                // Derived from the yearly price only; the monthly price does not affect this
                // label.
                val annuallyPrice = SkuMapper.calculateAnnualPrice(yearlyPrice)
                val priceMonthly = localeCurrencyFormatter.format(monthlyPrice).trim()
                val priceYearly = localeCurrencyFormatter.format(yearlyPrice).trim()
                val priceAnnual = localeCurrencyFormatter.format(annuallyPrice).trim()
                // The yearly price goes first and the monthly price second, matching the order
                // used for the defaults.
                val discount = SkuMapper.calculateDiscountPercent(
                    yearlyPrice,
                    monthlyPrice
                )
                billingPrices = BillingPrices(
                    currencySymbol, priceYearly, priceMonthly, discount, priceAnnual
                )
                showBillingPrices()
            } catch (e: NullPointerException) {
                onObtainBillingPriceFailed()
            } catch (e: IllegalArgumentException) {
                onObtainBillingPriceFailed()
            }
        }
    }

    /**
     * This matches the not-found case: the progress and feature list are hidden, but the buy
     * buttons are still shown.
     */
    open fun onFeatureComparisonListParsingFailed() {
        presenterScope.launch {
            with(viewState) {
                updateContentLoadingProgress(false)
                updatePlanFeatureComparisonListVisibility(false)
                updateFooterCardVisibility(true)
            }
        }
    }

    /**
     * The list stays hidden, but the footer card with the buy buttons is still shown, so a
     * purchase remains possible.
     */
    open fun onFeatureComparisonListNotFound() {
        presenterScope.launch {
            with(viewState) {
                updateContentLoadingProgress(false)
                updatePlanFeatureComparisonListVisibility(false)
                updateFooterCardVisibility(true)
            }
        }
    }

    /**
     * The items are handed over before the list is made visible, so the list is never shown
     * without its rows.
     */
    open fun onFeatureComparisonListObtained(features: List<ComparisonRowModel>) {
        presenterScope.launch {
            with(viewState) {
                updatePlanFeatureComparisonList(buildComparisonItems(features))
                updateContentLoadingProgress(false)
                updatePlanFeatureComparisonListVisibility(true)
                updateFooterCardVisibility(true)
            }
        }
    }

    /**
     * The restore work runs on the view; this presenter only starts it.
     */
    fun onRestoreSubscriptionClicked() {
        presenterScope.launch {
            viewState.restoreSubscription()
        }
    }

    fun onNoSubscriptionToRestore() {
        presenterScope.launch {
            viewState.showRestoreSubscriptionErrorMessage()
        }
    }

    fun onActivePurchaseFound() {
        presenterScope.launch {
            viewState.showRestoreRequiredAlert()
        }
    }

    companion object
}
