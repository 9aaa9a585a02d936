/*
 * Shows the Pro plan overview with a try-for-free button and a feature comparison list read from a
 * raw JSON resource, acting as a Moxy view that carries out the presenter's UI commands and
 * reports user actions and loaded data back to it. Billing setup starts in onViewCreated, and when
 * the billing listener reports success, the yearly and monthly prices are read and sent to the
 * presenter, or a failure is reported. Each view command is wrapped in whenStarted, and the
 * binding exists only between onCreateView and onDestroyView. System back presses and the toolbar
 * back button both go to presenter.onBackPressed.
 */
package com.server.auditor.ssh.client.fragments

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager
import billing.BillingHelper
import billing.BillingListener
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.ComparisonRowModel
import com.server.auditor.ssh.client.navigation.PriceFormatter
import com.server.auditor.ssh.client.presenters.premium.trial.TermiusProPlanOverviewToSignUpPresenter
import app.billing.ComparisonAdapter
import app.billing.FeatureItem
import app.ui.binding.PlanOverviewToSignUpBinding
import directions.TermiusProPlanOverviewToSignUpDirections
import ui.fragments.whenStarted
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.mvp.PlanComparisonView
import androidx.transition.AutoTransition
import java.io.IOException
import java.io.InputStream

class TermiusProPlanOverviewToSignUp : MvpAppCompatFragment(), PlanComparisonView {
    /**
     * Each invoke builds a new presenter; moxyPresenter calls it only when it has to create one.
     */
    private object PresenterFactory : () -> TermiusProPlanOverviewToSignUpPresenter {
        override fun invoke(): TermiusProPlanOverviewToSignUpPresenter {
            return TermiusProPlanOverviewToSignUpPresenter()
        }
    }

    private val presenter by moxyPresenter(factory = PresenterFactory)

    private lateinit var backPressedCallback: OnBackPressedCallback

    /**
     * Nullable so it can be dropped in onDestroyView; requireBinding throws IllegalStateException
     * while it is null.
     */
    private var _binding: PlanOverviewToSignUpBinding? = null

    private lateinit var billingHelper: BillingHelper

    private val planFeatureAdapter = ComparisonAdapter()

    /**
     * Resolved on first access and then cached. requireView throws if this is first read before
     * onCreateView has returned a view.
     */
    private val parentViewGroup by lazy {
        requireView().parent as ViewGroup
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Passing the fragment as lifecycle owner makes the dispatcher call this only while the
        // fragment is at least started; it is also removed in onDetach.
        backPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            requirePresenter().onBackPressed()
        }.apply { isEnabled = true }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PlanOverviewToSignUpBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        // Cleared before super so no view command touches the old view hierarchy.
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        backPressedCallback.remove()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBillingHelper()
    }

    private val billingListener = object : BillingListener {
        override fun onBillingInitSuccess() {
            requestBillingPrice()
        }

        // Init failure does nothing here, so the presenter gets neither a price success nor a
        // failure on this path.
        override fun onBillingInitFailed() = Unit
    }

    private fun initBillingHelper() {
        billingHelper = BillingHelper(requireActivity(), billingListener)
    }

    private fun requestBillingPrice() {
        whenStarted {
            // TextUtils.isEmpty treats both null and "" as empty, so a missing price counts as
            // absent.
            val isAnnualPriceExist = !TextUtils.isEmpty(
                billingHelper.getPrice(
                    "yearly"
                )
            )

            val isMonthlyPriceExist = !TextUtils.isEmpty(
                billingHelper.getPrice(
                    "monthly"
                )
            )

            // Both prices must be present; if only one exists, the failure path is taken.
            if (isAnnualPriceExist && isMonthlyPriceExist) {
                // Currency comes from the yearly product only. Arguments are passed as currency,
                // monthly price, annual price, in that order.
                val annualProduct = billingHelper.getPriceInfo("yearly")
                val monthlyProduct = billingHelper.getPriceInfo("monthly")
                requirePresenter().onObtainBillingPriceSuccess(
                    annualProduct.currency,
                    monthlyProduct.price,
                    annualProduct.price
                )
            } else {
                requirePresenter().onObtainBillingPriceFailed()
            }
        }
    }

    private fun requireBinding(): PlanOverviewToSignUpBinding {
        return _binding ?: throw IllegalStateException()
    }

    private fun requireParentViewGroup(): ViewGroup {
        return parentViewGroup
    }

    private fun requirePresenter(): TermiusProPlanOverviewToSignUpPresenter {
        return presenter
    }

    override fun initView() = whenStarted {
        requireBinding().dialogTitle.actionBarTitle.text = getString(
            R.string.welcome_to_termius_try_pro_title
        )
        requireBinding().dialogTitle.actionBarBackButton.setOnClickListener { requirePresenter().onBackPressed() }

        // Show try for free button.
        requireBinding().proPlanSlide.tryForFreeButton.visibility = View.VISIBLE
        // Only the try-for-free button stays visible; the label and both purchase buttons are
        // hidden in this flow.
        requireBinding().proPlanSlide.recommendedLabel.visibility = View.GONE
        requireBinding().proPlanSlide.buyYearlyButton.visibility = View.GONE
        requireBinding().proPlanSlide.buyMonthlyButton.visibility = View.GONE

        requireBinding().featureComparingCard.featuresComparisonRecyclerView.layoutManager =
            LinearLayoutManager(requireContext())

        requireBinding().featureComparingCard.featuresComparisonRecyclerView.adapter = planFeatureAdapter

        requireBinding().proPlanSlide.tryForFreeButton.setOnClickListener {
            requirePresenter().onTryForFreePressed()
        }
    }

    override fun updateFeatureComparisonAnnuallyPriceLabel(
        currencySymbol: String,
        annuallyPrice: String,
    ) = whenStarted {
        val formattedPrice = PriceFormatter.format(
            currencySymbol,
            annuallyPrice
        )

        requireBinding().featureComparingCard.proPlanPrice.text = getString(
            R.string.pro_plan_overview_annually_price_from,
            formattedPrice
        )
        // Safe call because this view may be absent from some layouts. It gets the raw price,
        // while the card above shows the formatted one.
        requireBinding().proPlanSlide.annuallyPrice?.text = annuallyPrice
    }

    override fun tryToObtainPlanFeatureComparisonList() = whenStarted {
        try {
            // A missing resource is reported as not found, while malformed JSON or a read error is
            // reported as a generic comparison error.
            val stream: InputStream = resources.openRawResource(R.raw.plan_feature_comparison)
            val planFeatures = Json.decodeFromStream<List<ComparisonRowModel>>(stream)
            requirePresenter().onPlanFeaturesComparisonObtained(planFeatures)
        } catch (e: Resources.NotFoundException) {
            requirePresenter().onPlanFeaturesComparisonNotFound()
        } catch (e: SerializationException) {
            requirePresenter().onPlanFeaturesComparisonError()
        } catch (e: IOException) {
            requirePresenter().onPlanFeaturesComparisonError()
        }
    }

    override fun navigateBack() = whenStarted {
        findNavController().popBackStack()
    }

    override fun updatePlanFeatureComparisonListVisibility(visible: Boolean) = whenStarted {
        // Animates the next layout change under the parent, so the card fades or slides instead of
        // popping in or out.
        TransitionManager.beginDelayedTransition(requireParentViewGroup(), AutoTransition())
        requireBinding().featureComparingCard.root.visibility = if (visible) {
            View.VISIBLE
        } else View.GONE
    }

    override fun updateContentLoadingProgress(show: Boolean) = whenStarted {
        // Same transition setup, so the progress bar's show or hide is animated together with
        // other layout changes.
        TransitionManager.beginDelayedTransition(requireParentViewGroup(), AutoTransition())
        if (show) {
            requireBinding().progressBar.show()
        } else {
            requireBinding().progressBar.hide()
        }
    }

    override fun updatePlanFeatureComparisonList(features: List<FeatureItem>) = whenStarted {
        // Replaces the adapter's items; the adapter was attached to the RecyclerView in initView.
        planFeatureAdapter.setItems(features)
    }

    override fun showSignUp() = whenStarted {
        // Goes to registration through the generated navigation action; the back callback stays
        // registered until onDetach.
        findNavController().navigate(
            TermiusProPlanOverviewToSignUpDirections.actionTermiusProPlanOverviewToSignUpToRegistration()
        )
    }
}
