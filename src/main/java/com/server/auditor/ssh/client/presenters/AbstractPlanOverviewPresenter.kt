package com.server.auditor.ssh.client.presenters

import billing.SkuMapper
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.models.PlanFeatureGroup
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

abstract class AbstractPlanOverviewPresenter<V : PlanScreenView>(
    val isYearly: Boolean
) : MvpPresenter<V>() {

    /**
     * The format category is used, not the display one, so the symbol and number layout follow the
     * user's regional format settings.
     */
    private val locale by lazy { Locale.getDefault(Locale.Category.FORMAT) }

    data class BillingPrices(
        val currencySymbol: String, val yearlyPrice: String, val monthlyPrice: String,
        val discountPercent: Int, val annuallyPrice: String
    )

    /**
     * These defaults stand until a price update succeeds. A failed update redraws with them, so
     * the discount and annual values are computed through SkuMapper the same way as real prices.
     */
    private var billingPrices = BillingPrices(
        "$", "99.99", "9.99",
        SkuMapper.calculateDiscountPercent(99.99, 9.99),
        SkuMapper.calculateAnnualPrice(99.99).toString()
    )

    /**
     * Each group becomes one header followed by its feature rows, in input order. An empty list
     * gives no items.
     */
    private fun buildComparisonItems(features: List<PlanFeatureGroup>): List<FeatureItem> {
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

    private fun buildPriceItems(): List<ComparisonRow> {
        val rows = mutableListOf<ComparisonRow>()
        // In monthly mode a placeholder row goes ahead of the Pro row. The last argument tells the
        // Pro row it is in monthly mode.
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

    protected fun showBillingPrices() {
        with(viewState) {
            showComparisonRows(buildPriceItems())
            showAnnualPrice(billingPrices.currencySymbol, billingPrices.annuallyPrice)
            showDiscount(billingPrices.currencySymbol, billingPrices.monthlyPrice)
            showHeader(billingPrices.currencySymbol, billingPrices.yearlyPrice)
            showStep(billingPrices.discountPercent)
            // The footer, renew banner and divider appear only when there is a positive discount.
            setFooterVisible(billingPrices.discountPercent > 0)
            showPlanTitle(billingPrices.currencySymbol, billingPrices.annuallyPrice)
            showFootnote(billingPrices.currencySymbol, billingPrices.monthlyPrice)
            showSubtitle(billingPrices.currencySymbol, billingPrices.yearlyPrice)
            showIcon(billingPrices.discountPercent)
            setRenewBannerVisible(billingPrices.discountPercent > 0)
            showMonthlyPrice(billingPrices.currencySymbol, billingPrices.annuallyPrice)
            showTrialLabel(billingPrices.currencySymbol, billingPrices.monthlyPrice)
            showPriceSummary(billingPrices.currencySymbol, billingPrices.yearlyPrice)
            showBadge(billingPrices.discountPercent)
            setDividerVisible(billingPrices.discountPercent > 0)
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.showComparisonRows(buildPriceItems())
            viewState.initView()
            // This runs after initView so the default rows are on screen first. It then replaces
            // the "$" defaults with USD prices formatted for the device's format locale.
            onObtainBillingPriceSuccess("USD", 9.99, 99.99)
            viewState.obtainPlanFeatures()
        }
    }

    abstract fun onUpgradeClicked()

    abstract fun onComparisonRequested()

    abstract fun onPlanDetailsRequested()

    abstract fun onPlanSelected()

    abstract fun onSubscribeClicked()

    fun onObtainBillingPriceFailed() {
        presenterScope.launch {
            showBillingPrices()
        }
    }

    /**
     * Both failure paths keep the previous billingPrices, so the view shows the defaults or the
     * last good prices. Currency.getInstance throws IllegalArgumentException for a code that isn't
     * a supported ISO 4217 currency.
     */
    fun onObtainBillingPriceSuccess(
        currencyCode: String, monthlyPrice: Double, yearlyPrice: Double
    ) {
        presenterScope.launch {
            try {
                val currency = Currency.getInstance(currencyCode)
                val currencySymbol = currency.getSymbol(locale)
                val localeCurrencyFormatter = SkuMapper.getCurrencyFormat(currency, locale)
                val annuallyPrice = SkuMapper.calculateAnnualPrice(yearlyPrice)
                // The result is trimmed so stray whitespace around the formatted amount doesn't
                // reach the view.
                val priceMonthly = localeCurrencyFormatter.format(monthlyPrice).trim()
                val priceYearly = localeCurrencyFormatter.format(yearlyPrice).trim()
                val priceAnnual = localeCurrencyFormatter.format(annuallyPrice).trim()
                val discount = SkuMapper.calculateDiscountPercent(
                    yearlyPrice,
                    monthlyPrice
                )
                // All five values are replaced together, so the view never mixes currencies from
                // two updates.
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
     * This matches the not-found case: the progress and feature list are hidden, but the trial
     * banner is still shown.
     */
    open fun onPlanFeaturesComparisonError() {
        presenterScope.launch {
            with(viewState) {
                setProgressVisible(false)
                setFeatureListVisible(false)
                setTrialBannerVisible(true)
            }
        }
    }

    open fun onPlanFeaturesComparisonNotFound() {
        presenterScope.launch {
            with(viewState) {
                setProgressVisible(false)
                setFeatureListVisible(false)
                setTrialBannerVisible(true)
            }
        }
    }

    open fun onPlanFeaturesComparisonObtained(features: List<PlanFeatureGroup>) {
        presenterScope.launch {
            with(viewState) {
                showFeatureList(buildComparisonItems(features))
                setProgressVisible(false)
                setFeatureListVisible(true)
                setTrialBannerVisible(true)
            }
        }
    }

    fun onRestoreButtonClicked() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

    fun onRestoreSubscriptionFailed() {
        presenterScope.launch {
            viewState.showRetry()
        }
    }

    fun onSubscriptionAlreadyExistError() {
        presenterScope.launch {
            viewState.hideLoading()
        }
    }

    companion object
}
