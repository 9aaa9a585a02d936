/*
 * Hosts the flow shown when a Pro trial has expired. start() sets the application's expired-screen
 * flag, packs the plan source into navigation arguments and launches the activity. onCreate
 * inflates the flow graph and hands it those extras, and onDestroy clears the flag again. While
 * the activity is alive, it forwards the view model's bulk account status back to the view model
 * as a success or a failure.
 */
package com.server.auditor.ssh.client.navigation

import analytics.AnalyticsConstants
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.presenters.premium.trial.ProTrialExpiredViewModel
import fragments.premium.trial.ProTrialExpiredPlanOverviewArgs

class ProTrialExpiredActivity : TransparentStatusBarActivity() {

    private val viewModel: ProTrialExpiredViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate and setContentView, so the screen is laid out in the
        // chosen orientation from the start.
        applyOrientation()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.expired_subscription_nav_container)

        val args = intent.extras

        with((supportFragmentManager.findFragmentById(R.id.main_content) as NavHostFragment)) {
            val inflater = navController.navInflater
            val graph = inflater.inflate(R.navigation.pro_trial_expired_flow)
            // The intent extras built in start() become the start destination's arguments, which
            // carry the plan source.
            navController.setGraph(graph, args)
        }

        observeBulkAccount()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the flag set in start().
        TermiusApplication.setExpiredScreenShowing(false)
    }

    private fun observeBulkAccount() {
        // Any status not matched below is ignored as well.
        viewModel.bulkAccountLiveData.observe(this@ProTrialExpiredActivity) { status ->
            // "processing" and "" leave the flow unchanged
            when (status) {
                "success" -> viewModel.onFetchAccountDetailsSuccess()
                "failed",
                "offline" -> viewModel.onFetchAccountDetailsFailed()
            }
        }
    }

    private fun applyOrientation() {
        // Tablets may rotate freely, while phones are locked to portrait.
        requestedOrientation = if (resources.getBoolean(R.bool.isTablet)) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    companion object {
        fun start(context: Context, choosePlanSource: AnalyticsConstants.ChoosePlanSource) {
            TermiusApplication.setExpiredScreenShowing(true)
            // The source is passed as its enum name string.
            val bundle = ProTrialExpiredPlanOverviewArgs
                .Builder(choosePlanSource.name)
                .build()
                .toBundle()
            val intent = Intent(context, ProTrialExpiredActivity::class.java)
                .putExtras(bundle)
            context.startActivity(intent)
        }
    }

}
