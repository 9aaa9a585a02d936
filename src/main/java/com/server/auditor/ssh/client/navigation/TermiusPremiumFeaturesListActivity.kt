/*
 * Shows the premium features screen and lets the user either create a trial account or buy a
 * yearly or monthly subscription. onCreate inflates the binding, reads the requested feature key,
 * picks a banner, wires observers and click handlers, and then creates the BillingHelper. Once
 * billing is initialized, its listener reports prices to the view model, whose LiveData then fills
 * the button labels and discount text. Purchase and restore requests go through the same
 * BillingHelper, and the result of the registration flow decides whether the screen closes.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import analytics.AnalyticsConstants
import billing.BillingHelper
import billing.BillingListener
import billing.PriceInfo
import billing.SkuMapper
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.models.PremiumTrialAccount
import com.server.auditor.ssh.client.viewmodels.ProFeaturesListViewModel
import app.contracts.StartActivityForResultContract
import app.ui.binding.PremiumFeaturesBinding
import app.confirmaccess.RecyclerViewHelper
import auth.navigation.RegistrationFragmentArgs
import app.util.Snackbars
import app.util.SpannableUtils
import app.util.ThemeUtils
import app.util.ToolbarTinter

class TermiusPremiumFeaturesListActivity : TransparentStatusBarActivity() {

    companion object {
        /**
         * FLAG_ACTIVITY_CLEAR_TOP means an instance already on the back stack is reused and every
         * activity above it is cleared, rather than a second copy being stacked.
         */
        fun startWithFeature(context: Context, featureKey: Int) {
            Intent(context, TermiusPremiumFeaturesListActivity::class.java)
                .apply { setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }
                .also {
                    it.putExtra("request_feature_key", featureKey)
                    context.startActivity(it)
                }
        }

        /**
         * A key of 0 means no feature was requested, so openRegistration leaves the feature type
         * unset.
         */
        fun start(context: Context) {
            startWithFeature(context, 0)
        }
    }

    /**
     * Holds the "request_feature_key" extra, or 0 when the extra is absent; it is read in onCreate
     * before any click can use it.
     */
    private var featureKey = 0
    private val viewModel: ProFeaturesListViewModel by viewModels()

    private val appSettings = TermiusStorage.getInstance()
    private lateinit var binding: PremiumFeaturesBinding
    private lateinit var billingHelper: BillingHelper

    /**
     * Registered as a field initializer because the result launcher has to be registered before
     * the activity reaches STARTED.
     */
    private val loginLauncher = registerForActivityResult(StartActivityForResultContract()) {
        handleActivityResult(it.resultCode)
    }
    private val featuresAdapter = FeaturesAdapter()
    /**
     * Attached in setupFeaturesList, re-attached on every configuration change and detached in
     * onDestroy.
     */
    private val promoColumnsHelper = RecyclerViewHelper()

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar)
        // The toolbar is tinted with the color taken from the theme's toolbarElementColor
        // attribute.
        ToolbarTinter.tintToolbar(
            binding.toolbarLayout.toolbar,
            ThemeUtils.getThemeAttrData(this, R.attr.toolbarElementColor)
        )
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDefaultDisplayHomeAsUpEnabled(true)
            setTitle(R.string.termius_premium_features_action_bar_title_1)
        }
    }

    private fun bindClickListeners() {
        binding.createAccountButton.setOnClickListener {
            openRegistration()
        }

        binding.yearlySubscriptionButton.setOnClickListener {
            startPurchase("yearly")
        }

        binding.monthlySubscriptionButton.setOnClickListener {
            startPurchase("monthly")
        }
    }

    private fun setupFeaturesList() {
        binding.featuresRecyclerView.adapter = featuresAdapter

        // The column width is read from resources at attach time, so a configuration change has to
        // attach again to pick up the new value.
        promoColumnsHelper.attach(
            this,
            binding.featuresRecyclerView,
            resources.getDimensionPixelSize(
                R.dimen.termius_premium_features_promo_column_width
            )
        )
    }

    /**
     * Premium users get the subscribe banner with the buy buttons, and everyone else gets the
     * trial banner with only the create-account button. The binding must already be inflated when
     * this runs.
     */
    private fun setupViews() {
        if (appSettings.isUserPremium) {
            showSubscribeBanner()
        } else {
            showTrialBanner()
        }
        setupToolbar()
        observeViewModel()
        bindClickListeners()
        setupFeaturesList()
    }

    /**
     * Both callbacks use launchWhenCreated, so the work is deferred until the lifecycle is at
     * least CREATED and is dropped once the activity is destroyed.
     */
    private val billingListener = object : BillingListener {
        override fun onBillingInitialized() {
            lifecycleScope.launchWhenCreated {
                publishPrices()
            }
        }

        // After a successful purchase the screen closes.
        override fun onProductPurchased() {
            lifecycleScope.launchWhenCreated {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PremiumFeaturesBinding.inflate(layoutInflater).also { views ->
            binding = views
            setContentView(views.rootView)
        }
        // Defaults to 0 when the activity was started without the extra.
        featureKey = intent.getIntExtra("request_feature_key", 0)
        setupViews()
        // The helper is created after the views exist, so the price callbacks can write into the
        // binding.
        createBillingHelper()
    }

    override fun onDestroy() {
        promoColumnsHelper.detach()
        // The listener is cleared before release, so no billing callback is routed to this
        // destroyed activity.
        billingHelper.setBillingListener(null)
        billingHelper.release()
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun createBillingHelper() {
        billingHelper = BillingHelper(this, billingListener)
    }

    /**
     * Opens LoginActivity in the registration flow and asks for a trial account. The feature type
     * is passed only for a non-zero key, and the result comes back through loginLauncher.
     */
    private fun openRegistration() {
        Intent(this, LoginActivity::class.java)
            .apply { action = "registrationFlowAction" }
            .also { intent ->
                intent.putExtras(
                    RegistrationFragmentArgs.Builder()
                        .setNeedTrialAccount(true)
                        .apply { if (featureKey != 0) setFeatureType(featureKey) }
                        .build()
                        .toBundle()
                )

                loginLauncher.launch(intent)
            }
    }

    /**
     * Result code 1 closes the screen. Code 2 also records the subscription as purchased in
     * storage before closing. Any other code, such as a cancelled flow, leaves the screen open.
     */
    private fun handleActivityResult(resultCode: Int) {
        when (resultCode) {
            1 -> {
                finish()
            }

            2 -> {
                TermiusStorage.getInstance().setIsSubscriptionPurchased(true)
                finish()
            }
        }
    }

    /**
     * Prices are published only when both the yearly and the monthly price strings are non-empty.
     * If either one is null or empty, the view model is told that fetching prices failed.
     */
    private fun publishPrices() {
        val isYearlyPricesEmpty = TextUtils.isEmpty(billingHelper.getPrice("yearly"))
        val isMonthlyPricesEmpty = TextUtils.isEmpty(billingHelper.getPrice("monthly"))
        if (!isYearlyPricesEmpty && !isMonthlyPricesEmpty) {
            val yearlyPriceInfo: PriceInfo = billingHelper.getPriceInfo("yearly")
            val monthlyPriceInfo = billingHelper.getPriceInfo("monthly")
            // Arguments follow the view model's parameter order: the yearly price, then the
            // monthly discount, then the yearly discount.
            viewModel.onObtainBillingPriceSuccess(
                yearlyPriceInfo.price,
                monthlyPriceInfo.discount,
                yearlyPriceInfo.discount
            )
        } else {
            viewModel.onObtainBillingPriceFailed()
        }
    }

    /**
     * A purchase starts only when billing is ready, no subscription is active and the requested
     * SKU has a non-empty price. Otherwise, if an active subscription exists, a snackbar offers a
     * restore. In every other case, such as billing not being ready or the price missing, the
     * click does nothing.
     */
    private fun startPurchase(productSku: String) {
        if (billingHelper.isBillingReady) {
            val activeSubscriptionSku = billingHelper.activeSubscriptionSku
            if (activeSubscriptionSku.isNullOrEmpty()) {
                if (!billingHelper.getPrice(productSku).isNullOrEmpty()) {
                    billingHelper.purchase(productSku, AnalyticsConstants.Screen.FEATURES_LIST_SCREEN)
                    return
                }
            }
        }
        if (!TextUtils.isEmpty(billingHelper.activeSubscriptionSku)) {
            showAlreadyPurchasedSnackbar()
        }
    }

    /**
     * Needs both an active subscription SKU and a non-empty current SKU; otherwise it shows the
     * no-subscription snackbar. The current SKU is mapped by SkuMapper. A result of "old" triggers
     * restore(), and any other mapped SKU is bought directly.
     */
    private fun restorePurchases() {
        val activeSubscriptionSku = billingHelper.activeSubscriptionSku
        val currentSku = billingHelper.currentSku
        val skuFromBackend = SkuMapper.mapSku(currentSku)
        //launch restore or show snackbar
        if (!activeSubscriptionSku.isNullOrEmpty() && currentSku.isNotEmpty()) {
            if (skuFromBackend == "old") {
                billingHelper.restore()
            } else {
                billingHelper.purchase(
                    skuFromBackend,
                    AnalyticsConstants.Screen.FEATURES_LIST_SCREEN
                )
            }
        } else {
            showNoSubscriptionSnackbar()
        }
    }

    /**
     * The snackbar's restore action is the only caller of restorePurchases.
     */
    private fun showAlreadyPurchasedSnackbar() {
        Snackbars.makeAccentSnackbarFromResId(
            this,
            binding.rootView,
            R.string.subscription_purchased_already,
            Snackbar.LENGTH_LONG
        ).setAction(R.string.shortcuts_restore_button) { restorePurchases() }.show()
    }

    private fun showNoSubscriptionSnackbar() {
        Snackbars.makeAccentSnackbarFromResId(
            this,
            binding.rootView,
            R.string.no_subscription_found_snackbar,
            Snackbar.LENGTH_SHORT
        ).show()
    }

    /**
     * Builds a two-line label made of the price, a newline and the per-month suffix. For example,
     * the price "4.99" becomes "4.99" followed by the suffix on the next line.
     */
    private fun setMonthlyPriceText(price: String) {
        val monthlySlashPeriod = getString(R.string.premium_price_plan_button_per_month)
        val fullLabel: SpannableStringBuilder = SpannableStringBuilder(
            price
                    + "\n"
                    + monthlySlashPeriod
        )
        // The price part is sized at 16 and the suffix at 12; the true flag makes both sizes
        // density-independent.
        val textWithMainSpan: SpannableStringBuilder = SpannableUtils.applySpan(
            fullLabel,
            price,
            AbsoluteSizeSpan(16, true)
        )
        val textWithAdditionalSpan: SpannableStringBuilder = SpannableUtils.applySpan(
            textWithMainSpan,
            monthlySlashPeriod,
            AbsoluteSizeSpan(12, true)
        )

        binding.monthlySubscriptionButton.text = textWithAdditionalSpan
    }

    private fun showSubscribeBanner() {
        binding.titleSubscribeNow.text = getString(R.string.termius_subscribe_now_title)
        binding.oneSubscriptionText.text = getString(R.string.access_all_features)
        binding.buyButtonsFlow.visibility = View.VISIBLE
        binding.saveTitle.visibility = View.VISIBLE
        // INVISIBLE keeps the button's layout space, unlike GONE, so the banner layout does not
        // shift between the two modes.
        binding.createAccountButton.visibility = View.INVISIBLE
    }

    private fun showTrialBanner() {
        binding.titleSubscribeNow.text = getString(R.string.termius_try_now_title)
        binding.oneSubscriptionText.text = getString(R.string.access_all_features_trial)
        binding.buyButtonsFlow.visibility = View.INVISIBLE
        binding.saveTitle.visibility = View.INVISIBLE
        binding.createAccountButton.visibility = View.VISIBLE
    }

    /**
     * Mirrors setMonthlyPriceText, but uses the per-year suffix and writes to the yearly button.
     */
    private fun setYearlyPriceText(price: String) {
        val yearlySlashPeriod = getString(R.string.premium_price_plan_button_per_year)
        val fullLabel: SpannableStringBuilder = SpannableStringBuilder(
            price
                    + "\n"
                    + yearlySlashPeriod
        )
        val textWithMainSpan: SpannableStringBuilder = SpannableUtils.applySpan(
            fullLabel,
            price,
            AbsoluteSizeSpan(16, true)
        )
        val textWithAdditionalSpan: SpannableStringBuilder = SpannableUtils.applySpan(
            textWithMainSpan,
            yearlySlashPeriod,
            AbsoluteSizeSpan(12, true)
        )

        binding.yearlySubscriptionButton.text = textWithAdditionalSpan
    }

    private fun observeViewModel() {
        // The title switches to the expired text only for a trial account that is no longer
        // active; other account types keep the title set in setupToolbar.
        viewModel.userAccountType.observe(this) { userAccount ->
            if (userAccount is PremiumTrialAccount && !userAccount.isActive) {
                supportActionBar?.setTitle(R.string.termius_premium_features_action_bar_title_expired)
            }
        }

        // Each price update rewrites both button labels and the discount label together.
        viewModel.billingPrices.observe(this) { prices ->
            setYearlyPriceText(prices.yearlyPrice)
            setMonthlyPriceText(prices.monthlyPrice)
            setDiscountLabel(prices.discount)
        }

        viewModel.features.observe(this) {
            featuresAdapter.setItems(it)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Detaching before attaching again keeps only one attachment active, and attaching
        // re-reads the column width for the new configuration.
        promoColumnsHelper.detach()
        promoColumnsHelper.attach(
            this,
            binding.featuresRecyclerView,
            resources.getDimensionPixelSize(
                R.dimen.termius_premium_features_promo_column_width
            )
        )
    }

    /**
     * The discount integer fills the format argument of the discount_label string.
     */
    private fun setDiscountLabel(discount: Int) {
        binding.saveTitle.text = getString(R.string.discount_label, discount)
    }
}
