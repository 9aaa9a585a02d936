/*
 * Shows a non-dismissable bottom sheet offering monthly or yearly purchase after a trial or
 * similar plan has expired. The Moxy presenter drives the screen by calling the view methods, each
 * of which defers its work through lifecycleScope.launchWhenCreated. BillingHelper is created in
 * onViewCreated, gets this fragment as a callback between onStart and onStop, and reports
 * connection and completed purchases through billingListener. Prices are loaded once billing
 * connects, handed to the presenter, and come back as label updates. The sheet closes only through
 * closeFlow or navigateToPlanOverviewScreen.
 */
package fragments.premium.trial

import analytics.AnalyticsConstants
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import billing.BillingHelper
import billing.BillingListener
import billing.SkuMapper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.Callback
import com.server.auditor.ssh.client.navigation.PriceFormatter
import com.server.auditor.ssh.client.navigation.ProTrialExpiredActivity
import com.server.auditor.ssh.client.presenters.premium.trial.PreviewProTrialExpiredPresenter
import com.server.auditor.ssh.client.synchronization.SubscriptionRestoredEvent
import app.ui.binding.PreviewProTrialExpiredBinding
import moxy.MvpBottomSheetDialogFragment
import moxy.ktx.MoxyKtxDelegate
import ixtelix.ExpiredScreenResolver.ExpiredState
import app.account.view.PreviewProTrialExpiredView
import app.util.Snackbars

/**
 * The callback is invoked by closeFlow just before the sheet dismisses itself.
 */
class PreviewProTrialExpiredDialog(
        private val callback: Callback
) : MvpBottomSheetDialogFragment(), PreviewProTrialExpiredView, BillingHelper.BillingCallback {

    /**
     * Forwards billing events to the presenter; onBillingConnected is what triggers the price
     * lookup, so labels stay at their layout defaults until billing connects.
     */
    private val billingListener: BillingListener = object : BillingListener {

        override fun onPurchaseCompleted() = presenter.onSubscriptionPurchased()

        override fun onBillingConnected() {
            prepareBillingPrice()
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView; the getter throws IllegalStateException
     * on any read outside that window.
     */
    private var binding: PreviewProTrialExpiredBinding? = null
        get() {
            if (field != null) return field
            throw IllegalStateException()
        }
    /**
     * Assigned in onViewCreated, which runs before onStart, so the addListener call in onStart
     * finds it initialized.
     */
    private lateinit var billingHelper: BillingHelper

    /**
     * The presenter is keyed by class name so Moxy can hand the same instance back to a recreated
     * fragment.
     */
    private val presenterDelegate = MoxyKtxDelegate(mvpDelegate, PreviewProTrialExpiredPresenter::class.java.name + ".presenter") {
        PreviewProTrialExpiredPresenter()
    }

    private val presenter: PreviewProTrialExpiredPresenter by presenterDelegate

    /**
     * Back presses, outside taps, cancel, dragging and hiding are all disabled, so the user cannot
     * leave the sheet without going through one of the presenter-driven exits.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BackPressDisabledDialog(requireContext(), theme)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val behavior = dialog.behavior
        behavior.isDraggable = false
        behavior.isHideable = false
        behavior.skipCollapsed = false
        behavior.state = 3
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = PreviewProTrialExpiredBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the view hierarchy is not held after destruction; coroutines resumed later
        // would hit the throwing getter.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Paired with removeListener in onStop, so billing callbacks only arrive while the
        // fragment is started.
        billingHelper.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        billingHelper.removeListener(this)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initBillingHelper()
    }

    private fun requireBinding(): PreviewProTrialExpiredBinding {
        return requireNotNull(binding)
    }

    private fun initBillingHelper() {
        billingHelper = BillingHelper(requireActivity(), billingListener)
    }

    // Starts the purchase only while no subscription is active; otherwise reports the existing one.
    private fun processPendingPurchase(skuId: String) {
        if (billingHelper.isBillingAvailable()) {
            val subscriptionToken = billingHelper.getSubscriptionToken()

            if (subscriptionToken.isNullOrEmpty()) {
                val purchaseToken = billingHelper.getPurchaseToken(skuId)

                if (!purchaseToken.isNullOrEmpty()) {
                    billingHelper.purchaseSubscription(skuId, AnalyticsConstants.PurchaseSource.TRIAL_EXPIRED_SCREEN)

                    return
                }
            }
        }

        // Reached whenever the purchase branch did not return, including when billing is
        // unavailable.
        if (!TextUtils.isEmpty(billingHelper.getSubscriptionToken())) {
            presenter.onSubscriptionAlreadyExistError()
        }
    }

    private fun initViews() {
        setupBuyMonthlyButton()
        setupBuyYearlyButton()
        setupRestoreButton()
    }

    private fun setupBuyMonthlyButton() {
        requireBinding().buyMonthlyButton.setOnClickListener { presenter.onBuyMonthlyButtonClicked() }
    }

    private fun setupBuyYearlyButton() {
        requireBinding().buyYearlyButton.setOnClickListener { presenter.onBuyYearlyButtonClicked() }
    }

    private fun setupRestoreButton() {
        requireBinding().learnMoreButton.setOnClickListener { presenter.onLearnMoreButtonClicked() }
    }

    /**
     * Only "success", "failed" and "offline" reach the presenter; any other value is ignored.
     */
    private fun observeSubscriptionState() {
        presenter.bulkAccountResult.observe(this) { result ->
            when (result) {
                "success" -> presenter.onFetchAccountDetailsSuccess()
                "failed", "offline" -> presenter.onFetchAccountDetailsFailed()
                else -> Unit
            }
        }
    }

    /**
     * Needs purchase tokens for both plans; if either one is empty the presenter is told that
     * pricing failed. The currency is read from the yearly price info alone and is applied to both
     * prices.
     */
    private fun prepareBillingPrice() {
        lifecycleScope.launchWhenCreated {
            val yearlyPurchaseToken = billingHelper.getPurchaseToken("yearly")
            val monthlyPurchaseToken = billingHelper.getPurchaseToken("monthly")

            if (!TextUtils.isEmpty(yearlyPurchaseToken)
                && !TextUtils.isEmpty(monthlyPurchaseToken)
            ) {
                val yearly = billingHelper.getPriceInfo("yearly")
                val monthly = billingHelper.getPriceInfo("monthly")
                val currencySymbol = yearly.currency
                presenter.onObtainBillingPriceSuccess(currencySymbol, monthly.price, yearly.price)
            } else presenter.onObtainBillingPriceFailed()
        }
    }

    override fun buyMonthlySubscription() {
        // launchWhenCreated suspends the block until the lifecycle is at least CREATED, so calls
        // the presenter makes early are delayed rather than dropped.
        lifecycleScope.launchWhenCreated {
            processPendingPurchase("monthly")
        }
    }

    override fun updateDiscountLabelVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenCreated {
            requireBinding().discountLabel.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun updateBuyMonthlyButtonLabel(currencySymbol: String, monthlyPrice: String) {
        lifecycleScope.launchWhenCreated {
            // The formatted price fills the per-month string resource, which supplies the rest of
            // the label text.
            val withoutDiscount = PriceFormatter.format(currencySymbol, monthlyPrice)
            requireBinding().buyMonthlyButton.text = getString(R.string.price_per_month, withoutDiscount)
        }
    }

    override fun navigateToPlanOverviewScreen() {
        lifecycleScope.launchWhenCreated {
            ProTrialExpiredActivity.start(requireContext(), AnalyticsConstants.ChoosePlanSource.TRIAL_EXPIRED)
            // Dismisses after starting the activity, so the plan overview replaces this sheet.
            dismiss()
        }
    }

    override fun showRestoreRequiredAlert() {
        lifecycleScope.launchWhenCreated {
            // Anchored to the dialog window's decor view so the snackbar shows above the sheet; if
            // there is no window, nothing is shown.
            dialog?.window?.decorView?.let {
                Snackbars.makeAccentSnackbarFromResId(requireContext(), it, R.string.subscription_purchased_already, Snackbar.LENGTH_LONG)
                        .setAction(R.string.shortcuts_restore_button) { presenter.onRestoreButtonClicked() }
                        .show()
            }
        }
    }

    override fun showRestoreSubscriptionErrorMessage() {
        lifecycleScope.launchWhenCreated {
            dialog?.window?.decorView?.let {
                Snackbars.makeAccentSnackbarFromResId(requireContext(), it, R.string.no_subscription_found_snackbar, Snackbar.LENGTH_SHORT)
                        .show()
            }
        }
    }

    override fun buyYearlySubscription() {
        lifecycleScope.launchWhenCreated {
            processPendingPurchase("yearly")
        }
    }

    override fun updateDiscountLabel(percent: Int) {
        lifecycleScope.launchWhenCreated {
            requireBinding().discountLabel.text = getString(R.string.discount_label, percent)
        }
    }

    override fun updateBuyYearlyButtonLabel(currencySymbol: String, yearlyPrice: String) {
        lifecycleScope.launchWhenCreated {
            val withoutDiscount = PriceFormatter.format(currencySymbol, yearlyPrice)
            requireBinding().buyYearlyButton.text = getString(R.string.price_per_year, withoutDiscount)
        }
    }

    override fun restoreSubscription() {
        // Needs both a subscription token and a non-empty SKU; otherwise the presenter is told the
        // restore failed. A SKU whose mapped type is "old" takes the separate restore path. Any
        // other type is purchased again under its mapped type, using the trial-expired purchase
        // source.
        lifecycleScope.launchWhenCreated {
            val token = billingHelper.getSubscriptionToken()
            val sku = billingHelper.getSku()
            val skuType = SkuMapper.getSkuType(sku)

            if (!token.isNullOrEmpty() && sku.isNotEmpty()) {
                if (skuType == "old") {
                    billingHelper.restoreOldSubscription()
                } else {
                    billingHelper.purchaseSubscription(skuType, AnalyticsConstants.PurchaseSource.TRIAL_EXPIRED_SCREEN)
                }
            } else presenter.onRestoreSubscriptionFailed()
        }
    }

    /**
     * Sets the title, then attaches the account-result observer and the button listeners. Buttons
     * do nothing until the presenter calls this.
     */
    override fun initView(expiredScreenType: ExpiredState) {
        lifecycleScope.launchWhenCreated {
            showExpiredTitle(expiredScreenType)
            observeSubscriptionState()
            initViews()
        }
    }

    private fun showExpiredTitle(expiredScreenType: ExpiredState) {
        // Only the two GitHub states get their own titles; every other ExpiredState uses the
        // generic expired-trial title.
        val message = when(expiredScreenType) {
            ExpiredState.GithubStudentState.INSTANCE -> R.string.github_student_account_type_expired_title
            ExpiredState.GithubTeacherState.INSTANCE -> R.string.github_teacher_account_type_expired_title
            else -> R.string.your_pro_trial_has_expired_title
        }
        requireBinding().title.setText(message)
    }

    override fun closeFlow() {
        lifecycleScope.launchWhenCreated {
            // The callback runs before dismiss, while the fragment is still attached.
            callback.call()
            dismiss()
        }
    }

    /**
     * Delivered through EventBus; it treats a restored subscription the same way as a completed
     * purchase.
     */
    @org.greenrobot.eventbus.Subscribe
    override fun onSubscriptionUpdated(event: SubscriptionRestoredEvent) {
        lifecycleScope.launchWhenCreated {
            presenter.onSubscriptionPurchased()
        }
    }

    private class BackPressDisabledDialog(
        context: Context, theme: Int
    ) : BottomSheetDialog(context, theme) {
        /**
         * Left empty so the system back button cannot close the sheet.
         */
        override fun onBackPressed() {}
    }

    companion object {
    }
}
