/*
 * Hosts an abstract plan-comparison screen that sits between a Moxy presenter and a BillingHelper,
 * and draws the plan pager, static plan cards, footer card and feature comparison list. The
 * presenter drives the screen through the PlanScreenView callbacks. Almost every callback is
 * wrapped in lifecycleScope.launchWhenStarted, so view work waits until the fragment is started.
 * Billing events flow back the other way: BillingListener and SubscriptionRestoredEvent reach the
 * presenter, and price lookups pass through requestBillingPrice to
 * presenter.onBillingPricesLoaded. The binding exists only between onCreateView and onDestroyView,
 * and billingHelper is created in onViewCreated; every method that touches either must run inside
 * that window.
 */
package com.server.auditor.ssh.client.fragments

import analytics.AnalyticsConstants
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import billing.BillingHelper
import billing.BillingListener
import billing.SkuMapper
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.ComparisonRowModel
import com.server.auditor.ssh.client.navigation.CurrencyFormatter
import com.server.auditor.ssh.client.presenters.AbstractPlanOverviewPresenter
import com.server.auditor.ssh.client.synchronization.SubscriptionRestoredEvent
import app.ui.binding.PlanOverviewBinding
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import moxy.MvpAppCompatFragment
import app.mvp.PlanScreenView
import org.greenrobot.eventbus.Subscribe
import app.billing.ComparisonAdapter
import app.billing.FeatureItem
import app.billing.ComparisonRow as PlanPage
import planoverview.PlanPagerAdapter
import transformers.PlanPageTransformer
import app.util.ScreenMetrics
import app.util.Snackbars
import app.util.SpannableUtils
import app.util.ThemeUtils
import java.io.IOException

/**
 * Subclasses supply the presenter, the titles and, if they need to, their own click wiring. The
 * base class owns lifecycle, layout switching and all view updates the presenter asks for.
 */
abstract class AbstractPlanOverviewFragment<P : AbstractPlanOverviewPresenter<out PlanScreenView>> :
    MvpAppCompatFragment(), PlanScreenView, BillingHelper.SubscriptionListener {

    /**
     * Non-null only from onCreateView until onDestroyView. It is cleared there, so destroyed views
     * are not held.
     */
    private var _binding: PlanOverviewBinding? = null
    /**
     * Throws IllegalStateException when read outside the view's lifetime, for example from a
     * coroutine that resumes after the view is destroyed.
     */
    protected val binding: PlanOverviewBinding get() = _binding ?: throw IllegalStateException()

    protected abstract val presenter: P

    /**
     * Assigned in onViewCreated. onStart, onStop and every billing call rely on that having
     * happened first.
     */
    protected lateinit var billingHelper: BillingHelper

    /**
     * Resolved on first access from the current root view's parent and then cached for this
     * fragment instance. Delayed transitions use it as their scene root.
     */
    private val parentContainer: ViewGroup by lazy { requireView().parent as ViewGroup }

    protected open fun shouldShowBackButton(): Boolean = true
    protected abstract fun getDialogTitle(): String

    protected open fun setupDialogTitle() {
        binding.dialogTitle.actionBarBackButton.visibility =
            if (shouldShowBackButton()) View.VISIBLE else View.GONE

        binding.dialogTitle.actionBarBackButton.setOnClickListener { presenter.onBackButtonClicked() }

        binding.dialogTitle.actionBarTitle.text = getDialogTitle()
    }

    protected abstract fun getTitleText(): String
    protected open fun setupTitle() {
        binding.planOverviewDescription.text = getTitleText()
    }

    private val featureAdapter = ComparisonAdapter()

    /**
     * Lazy because the callback properties are declared below it. An eager initializer would run
     * before they are assigned, by Kotlin's top-to-bottom property initialization.
     */
    private val pagerAdapter: PlanPagerAdapter by lazy {
        PlanPagerAdapter(
            onCloseCallback,
            onMonthlyCallback,
            onYearlyCallback
        )
    }

    /**
     * Each lambda reads presenter only when clicked, so the abstract property is not touched
     * while the base class is still being constructed.
     */
    private val onCloseCallback: () -> Unit = { presenter.onCloseClicked() }
    private val onMonthlyCallback: () -> Unit = { presenter.onBuyMonthlyClicked() }
    private val onYearlyCallback: () -> Unit = { presenter.onBuyYearlyClicked() }

    /**
     * Bridges BillingHelper events to the screen. A completed purchase makes the presenter
     * re-check the subscription once started. Product details becoming ready trigger a price
     * lookup.
     */
    private val billingListener = object : BillingListener {

        override fun onProductPurchased() {
            lifecycleScope.launchWhenStarted {
                presenter.onSubscriptionChanged()
            }
        }

        override fun onProductDetailsReady() {
            requestBillingPrice()
        }
    }

    /**
     * The static, horizontal and hobby page bindings below use safe calls because those views
     * exist only in some layouts. The footer buttons are always present.
     */
    protected open fun setupFooterFirstListener() {
        binding.footerCard.buyMonthlyButton.setOnClickListener {
            presenter.onBuyMonthlyClicked()
        }
    }

    protected open fun setupFooterSecondListener() {
        binding.footerCard.buyYearlyButton.setOnClickListener {
            presenter.onBuyYearlyClicked()
        }
    }

    protected open fun setupFeatureFirstListener() {
        binding.staticProPlanPage?.buyMonthlyButton?.setOnClickListener {
            presenter.onBuyMonthlyClicked()
        }
    }

    protected open fun setupFeatureSecondListener() {
        binding.staticProPlanPage?.buyYearlyButton?.setOnClickListener {
            presenter.onBuyYearlyClicked()
        }
    }

    protected open fun setupFirstButtonListener() {
        binding.proPlanOverviewHorizontalPage?.buyMonthlyButton?.setOnClickListener {
            presenter.onBuyMonthlyClicked()
        }
    }

    protected open fun setupSecondButtonListener() {
        binding.proPlanOverviewHorizontalPage?.buyYearlyButton?.setOnClickListener {
            presenter.onBuyYearlyClicked()
        }
    }

    protected open fun setupFooterCloseListener() {
        binding.staticHobbyPlanPage?.downgradeButton?.setOnClickListener {
            presenter.onCloseClicked()
        }
    }

    /**
     * Wires every purchase and close button to the presenter. Subclasses can override any single
     * step or this whole sequence.
     */
    protected open fun setupClickListeners() {
        setupFooterFirstListener()
        setupFooterSecondListener()
        setupFeatureFirstListener()
        setupFeatureSecondListener()
        setupFirstButtonListener()
        setupSecondButtonListener()
        setupFooterCloseListener()
    }

    /**
     * Passing true here means the visibility setters skip beginDelayedTransition, so a rotation
     * swaps layouts without animating.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updatePlanPagesContainerType(newConfig, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The result of super is ignored; the view comes from the generated binding, inflated with
        // the fragment's own layoutInflater and not attached to the container.
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = PlanOverviewBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Re-picks the tablet layout on each resume with hasTransition left false, so each visibility
     * change below starts a delayed transition.
     */
    override fun onResume() {
        super.onResume()
        val currentConfiguration = requireActivity().resources.configuration
        updatePlanPagesContainerType(currentConfiguration)
    }

    override fun onStart() {
        super.onStart()
        // The helper notifies this fragment only while it is started. onStop removes it again, so
        // the two calls must stay paired.
        billingHelper.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        billingHelper.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new BillingHelper is built each time the view is created, bound to the current
        // activity and the shared billingListener.
        initBillingHelper()
    }

    private fun initBillingHelper() {
        billingHelper = BillingHelper(requireActivity(), billingListener)
    }

    /**
     * EventBus delivers restored-subscription events here. The presenter call is deferred until
     * the fragment is started.
     */
    @Subscribe
    override fun onSubscriptionUpdated(event: SubscriptionRestoredEvent) {
        lifecycleScope.launchWhenStarted {
            presenter.onSubscriptionChanged()
        }
    }

    /**
     * Animates the progress indicator in or out inside the parent container, so sibling views
     * shift smoothly rather than jump.
     */
    override fun updateContentLoadingProgress(isLoading: Boolean) {
        lifecycleScope.launchWhenStarted {
            TransitionManager.beginDelayedTransition(
                parentContainer,
                AutoTransition()
            )
            if (isLoading) {
                binding.contentLoadingProgress.show()
            } else {
                binding.contentLoadingProgress.hide()
            }
        }
    }

    protected fun setDotIndicatorVisible(visible: Boolean) {
        binding.dotIndicator.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The hasTransition flag works inverted: only false starts a delayed transition before the
     * visibility change.
     */
    protected fun setPlanPagerVisible(visible: Boolean, hasTransition: Boolean) {
        if (!hasTransition) {
            TransitionManager.beginDelayedTransition(parentContainer, AutoTransition())
        }
        binding.planViewPager.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    protected fun setHorizontalCardVisible(visible: Boolean, hasTransition: Boolean) {
        if (!hasTransition) {
            TransitionManager.beginDelayedTransition(parentContainer)
        }
        binding.proPlanOverviewHorizontalPage?.root?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    protected fun setFeatureCardVisible(visible: Boolean, hasTransition: Boolean) {
        if (!hasTransition) {
            TransitionManager.beginDelayedTransition(parentContainer)
        }
        binding.tabletStaticPlanPagesFlow?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    // Tablets only: horizontal card, paged plans below 720dp, or the wide static layout.
    protected fun updatePlanPagesContainerType(
        configuration: Configuration,
        hasTransition: Boolean = false
    ) {
        // Example on a tablet that is not in horizontal card mode: a width of 600dp shows the
        // pager and dots, while 800dp hides them and shows the static plan flow.
        val screenWidth = configuration.screenWidthDp
        val isTablet = resources.getBoolean(R.bool.isTablet)

        // Phones keep whatever the layout and setupPager chose, so nothing here runs for them.
        if (!isTablet) {
            return
        }

        when {
            // Horizontal card mode takes priority over width. In every branch the other containers
            // are hidden before the chosen one is shown.
            presenter.isHorizontalCardMode() -> {
                setPlanPagerVisible(visible = false, hasTransition = hasTransition)
                setDotIndicatorVisible(false)
                setFeatureCardVisible(false, hasTransition)
                setHorizontalCardVisible(visible = true, hasTransition = hasTransition)
            }
            screenWidth < 720 -> {
                setHorizontalCardVisible(false, hasTransition)
                setFeatureCardVisible(visible = false, hasTransition = hasTransition)
                setPlanPagerVisible(visible = true, hasTransition = hasTransition)
                setDotIndicatorVisible(true)
            }
            else -> {
                setHorizontalCardVisible(false, hasTransition)
                setPlanPagerVisible(visible = false, hasTransition = hasTransition)
                setDotIndicatorVisible(false)
                setFeatureCardVisible(visible = true, hasTransition = hasTransition)
            }
        }
    }

    private fun setupFeatureList() {
        binding.featureComparingCard.featuresComparisonRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = featureAdapter
        }
    }

    /**
     * Builds the footer title and makes the highlight substring bold and colored with the theme's
     * accent color.
     */
    private fun setupStatisticsTitle() {
        val colorValue = ThemeUtils.getThemeAttrData(context, R.attr.accentUIColor)

        val sp = SpannableStringBuilder(getString(R.string.pro_plan_statistic_title))
        val highlightText = getString(R.string.pro_plan_statistic_highlight_helper)
        val highlightedTitle = SpannableUtils.applySpan(
            sp,
            highlightText,
            StyleSpan(Typeface.BOLD),
            ForegroundColorSpan(colorValue)
        )

        binding.footerCard.title.text = highlightedTitle
    }

    /**
     * Used in horizontal card mode: edge-margin padding, no page transformer, and no dot
     * indicator.
     */
    private fun setupPagerPhone() {
        val horizontal = resources.getDimensionPixelSize(R.dimen.default_screen_edge_margin)
        val vertical = resources.getDimensionPixelSize(R.dimen.plan_overview_page_vertical_margin)

        binding.planViewPager.setPadding(
            horizontal,
            vertical,
            horizontal,
            vertical
        )

        binding.planViewPager.setPageTransformer(null)

        setDotIndicatorVisible(false)
    }

    /**
     * Uses wider horizontal padding and a page transformer, and shows the dots only if the pager
     * is visible at this moment.
     */
    private fun setupPagerTablet() {
        val horizontal =
            resources.getDimensionPixelSize(R.dimen.plan_overview_page_horizontal_margin)
        val vertical = resources.getDimensionPixelSize(R.dimen.plan_overview_page_vertical_margin)

        binding.planViewPager.setPadding(
            horizontal,
            vertical,
            horizontal,
            vertical
        )

        val isTablet = resources.getBoolean(R.bool.isTablet)
        // 5 dp on tablets and 0 elsewhere, converted to pixels for PlanPageTransformer.
        val mode = if (isTablet) 5 else 0
        val transformer = PlanPageTransformer(ScreenMetrics.dpToPx(mode))
        binding.planViewPager.setPageTransformer(transformer)
        setDotIndicatorVisible(
            binding.planViewPager.visibility == View.VISIBLE
        )
    }

    /**
     * Attaches the lazily built adapter, then configures paging. clipToPadding and clipChildren
     * are false so neighbouring pages can draw into the padding area.
     */
    private fun setupPager() {
        binding.planViewPager.adapter = pagerAdapter
        // Keeps up to three pages on each side of the current one alive, so neighbouring pages are
        // not recreated while swiping.
        binding.planViewPager.offscreenPageLimit = 3

        binding.planViewPager.clipToPadding = false
        binding.planViewPager.clipChildren = false
        binding.planViewPager.overScrollMode = View.OVER_SCROLL_NEVER

        if (presenter.isHorizontalCardMode()) {
            setupPagerPhone()
        } else {
            setupPagerTablet()

            // Jumps straight to index 2 without animation, but not while a fake drag is in
            // progress.
            if (!binding.planViewPager.isFakeDragging) {
                binding.planViewPager.setCurrentItem(2, false)
            }
        }

        // Links the dot TabLayout to the pager. The empty configure lambda leaves tabs unlabeled,
        // and autoRefresh true rebuilds them when the adapter's items change.
        TabLayoutMediator(
            binding.dotIndicator,
            binding.planViewPager,
            true
        ) { _, _ -> }.attach()
    }

    /**
     * Runs all one-time view setup once the fragment is started. Click listeners and titles are in
     * place before the pager and lists are populated.
     */
    override fun initView() {
        lifecycleScope.launchWhenStarted {
            setupDialogTitle()
            setupTitle()
            setupClickListeners()
            setupPager()
            setupFeatureList()
            setupStatisticsTitle()
        }
    }

    /**
     * Each label update below runs once started. CurrencyFormatter joins symbol and amount, and
     * the string resource adds the period text where one is used.
     */
    override fun updateFooterBuyMonthlyButtonLabel(currencySymbol: String, monthlyPrice: String) {
        lifecycleScope.launchWhenStarted {
            val formatted = CurrencyFormatter.INSTANCE.formatPrice(currencySymbol, monthlyPrice)
            binding.footerCard.buyMonthlyButton.text =
                getString(R.string.price_per_month, formatted)
        }
    }

    override fun updateFooterBuyYearlyButtonLabel(currencySymbol: String, yearlyPrice: String) {
        lifecycleScope.launchWhenStarted {
            val formatted = CurrencyFormatter.INSTANCE.formatPrice(currencySymbol, yearlyPrice)
            binding.footerCard.buyYearlyButton.text =
                getString(R.string.price_per_year, formatted)
        }
    }

    override fun updateStaticHorizontalBuyMonthlyButtonLabel(currencySymbol: String, monthlyPrice: String) {
        lifecycleScope.launchWhenStarted {
            val formatted = CurrencyFormatter.INSTANCE.formatPrice(currencySymbol, monthlyPrice)
            binding.proPlanOverviewHorizontalPage?.buyMonthlyButton?.text =
                getString(R.string.price_per_month, formatted)
        }
    }

    override fun updateStaticHorizontalBuyYearlyButtonLabel(currencySymbol: String, yearlyPrice: String) {
        lifecycleScope.launchWhenStarted {
            val formatted = CurrencyFormatter.INSTANCE.formatPrice(currencySymbol, yearlyPrice)
            binding.proPlanOverviewHorizontalPage?.buyYearlyButton?.text =
                getString(R.string.price_per_year, formatted)
        }
    }

    override fun updateStaticBuyMonthlyButtonLabel(currencySymbol: String, monthlyPrice: String) {
        lifecycleScope.launchWhenStarted {
            val formatted = CurrencyFormatter.INSTANCE.formatPrice(currencySymbol, monthlyPrice)
            binding.staticProPlanPage?.buyMonthlyButton?.text =
                getString(R.string.price_per_month, formatted)
        }
    }

    override fun updateStaticBuyYearlyButtonLabel(currencySymbol: String, yearlyPrice: String) {
        lifecycleScope.launchWhenStarted {
            val formatted = CurrencyFormatter.INSTANCE.formatPrice(currencySymbol, yearlyPrice)
            binding.staticProPlanPage?.buyYearlyButton?.text =
                getString(R.string.price_per_year, formatted)
        }
    }

    override fun updateStaticAnnuallyPriceLabel(currencySymbol: String, annuallyPrice: String) {
        lifecycleScope.launchWhenStarted {
            val formatted = CurrencyFormatter.INSTANCE.formatPrice(currencySymbol, annuallyPrice)
            binding.staticProPlanPage?.annuallyPrice?.text = formatted
        }
    }

    override fun updateStaticHorizontalAnnuallyPriceLabel(currencySymbol: String, annuallyPrice: String) {
        lifecycleScope.launchWhenStarted {
            val formatted = CurrencyFormatter.INSTANCE.formatPrice(currencySymbol, annuallyPrice)
            binding.proPlanOverviewHorizontalPage?.annuallyPrice?.text = formatted
        }
    }

    /**
     * Only this label wraps the formatted amount in the "from" price string; the other annual
     * labels show the bare formatted amount.
     */
    override fun updateFeatureComparisonAnnuallyPriceLabel(currencySymbol: String, annuallyPrice: String) {
        lifecycleScope.launchWhenStarted {
            val formatted = CurrencyFormatter.INSTANCE.formatPrice(currencySymbol, annuallyPrice)
            val price = getString(R.string.pro_plan_overview_annually_price_from, formatted)
            binding.featureComparingCard.proPlanPrice.text = price
        }
    }

    /**
     * Both products need a non-empty formatted price before their price info is read. If either is
     * missing, the presenter is told prices are unavailable.
     */
    private fun requestBillingPrice() {
        lifecycleScope.launchWhenStarted {
            val isYearlyPriceAvailable = !TextUtils.isEmpty(billingHelper.getFormattedPrice("yearly"))
            val isMonthlyPriceAvailable = !TextUtils.isEmpty(billingHelper.getFormattedPrice("monthly"))

            if (isYearlyPriceAvailable && isMonthlyPriceAvailable) {
                val yearlyPriceInfo = billingHelper.getPriceInfo("yearly")
                val monthlyPriceInfo = billingHelper.getPriceInfo("monthly")
                // The currency comes from the yearly product only and is used for both prices.
                presenter.onBillingPricesLoaded(
                    yearlyPriceInfo.currency,
                    monthlyPriceInfo.price,
                    yearlyPriceInfo.price
                )
            } else {
                presenter.onBillingPricesUnavailable()
            }
        }
    }

    /**
     * Restores only when there is a purchase token and a purchased SKU. The "old" SKU type takes
     * the legacy restore path, and any other type starts a purchase for that type from the
     * choose-plan screen.
     */
    override fun restoreSubscription() {
        lifecycleScope.launchWhenStarted {
            val purchaseToken = billingHelper.getPurchaseToken()
            val sku = billingHelper.getPurchasedSku()
            val skuType = SkuMapper.getSkuType(sku)
            if (!purchaseToken.isNullOrEmpty() && sku.isNotEmpty()) {
                if (skuType == "old") {
                    billingHelper.restoreLegacyPurchase()
                } else {
                    billingHelper.purchase(skuType, AnalyticsConstants.PurchaseSource.CHOOSE_PLAN_SCREEN)
                }
            } else {
                // Reached when the token is null or empty or the SKU is empty.
                presenter.onNoSubscriptionToRestore()
            }
        }
    }

    /**
     * A transition starts only while the footer is not visible, so showing it animates and hiding
     * it from visible does not.
     */
    override fun updateFooterCardVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenStarted {
            if (binding.footerCard.root.visibility != View.VISIBLE) {
                TransitionManager.beginDelayedTransition(parentContainer, AutoTransition())
            }
            binding.footerCard.root.visibility =
                if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Same rule as the footer: animate only when coming from a non-visible state.
     */
    override fun updatePlanFeatureComparisonListVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenStarted {
            if (binding.featureComparingCard.root.visibility != View.VISIBLE) {
                TransitionManager.beginDelayedTransition(parentContainer)
            }

            binding.featureComparingCard.root.visibility =
                if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun updateStaticHorizontalDiscountLabelVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenStarted {
            binding.proPlanOverviewHorizontalPage?.discountLabel?.visibility =
                if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun updateStaticHorizontalDiscountLabel(discount: Int) {
        lifecycleScope.launchWhenStarted {
            binding.proPlanOverviewHorizontalPage?.discountLabel?.text =
                getString(R.string.discount_label, discount)
        }
    }

    override fun updateFooterDiscountLabelVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenStarted {
            binding.footerCard.discountLabel.visibility =
                if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun updateFooterDiscountLabel(discount: Int) {
        lifecycleScope.launchWhenStarted {
            binding.footerCard.discountLabel.text = getString(R.string.discount_label, discount)
        }
    }

    override fun updateStaticDiscountLabel(discount: Int) {
        lifecycleScope.launchWhenStarted {
            binding.staticProPlanPage?.discountLabel?.text =
                getString(R.string.discount_label, discount)
        }
    }

    override fun updateStaticDiscountLabelVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenStarted {
            binding.staticProPlanPage?.discountLabel?.visibility =
                if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Hands the prepared rows to the comparison adapter once started.
     */
    override fun updatePlanFeatureComparisonList(preparedFeatures: List<FeatureItem>) {
        lifecycleScope.launchWhenStarted {
            featureAdapter.setItems(preparedFeatures)
        }
    }

    /**
     * Both buy actions are deferred until the fragment is started, then go through purchaseProduct
     * with the matching product id.
     */
    override fun buyMonthlySubscription() {
        lifecycleScope.launchWhenStarted {
            purchaseProduct("monthly")
        }
    }

    override fun buyYearlySubscription() {
        lifecycleScope.launchWhenStarted {
            purchaseProduct("yearly")
        }
    }

    // Starts a purchase only when nothing is bought yet and the product has a price.
    private fun purchaseProduct(skuId: String) {
        // Billing must be available, no purchase token may exist, and the product must have a
        // non-empty formatted price. Only then does the purchase start and the method return.
        if (billingHelper.isBillingAvailable()) {
            val purchaseToken = billingHelper.getPurchaseToken()
            if (purchaseToken.isNullOrEmpty()) {
                val price = billingHelper.getFormattedPrice(skuId)
                if (!price.isNullOrEmpty()) {
                    billingHelper.purchase(skuId, AnalyticsConstants.PurchaseSource.CHOOSE_PLAN_SCREEN)
                    return
                }
            }
        }
        // Every path that did not start a purchase ends here. If a token exists the presenter is
        // told about the active purchase; otherwise nothing happens, for example when billing is
        // unavailable or a price is empty.
        if (!TextUtils.isEmpty(billingHelper.getPurchaseToken())) {
            presenter.onActivePurchaseFound()
        }
    }

    /**
     * Replaces the pager's plan pages once started.
     */
    override fun updatePlanOverviewPages(planPages: List<PlanPage>) {
        lifecycleScope.launchWhenStarted {
            pagerAdapter.setItems(planPages)
        }
    }

    /**
     * Shows a short accent snackbar only if the view still exists when the coroutine runs.
     */
    override fun showRestoreSubscriptionErrorMessage() {
        lifecycleScope.launchWhenStarted {
            view?.let { rootView ->
                val context = requireContext()
                Snackbars.makeAccentSnackbarFromResId(context, rootView, R.string.no_subscription_found_snackbar, Snackbar.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Reads the bundled raw JSON and decodes it into comparison rows. use closes the stream even
     * when decoding throws.
     */
    override fun tryToObtainPlanFeatureComparisonList() {
        lifecycleScope.launchWhenStarted {
            try {
                val inputStream = resources.openRawResource(R.raw.plan_feature_comparison)
                val planItems = inputStream.use { Json.decodeFromStream<List<ComparisonRowModel>>(it) }
                presenter.onFeatureComparisonListObtained(planItems)
            } catch (error: Resources.NotFoundException) {
                presenter.onFeatureComparisonListNotFound()
            } catch (error: SerializationException) {
                presenter.onFeatureComparisonListParsingFailed()
            } catch (error: IOException) {
                presenter.onFeatureComparisonListParsingFailed()
            }
        }
    }

    /**
     * Shows a long accent snackbar whose restore action sends the user back through
     * presenter.onRestoreSubscriptionClicked.
     */
    override fun showRestoreRequiredAlert() {
        lifecycleScope.launchWhenStarted {
            view?.let { rootView ->
                val context = requireContext()
                Snackbars.makeAccentSnackbarFromResId(context, rootView, R.string.subscription_purchased_already, Snackbar.LENGTH_LONG)
                    .setAction(R.string.shortcuts_restore_button) { presenter.onRestoreSubscriptionClicked() }
                    .show()
            }
        }
    }

    companion object
}
