/*
 * Chooses and opens the screen for an expired subscription, and tells the caller whether it
 * requested one. handleExpiredSubscription gets a state from ExpiredScreenResolver, which is built
 * on the key-value repository. Depending on that state it opens a dialog, replaces the activity
 * with TeamSubscriptionExpiredActivity, or does nothing. Both dialog helpers share a process-wide
 * flag on TermiusApplication, so a second expiry dialog is skipped while one is marked as showing.
 */
@file:JvmName("SubscriptionExpiryHelper")

package com.server.auditor.ssh.client.navigation

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import kotlinx.coroutines.launch
import fragments.premium.trial.PreviewProTrialExpiredDialog
import ixtelix.ExpiredScreenResolver
import app.dialogs.ixtelix.PreviewIxteLixExpiredDialog

/**
 * Handed to each dialog so that its callback clears the shared flag, letting a later call show a
 * dialog again.
 */
val disableProTrialAction = object : Callback {
    override fun call() {
        TermiusApplication.setTrialExpiredDialogShowing(false)
    }
}

fun handleExpiredSubscription(
    activity: FragmentActivity,
    insensitiveKeyValueRepository: InsensitiveKeyValueRepository = TermiusStorage.getInstance().insensitiveKeyValueRepository,
): Boolean {
    val expiredScreenResolver = ExpiredScreenResolver(insensitiveKeyValueRepository)
    // True means a screen was requested; the dialog coroutines may still skip showing it.
    var result = false
    // A missing key reads as false, so the trial states below show their dialog unless true was
    // stored.
    val isTrialPromoShowed = insensitiveKeyValueRepository.getBoolean("IS_TRIAL_PROMO_SHOWED", false)

    when (expiredScreenResolver.getExpiredState()) {

        is ExpiredScreenResolver.ExpiredState.ExpiredProPaidAndTrialTeamOwner -> {
            openIxteLixExpiredDialog(activity)
            result = true
        }

        is ExpiredScreenResolver.ExpiredState.ExpiredTrialTeamOwner -> {
            openIxteLixExpiredDialog(activity)
            result = true
        }

        ExpiredScreenResolver.ExpiredState.TeamMemberState.INSTANCE,
        ExpiredScreenResolver.ExpiredState.TeamOwnerState.INSTANCE -> {
            val intent = Intent(activity, TeamSubscriptionExpiredActivity::class.java)
            // finish() removes the calling activity as well, so Back does not return to it.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(intent)
            activity.finish()
            result = true
        }

        ExpiredScreenResolver.ExpiredState.GithubStudentState.INSTANCE,
        ExpiredScreenResolver.ExpiredState.GithubTeacherState.INSTANCE,
        ExpiredScreenResolver.ExpiredState.TrialState.INSTANCE -> {
            // Once the promo is marked shown, these states return false and the caller continues
            // normally.
            if (isTrialPromoShowed.not()) {
                openProTrialExpiredDialog(activity)
                result = true
            }
        }

        // Leaves result false.
        ExpiredScreenResolver.ExpiredState.PremiumState.INSTANCE,
        ExpiredScreenResolver.ExpiredState.UnknownState.INSTANCE -> {
            /* nothing */
        }

    }

    return result
}

private fun openProTrialExpiredDialog(activity: FragmentActivity) {
    activity.lifecycleScope.launch {
        // Showing a DialogFragment after state is saved makes FragmentManager throw, so the dialog
        // is shown only once the activity is at least STARTED.
        if (activity.lifecycle.currentState >= Lifecycle.State.STARTED) {
            if (!TermiusApplication.isTrialExpiredDialogShowing()) {
                val trialDialog = PreviewProTrialExpiredDialog(disableProTrialAction)
                trialDialog.show(activity.supportFragmentManager, "PreviewPremiumTrialExpiredDialogTag")
                // Set after show, so repeat calls made before the callback runs see true and
                // return.
                TermiusApplication.setTrialExpiredDialogShowing(true)
            }
        }
    }
}

/**
 * Same guards as openProTrialExpiredDialog, with a different dialog class and tag.
 */
private fun openIxteLixExpiredDialog(activity: FragmentActivity) {
    activity.lifecycleScope.launch {
        if (activity.lifecycle.currentState >= Lifecycle.State.STARTED) {
            if (!TermiusApplication.isTrialExpiredDialogShowing()) {
                val trialDialog = PreviewIxteLixExpiredDialog(disableProTrialAction)
                trialDialog.show(activity.supportFragmentManager, "PreviewTrialExpiredDialogTag")
                TermiusApplication.setTrialExpiredDialogShowing(true)
            }
        }
    }
}
