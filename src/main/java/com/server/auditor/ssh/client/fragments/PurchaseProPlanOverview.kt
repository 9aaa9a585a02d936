/*
 * Shows the pro-plan purchase overview and picks its dialog title and request description from the
 * navigation source in the nav arguments. The presenter is built from the same arguments and
 * drives the screen through closeScreen and navigateBackWithResult. Both wait until the fragment
 * is started; the result travels as a boolean in the previous back-stack entry's saved state.
 */
package com.server.auditor.ssh.client.fragments

import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.navigation.ChoosePlanNavigationSource
import com.server.auditor.ssh.client.presenters.PurchaseProPlanOverviewPresenter
import analytics.AnalyticsConstants
import navargs.PurchaseProPlanOverviewArgs
import app.mvp.PurchaseProPlanOverviewView
import moxy.ktx.moxyPresenter
import android.view.View

class PurchaseProPlanOverview : AbstractPlanOverviewFragment<PurchaseProPlanOverviewPresenter>(),
    PurchaseProPlanOverviewView {

    private val args: PurchaseProPlanOverviewArgs by navArgs()

    /** The screen that waits for the chosen plan (back up and sync); null when none does. */
    private val navigationSource: ChoosePlanNavigationSource?
        get() = args.navigationSource

    /**
     * Enum valueOf throws IllegalArgumentException when destinationAvoSource matches no
     * ChoosePlanSource constant, so the presenter cannot be created from a bad argument.
     */
    override val presenter: PurchaseProPlanOverviewPresenter by moxyPresenter {
        PurchaseProPlanOverviewPresenter(
            args.navigationSource,
            AnalyticsConstants.ChoosePlanSource.valueOf(args.destinationAvoSource)
        )
    }

    override fun getDialogTitle(): String {
        // Quick import and back up and sync share the upgrade title; any other source, null
        // included, gets the purchase title.
        val resource = when (navigationSource) {
            ChoosePlanNavigationSource.QuickImportNavSource,
            ChoosePlanNavigationSource.BackUpAndSyncNavSource -> R.string.upgrade_now_title
            else -> R.string.purchase_pro_plan_now_title
        }

        return getString(resource)
    }

    override fun getTitleText(): String {
        return when (navigationSource) {
            ChoosePlanNavigationSource.QuickImportNavSource -> getString(R.string.choose_plan_quick_import_request_description)
            ChoosePlanNavigationSource.BackUpAndSyncNavSource -> getString(R.string.choose_plan_back_up_and_sync_request_description)
            else -> ""
        }
    }

    override fun setupTitle() {
        super.setupTitle()

        // Runs after super so it checks the text the base setup left; empty text uses GONE so the
        // view takes no space.
        binding.planOverviewDescription.visibility = when {
            binding.planOverviewDescription.text.isNotEmpty() -> View.VISIBLE
            else -> View.GONE
        }
    }

    override fun closeScreen() {
        // launchWhenStarted suspends until the lifecycle reaches STARTED, so a call made while
        // stopped finishes the activity only once the screen is started again.
        lifecycleScope.launchWhenStarted {
            requireActivity().finish()
        }
    }

    override fun navigateBackWithResult(hasTrialRequest: Boolean) {
        lifecycleScope.launchWhenStarted {
            val navController = findNavController()

            val previousBackStackEntry = navController.previousBackStackEntry
            // With no previous entry the safe calls skip storing; otherwise that screen reads the
            // flag from its own savedStateHandle under this key.
            previousBackStackEntry?.savedStateHandle?.set(
                "CHOOSE_PLAN_RESULT_CODE_KEY",
                hasTrialRequest
            )
            // Finish the host activity when there is nothing to pop back to
            if (!navController.popBackStack()) closeScreen()
        }
    }

    companion object
}
