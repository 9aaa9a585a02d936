/*
 * Dispatches in-app messages by their action string to one of three flows: the new crypto
 * migration screen, a confirm-access sheet, or a rate-us survey. The access and survey flows wait
 * in the activity's lifecycleScope until it is at least RESUMED. They then check settings, lock
 * state and the topmost visible fragment before showing a bottom sheet. Access requests wait in a
 * FIFO queue and are shown one at a time, guarded by grantAccessPending, while the survey chain is
 * guarded by rateUsPending. When a flow ends, the message is acknowledged through the container's
 * markInAppMessageAsForced.
 */
package inappmessage

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import androidx.navigation.fragment.NavHostFragment
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewManagerFactory
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.AppSettings
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.fragments.userprofile.UserProfileActivity
import com.server.auditor.ssh.client.navigation.ChangeEmail
import com.server.auditor.ssh.client.navigation.ChangePassword
import com.server.auditor.ssh.client.navigation.InAppMessageModel
import com.server.auditor.ssh.client.navigation.InAppMessageRouterActivity
import com.server.auditor.ssh.client.navigation.MasterPassword
import com.server.auditor.ssh.client.navigation.NotificationsFragment
import com.server.auditor.ssh.client.navigation.ProTrialExpiredActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoActivity
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.InviteColleaguesAbstract
import com.server.auditor.ssh.client.navigation.totp.ChangeEmailRequireTwoFactorCode
import com.server.auditor.ssh.client.navigation.totp.ChangePasswordRequireTwoFactorCode
import com.server.auditor.ssh.client.navigation.totp.LoginRequireTwoFactorCode
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import com.server.auditor.ssh.client.widget.CustomerSurveyBottomSheet
import com.server.auditor.ssh.client.widget.FeedbackBottomSheetDialog
import com.server.auditor.ssh.client.widget.InAppMessageBottomSheet
import com.server.auditor.ssh.client.widget.RateUsBottomSheet
import app.database.BaseHostsFragment
import app.editmodel.BaseHostEditorFragment
import app.confirmaccess.ConfirmAccessDialog
import app.data.PasswordFlowTracker
import survey.RateUsManager
import logging.Logger
import kotlinx.coroutines.launch
import java.util.LinkedList
import java.util.NoSuchElementException
import java.util.Queue

/**
 * Bound to one container activity: every sheet goes to its supportFragmentManager and every
 * coroutine runs in its lifecycleScope, so the pending flags and the queue live as long as this
 * router instance.
 */
class InAppMessageActionRouter(
    private val containerView: InAppMessageRouterActivity,
    private val newCryptoAnalyticsRepository: PasswordFlowTracker
) {

    /**
     * Receives every step of the rating survey (cancel, rating, feedback, review choice) and
     * answers through listener callbacks that decide which sheet opens next.
     */
    private val rateUsManager = AppServices.instance.getSyncEngine()

    /**
     * Shared by every confirm-access sheet. Confirm and remind-later only acknowledge the message.
     * Dismiss removes the shown message from the queue, clears the pending flag and routes again
     * with no new message, so the next queued request, if any, can be shown.
     */
    private val grantAccessListener =
        object : ConfirmAccessDialog.Callback {

            override fun onConfirm(inAppMessage: InAppMessageModel) {
                acknowledgeMessage(inAppMessage)
            }

            override fun onRemindLater(inAppMessage: InAppMessageModel) {
                acknowledgeMessage(inAppMessage)
            }

            override fun onDismiss(inAppMessage: InAppMessageModel) {
                // remove matches by equals; since duplicates are kept out on insert, at most one
                // queued entry matches.
                messageQueue.remove(inAppMessage)
                grantAccessPending = false
                // Passing null re-runs every gate and shows the new head of the queue without
                // adding anything.
                routeToConfirmAccess(null)
            }

        }

    /**
     * Returns the last visible fragment in the manager, searching its child manager recursively
     * when that fragment is a NavHostFragment. Returns null for a null manager or when no fragment
     * is visible.
     */
    private fun findVisibleFragment(manager: FragmentManager?): Fragment? {
        return try {
            // last with a predicate throws NoSuchElementException when nothing matches; the catch
            // below turns that into null.
            manager?.fragments?.last { it.isVisible }
        } catch (ex: NoSuchElementException) {
            null
        }.let { topFragment ->
            if (topFragment is NavHostFragment) {
                findVisibleFragment(topFragment.childFragmentManager)
            } else topFragment
        }
    }

    /**
     * Set when a confirm-access sheet is shown; while true, no further access sheet is shown and
     * the survey counts as blocked.
     */
    private var grantAccessPending = false
    /**
     * Set when the rate-us sheet is shown and cleared by finishMessage, so only one survey chain
     * runs at a time.
     */
    private var rateUsPending = false

    /**
     * Pending access requests in arrival order; the head stays queued while its sheet is shown and
     * is removed only on dismiss.
     */
    private val messageQueue: Queue<InAppMessageModel> = LinkedList()

    /**
     * Action strings other than these three fall through the when and are ignored.
     */
    fun routeMessage(inAppMessage: InAppMessageModel) {
        when (inAppMessage.action) {
            "termius-message://migrate-to-new-crypto" -> routeToNewCrypto(inAppMessage)
            "termius-message://kex" -> routeToConfirmAccess(inAppMessage)
            "termius-message://ces-survey" -> routeToCustomerSurvey(inAppMessage)
        }
    }

    private fun acknowledgeMessage(inAppMessage: InAppMessageModel) {
        containerView.markInAppMessageAsForced(inAppMessage)
    }

    /**
     * A null argument means "show the next queued request". A non-null message is enqueued only
     * after the lock and screen gates pass, so a message arriving while the app is locked or on an
     * excluded screen is not queued.
     */
    private fun routeToConfirmAccess(withNewInAppMessage: InAppMessageModel?) {
        containerView.lifecycleScope.launch {

            // Suspends until the activity reaches RESUMED, so the sheet is only shown while the
            // activity is resumed.
            containerView.lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED) {

                // When confirm access is skipped or unavailable, already queued requests are
                // dropped too, not only the new one.
                if (AppSettings.getInstance().shouldSkipConfirmAccess() || !AppSettings.getInstance().isConfirmAccessAvailable()) {
                    messageQueue.clear()
                    return@whenStateAtLeast
                }

                if (TermiusApplication.isAppLocked()) {
                    return@whenStateAtLeast
                }

                // These container activities never host the access sheet.
                when (containerView) {
                    is NewCryptoActivity,
                    is PinScreenActivity,
                    is ProTrialExpiredActivity,
                    is UserProfileActivity -> return@whenStateAtLeast
                }

                val visibleFragment = findVisibleFragment(containerView.supportFragmentManager)

                // The access request is not shown over these screens
                when (visibleFragment) {
                    is BaseHostEditorFragment,
                    is NotificationsFragment,
                    is MasterPassword,
                    is LoginRequireTwoFactorCode,
                    is ChangeEmail,
                    is ChangeEmailRequireTwoFactorCode,
                    is ChangePassword,
                    is ChangePasswordRequireTwoFactorCode,
                    is InviteColleaguesAbstract -> return@whenStateAtLeast
                }

                // Duplicates are skipped by contains (equals), so routing the same message twice
                // while it waits does not show it twice.
                withNewInAppMessage?.let {
                    if (!messageQueue.contains(withNewInAppMessage))
                        messageQueue.add(withNewInAppMessage)
                }

                val showingMessage = messageQueue.peek()
                    ?: return@whenStateAtLeast

                // Checked after enqueueing, so a blocked message stays queued and can be picked up
                // by a later call, such as the null call from onDismiss.
                if (AppServices.instance.stateHolder.isActive()) return@whenStateAtLeast
                if (grantAccessPending) return@whenStateAtLeast

                showGrantAccessSheet(showingMessage)
            }
        }
    }

    /**
     * Runs at once, without waiting for a lifecycle state. It returns silently if migration is
     * unavailable or already done; otherwise it tracks the event, opens NewCryptoActivity and
     * acknowledges the message.
     */
    private fun routeToNewCrypto(inAppMessage: InAppMessageModel) {
        if (!AppSettings.getInstance().isNewCryptoMigrationAvailable()) {
            return
        }

        if (AppSettings.getInstance().isNewCryptoMigrationDone()) {
            return
        }

        newCryptoAnalyticsRepository.trackYes()

        val intent = Intent(
            containerView,
            NewCryptoActivity::class.java
        )

        containerView.startActivity(intent)

        acknowledgeMessage(inAppMessage)
    }

    /**
     * Marks the queue as busy, so routeToConfirmAccess shows nothing more until onDismiss resets
     * the flag.
     */
    private fun showGrantAccessSheet(inAppMessage: InAppMessageModel) {
        val dialog = ConfirmAccessDialog(inAppMessage, grantAccessListener)
        dialog.show(containerView.supportFragmentManager, "GrantAccessBottomSheetDialogFragment")
        grantAccessPending = true
    }

    /**
     * The survey message is not queued: if the checks block it once the activity resumes, it is
     * simply not shown.
     */
    private fun routeToCustomerSurvey(inAppMessage: InAppMessageModel) {
        containerView.lifecycleScope.launch {
            containerView.lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED) {
                if (isRateUsBlocking()) return@whenStateAtLeast

                showRateUsSheet(inAppMessage)
            }
        }
    }

    /**
     * Returns false only when no state holder is active, no flag is set and the container is
     * SshNavigationDrawerActivity with a BaseHostsFragment visible. For example, that activity
     * showing a NotificationsFragment blocks the survey, and so does any other activity.
     */
    private fun isRateUsBlocking(): Boolean {
        if (AppServices.instance.stateHolder.isActive()) return true
        if (grantAccessPending) return true
        if (rateUsPending) return true

        return when (containerView) {
            is SshNavigationDrawerActivity -> {
                val hostsFragmentVisible = findVisibleFragment(containerView.supportFragmentManager) is BaseHostsFragment
                // An is-check on a null fragment is false, so a manager with no visible fragment
                // also blocks the survey.
                return !hostsFragmentVisible
            }
            else -> true
        }
    }

    /**
     * Public entry point that skips the checks in routeToCustomerSurvey; it sets rateUsPending
     * after showing the sheet.
     */
    fun showRateUsSheet(inAppMessage: InAppMessageModel) {
        val listener = object : RateUsBottomSheet.Listener {

            override fun onCancelled() {
                rateUsManager.onRateUsCanceled()

                finishMessage(inAppMessage)
            }

            // The primary option leads to free-text feedback: the manager's callback dismisses the
            // rating sheet, then the feedback sheet opens with the chosen option as the rating.
            override fun onPrimaryOptionSelected(option: Int, dialog: RateUsBottomSheet) {
                rateUsManager.onRateUsFeedbackRequested(object : RateUsManager.RateUsSheetFeedbackListener {

                    override fun onFeedbackRequested() {
                        dialog.dismiss()

                        showTextFeedbackSheet(option, inAppMessage)
                    }
                })
            }

            // The secondary option records the rating. onLater ends the survey, and onRated moves
            // on to the leave-review sheet.
            override fun onSecondaryOptionSelected(option: Int, dialog: RateUsBottomSheet) {
                rateUsManager.onRateUsRated(option, object : RateUsManager.RateUsSheetRatingListener {

                    override fun onLater() {
                        dialog.dismiss()

                        finishMessage(inAppMessage)
                    }

                    override fun onRated() {
                        dialog.dismiss()

                        showRateUsLeaveReviewSheet(option, inAppMessage)
                    }
                })
            }
        }

        val rateUsSheet = RateUsBottomSheet(inAppMessage, listener)
        rateUsSheet.show(containerView.supportFragmentManager, "rateUsBottomSheet")
        rateUsPending = true
    }

    /**
     * Each exit from this sheet (cancel, submit, close) ends in finishMessage, which clears
     * rateUsPending.
     */
    private fun showTextFeedbackSheet(rating: Int, inAppMessage: InAppMessageModel) {

        val callback = object : FeedbackBottomSheetDialog.FeedbackCallback {

            override fun onCancelled() {
                rateUsManager.onTextFeedbackCanceled(rating)

                finishMessage(inAppMessage)
            }

            override fun onSubmitted(message: String, dialog: FeedbackBottomSheetDialog) {
                rateUsManager.onTextFeedbackSent(rating, message, object : RateUsManager.TextFeedbackDoneListener {

                    // The message is acknowledged and the flag cleared before the thanks sheet
                    // opens, so the thanks sheet is not tracked by rateUsPending.
                    override fun onDone() {
                        finishMessage(inAppMessage)

                        showThanksSheet(inAppMessage)
                    }

                })
            }

            override fun onCloseRequested(dialog: FeedbackBottomSheetDialog) {
                rateUsManager.onTextFeedbackDismissed(rating, object : RateUsManager.TextFeedbackDismissListener {
                    override fun onDismissed() {
                        dialog.dismiss()

                        finishMessage(inAppMessage)
                    }

                })

            }
        }

        val dialog = FeedbackBottomSheetDialog(inAppMessage, callback)
        dialog.show(containerView.supportFragmentManager, "textFeedbackBottomSheet")
    }

    private fun showRateUsLeaveReviewSheet(rating: Int, inAppMessage: InAppMessageModel) {

        val listener = object : CustomerSurveyBottomSheet.Listener {
                override fun onCancelled() {
                    rateUsManager.onLeaveReviewCanceled(rating)

                    finishMessage(inAppMessage)
                }

                // Dismissal and the review launch happen in the manager's callbacks, but
                // finishMessage is called here right after onLeaveReviewConfirmed returns, not
                // inside those callbacks.
                override fun onPrimaryAction(dialog: CustomerSurveyBottomSheet) {
                    rateUsManager.onLeaveReviewConfirmed(rating, object : RateUsManager.AskLeaveReviewListener {

                        override fun onGooglePlay() {
                            dialog.dismiss()
                            openGooglePlayInAppReview()
                        }

                        override fun onG2() {
                            dialog.dismiss()
                            openG2Reviews()
                        }

                    })

                    finishMessage(inAppMessage)
                }

                override fun onSecondaryAction(dialog: CustomerSurveyBottomSheet) {
                    rateUsManager.onLeaveReviewDeclined(rating, object : RateUsManager.AskLeaveReviewDeclineListener {

                        override fun onDeclined() {
                            dialog.dismiss()

                            finishMessage(inAppMessage)
                        }

                    })
                }

        }

        val dialog = CustomerSurveyBottomSheet(inAppMessage, listener)
        dialog.show(containerView.supportFragmentManager, "RateUsAskLeaveReviewBottomSheetDialog")
    }

    /**
     * This sheet only dismisses itself on close; it does not touch the flags or the
     * acknowledgement.
     */
    private fun showThanksSheet(inAppMessage: InAppMessageModel) {
        val closeListener = object: InAppMessageBottomSheet.CloseListener {
            override fun onClose(dialog: InAppMessageBottomSheet) {
                dialog.dismiss()
            }
        }
        val dialog = InAppMessageBottomSheet(inAppMessage, closeListener)
        dialog.show(containerView.supportFragmentManager, "RateUsThanksForFeedbackBottomSheetDialog")
    }

    /**
     * If no app can handle the view intent, the ActivityNotFoundException is logged and nothing
     * else happens.
     */
    private fun openG2Reviews() {
        val uri = Uri.parse("https://www.g2.com/products/termius/reviews/start")
        val intent = Intent(Intent.ACTION_VIEW, uri)

        try {
            containerView.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            Logger.d(ex)
        }
    }

    /**
     * requestReview and launchReview are suspend calls from the Play Core ktx, so they run in the
     * activity's lifecycleScope and are cancelled along with it.
     */
    private fun openGooglePlayInAppReview() {
        containerView.lifecycleScope.launch {
            val manager = ReviewManagerFactory.create(containerView)
            val reviewInfo = manager.requestReview()

            manager.launchReview(containerView, reviewInfo)
        }
    }

    /**
     * Shared end of every survey path: it acknowledges the message and clears rateUsPending, so a
     * later survey can be routed.
     */
    private fun finishMessage(inAppMessage: InAppMessageModel) {
        acknowledgeMessage(inAppMessage)

        rateUsPending = false
    }

}
