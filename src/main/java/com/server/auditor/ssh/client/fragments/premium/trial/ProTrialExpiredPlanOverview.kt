/*
 * Shows the paywall-style plan overview after a pro trial has expired, building on
 * AbstractPlanOverviewFragment with a presenter created from a navigation argument. It observes a
 * subscription status held in an activity-scoped view model and forwards Active or Inactive to the
 * presenter. The presenter then drives the view to open the trial extension promotion or to finish
 * the activity. System back is routed to the subscribe action, and the dialog title depends on a
 * stored preference.
 */
package com.server.auditor.ssh.client.fragments.premium.trial

import android.content.Context
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import analytics.AnalyticsConstants
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.fragments.AbstractPlanOverviewFragment
import com.server.auditor.ssh.client.presenters.premium.trial.ProTrialExpiredPlanOverviewPresenter
import com.server.auditor.ssh.client.presenters.premium.trial.ProTrialExpiredViewModel
import app.account.view.PaywallView
import moxy.ktx.moxyPresenter
import fragments.premium.trial.ProTrialExpiredPlanOverviewArgs
import fragments.premium.trial.ProTrialExpiredPlanOverviewDirections

class ProTrialExpiredPlanOverview : AbstractPlanOverviewFragment<ProTrialExpiredPlanOverviewPresenter>(), PaywallView {

    private lateinit var onBackPressedCallback: OnBackPressedCallback
    /**
     * destinationAvoSource must exactly match a ChoosePlanSource constant name; valueOf throws
     * IllegalArgumentException otherwise, when the presenter is first created.
     */
    private val args by navArgs<ProTrialExpiredPlanOverviewArgs>()

    /**
     * Scoped to the activity, so this instance is shared with other fragments of the same activity
     * and status changes made there reach this screen.
     */
    private val viewModel: ProTrialExpiredViewModel by activityViewModels()

    override val presenter by moxyPresenter {
        ProTrialExpiredPlanOverviewPresenter(
            AnalyticsConstants.ChoosePlanSource.valueOf(args.destinationAvoSource)
        )
    }

    private fun observeSubscriptionStatus() {
        // Tied to the view lifecycle, so the observer is dropped at onDestroyView and a new view
        // registers afresh, receiving the latest value again.
        viewModel.subscriptionStatusLiveData.observe(viewLifecycleOwner) {
            if (it == ProTrialExpiredViewModel.Status.Active) {
                presenter.onSubscriptionActive()
            } else if (it == ProTrialExpiredViewModel.Status.Inactive) {
                presenter.onDetachedFromTrial()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            // Back does not pop this screen; it is treated as pressing subscribe.
            presenter.onSubscribeClicked()
        }.apply {
            isEnabled = true
        }
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun getTitleText(): String =
        getString(R.string.plan_overview_premium_trial_description)

    override fun navigateToProTrialExtensionPromotionScreen() {
        lifecycleScope.launchWhenStarted {
            findNavController()
                .navigate(
                    ProTrialExpiredPlanOverviewDirections.actionToProTrialExtensionPromotion()
                )
        }
    }

    override fun closeFlow() {
        lifecycleScope.launchWhenStarted {
            // Finishes the whole host activity, ending the flow rather than just leaving this
            // destination.
            requireActivity().finish()
        }
    }

    /**
     * The stored screen type picks the title: "GITHUB_TEACHER" gives the teacher title, while a
     * missing key or any unmatched value falls to the generic trial-expired title.
     */
    override fun getDialogTitle(): String = getString(
        when (AppStorage.getInstance().preferences.getString("expired_screen_type", "") as String) {
            "GITHUB_STUDENT" -> R.string.github_student_account_type_expired_title
            "GITHUB_TEACHER" -> R.string.github_teacher_account_type_expired_title
            else -> R.string.your_pro_trial_has_expired_title
        }
    )

    override fun shouldShowBackButton() = false

    override fun initView() {
        // Must run once the view exists, since viewLifecycleOwner throws IllegalStateException
        // when there is no view.
        observeSubscriptionStatus()
        super.initView()
    }

    companion object
}
