/*
 * Shows the progress of a trial-extension request as four steps (invitations, groups, hosts and
 * completion), each with a dash ring, and the groups, hosts and completion steps also with a
 * linear bar. The presenter drives the screen by calling the view methods below. Each method
 * queues its UI work with launchWhenStarted, so it runs only once the lifecycle is at least
 * STARTED and the binding created in onCreateView exists. Success and warning animations report
 * back through setOnComplete callbacks, and the reset methods replace those callbacks with empty
 * ones. Final outcomes show another dialog on the activity's fragment manager and then dismiss
 * this one, while the error path opens a retry/cancel dialog and keeps this one open.
 */
package app.dialogs.ixtelix

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import app.dashboard.DashboardView
import app.ui.binding.IxteLixRequestExtensionDialogBinding
import app.util.SpannableUtils
import app.util.ThemeUtils
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.Callback
import com.server.auditor.ssh.client.presenters.ixtelix.IxteLixRequestExtensionPresenter
import com.server.auditor.ssh.client.widget.DashRingView
import moxy.ktx.moxyPresenter
import java.util.Calendar

/**
 * The callback goes to the base dialog and is also kept here, because every follow-up dialog
 * opened from this screen receives the same instance.
 */
class IxteLixRequestExtensionDialog(
    private val callback: Callback
) : BaseIxteLixExpiredDialog<IxteLixRequestExtensionPresenter>(callback), DashboardView {

    /**
     * Holds the inflated views only between onCreateView and onDestroyView; it is null outside
     * that window.
     */
    private var _binding: IxteLixRequestExtensionDialogBinding? = null

    override val presenter by moxyPresenter {
        IxteLixRequestExtensionPresenter()
    }

    /**
     * Resolved on first use and cached, so the first access must come after onCreateView, or
     * requireView throws.
     */
    private val getParentView by lazy {
        requireView().parent as ViewGroup
    }

    /**
     * Theme colours are resolved once per fragment instance; requireContext throws if the fragment
     * is not attached when a colour is first read.
     */
    private val getAccentColor by lazy {
        ThemeUtils.getThemeAttrData(requireContext(), R.attr.accentUIColor)
    }

    private val getInactiveColor by lazy {
        ThemeUtils.getThemeAttrData(requireContext(), R.attr.colorInactive)
    }

    /**
     * Orange marks the warning scheme; red marks the error scheme and zero counts.
     */
    private val getOrangeColor by lazy {
        ContextCompat.getColor(requireContext(), R.color.palette_orange)
    }

    private val getRedColor by lazy {
        ContextCompat.getColor(requireContext(), R.color.palette_red)
    }

    /**
     * getDrawable may return null, which is why the icon setters below use ?.let and skip the icon
     * instead of failing.
     */
    private val getCloseIcon by lazy {
        ContextCompat.getDrawable(requireContext(), R.drawable.close_white)
    }

    private val getWarningIcon by lazy {
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_warning_circle)
    }

    private val getCheckmarkIcon by lazy {
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_checkmark_white)
    }

    /**
     * Non-null view of _binding; it throws IllegalStateException if read before onCreateView or
     * after onDestroyView.
     */
    private val binding
        get() = _binding ?: throw IllegalStateException()

    /**
     * Passed to the error dialog so its buttons reach this presenter: retry repeats the last
     * request and cancel abandons the extension.
     */
    private val listener = object : OopsIxteLixExpiredDialog.ActionListener {
        override fun onRetry() {
            presenter.retryLastRequest()
        }

        override fun onCancel() {
            presenter.cancelIxteLixExtension()
        }
    }

    /**
     * The ring and its icon always share one colour, so every scheme change tints both together.
     */
    private fun tintDashRing(dashRing: DashRingView, @ColorInt color: Int) {
        dashRing.setColor(color)
        dashRing.setIconColor(color)
    }

    private fun tintIndicator(indicator: LinearProgressIndicator, @ColorInt color: Int) {
        indicator.setIndicatorColor(color)
    }

    /**
     * The colour depends only on the count: for example, count 5 gives the accent colour and count
     * 0 or below gives red. The count's decimal text is passed to SpannableUtils.applySpan
     * together with a colour span and a bold span.
     */
    private fun buildCountText(text: String, count: Int): SpannableStringBuilder {
        val color = if (count > 0) {
            getAccentColor
        } else {
            getRedColor
        }

        val spannableBuilder = SpannableStringBuilder(text)

        return SpannableUtils.applySpan(
            spannableBuilder,
            count.toString(),
            ForegroundColorSpan(color),
            StyleSpan(Typeface.BOLD)
        )
    }

    /**
     * All three bars use a 0–100 range, so the levels passed to the progress setters are read
     * against a maximum of 100.
     */
    private fun setProgressMaximums() {
        binding.groupsStepProgress.max = 100
        binding.hostsStepProgress.max = 100
        binding.completeStepProgress.max = 100
    }

    override fun initView() {
        super.initView()

        // This is deferred until STARTED because it reads the binding.
        lifecycleScope.launchWhenStarted {
            setProgressMaximums()
        }
    }

    /**
     * The text is set first and the line is then made visible, so the row never appears empty. The
     * visibility change is itself queued and animated.
     */
    override fun updateInvitationsCount(count: Int) {
        lifecycleScope.launchWhenStarted {
            val text = getString(R.string.members_joined, count)
            val buffer = buildCountText(text, count)

            binding.invitationsSent.setText(buffer, TextView.BufferType.SPANNABLE)
            updateInvitationsCountVisibility(true)
        }
    }

    override fun updateGroupsCount(count: Int) {
        lifecycleScope.launchWhenStarted {
            val text = getString(R.string.n_groups_shared, count)
            val buffer = buildCountText(text, count)

            binding.groupsCreated.setText(buffer, TextView.BufferType.SPANNABLE)
            updateGroupsCountVisibility(true)
        }
    }

    override fun updateHostsCount(count: Int) {
        lifecycleScope.launchWhenStarted {
            val text = getString(R.string.n_hosts_shared, count)
            val buffer = buildCountText(text, count)

            binding.hostsCreated.setText(buffer, TextView.BufferType.SPANNABLE)
            updateHostsCountVisibility(true)
        }
    }

    /**
     * beginDelayedTransition on the parent animates the visibility change that follows it, instead
     * of the row snapping in or out.
     */
    override fun updateInvitationsCountVisibility(visible: Boolean) {
        lifecycleScope.launchWhenStarted {
            TransitionManager.beginDelayedTransition(getParentView)

            binding.invitationsSent.isVisible = visible
        }
    }

    override fun updateGroupsCountVisibility(visible: Boolean) {
        lifecycleScope.launchWhenStarted {
            TransitionManager.beginDelayedTransition(getParentView)

            binding.groupsCreated.isVisible = visible
        }
    }

    override fun updateHostsCountVisibility(visible: Boolean) {
        lifecycleScope.launchWhenStarted {
            TransitionManager.beginDelayedTransition(getParentView)

            binding.hostsCreated.isVisible = visible
        }
    }

    /**
     * In indeterminate mode the ring has no set progress. The presenter switches this flag for
     * each ring on its own.
     */
    override fun setIndeterminateInvitationsDashRing(indeterminate: Boolean) {
        lifecycleScope.launchWhenStarted {
            binding.invitationsDashRing.setIndeterminate(indeterminate)
        }
    }

    override fun setIndeterminateGroupsDashRing(indeterminate: Boolean) {
        lifecycleScope.launchWhenStarted {
            binding.groupsDashRing.setIndeterminate(indeterminate)
        }
    }

    override fun setIndeterminateHostsDashRing(indeterminate: Boolean) {
        lifecycleScope.launchWhenStarted {
            binding.hostsDashRing.setIndeterminate(indeterminate)
        }
    }

    override fun setIndeterminateCompleteDashRing(indeterminate: Boolean) {
        lifecycleScope.launchWhenStarted {
            binding.completeDashRing.setIndeterminate(indeterminate)
        }
    }

    /**
     * setProgressCompat with true animates from the current level to the new one; values are in
     * the 0–100 range set in setProgressMaximums.
     */
    override fun setCompleteProgressBarLevel(level: Int) {
        lifecycleScope.launchWhenStarted {
            binding.completeStepProgress.setProgressCompat(level, true)
        }
    }

    override fun setCompleteProgressBarSuccessScheme() {
        lifecycleScope.launchWhenStarted {
            tintIndicator(binding.completeStepProgress, getAccentColor)
        }
    }

    override fun setCompleteProgressBarWarningScheme() {
        lifecycleScope.launchWhenStarted {
            tintIndicator(binding.completeStepProgress, getOrangeColor)
        }
    }

    override fun setCompleteProgressBarErrorScheme() {
        lifecycleScope.launchWhenStarted {
            tintIndicator(binding.completeStepProgress, getRedColor)
        }
    }

    override fun setHostsProgressBarLevel(level: Int) {
        lifecycleScope.launchWhenStarted {
            binding.hostsStepProgress.setProgressCompat(level, true)
        }
    }

    override fun setGroupsProgressBarLevel(level: Int) {
        lifecycleScope.launchWhenStarted {
            binding.groupsStepProgress.setProgressCompat(level, true)
        }
    }

    /**
     * The ring is tinted before it animates, and the completion callback tells the presenter when
     * this step's animation has ended.
     */
    override fun showInvitationsDashRingSuccess() {
        lifecycleScope.launchWhenStarted {
            tintDashRing(binding.invitationsDashRing, getAccentColor)

            binding.invitationsDashRing.startAnimation()
            binding.invitationsDashRing.setOnComplete {
                presenter.onInvitationsDashRingAnimationEnd()
            }
        }
    }

    override fun showGroupsDashRingSuccess() {
        lifecycleScope.launchWhenStarted {
            tintDashRing(binding.groupsDashRing, getAccentColor)

            binding.groupsDashRing.startAnimation()
            binding.groupsDashRing.setOnComplete {
                presenter.onGroupsDashRingAnimationEnd()
            }
        }
    }

    override fun showHostsDashRingSuccess() {
        lifecycleScope.launchWhenStarted {
            tintDashRing(binding.hostsDashRing, getAccentColor)

            binding.hostsDashRing.startAnimation()
            binding.hostsDashRing.setOnComplete {
                presenter.onHostsDashRingAnimationEnd()
            }
        }
    }

    /**
     * The extension date is not shown here; it is carried through to the presenter when the
     * success animation finishes.
     */
    override fun showCompleteDashRingSuccess(trialExtendedUntil: Calendar) {
        lifecycleScope.launchWhenStarted {
            tintDashRing(binding.completeDashRing, getAccentColor)

            getCheckmarkIcon?.let {
                binding.completeDashRing.setIcon(it)
                binding.completeDashRing.setIconVisibility(true)
            }

            binding.completeDashRing.startAnimation()
            binding.completeDashRing.setOnComplete {
                presenter.onCompleteDashRingSuccessAnimationEnd(trialExtendedUntil)
            }
        }
    }

    /**
     * Unlike success and warning, the error state starts no animation and registers no completion
     * callback; it only turns the ring red and shows the close icon.
     */
    override fun showCompleteDashRingError() {
        lifecycleScope.launchWhenStarted {
            tintDashRing(binding.completeDashRing, getRedColor)

            getCloseIcon?.let {
                binding.completeDashRing.setIcon(it)
                binding.completeDashRing.setIconVisibility(true)
            }
        }
    }

    /**
     * Same sequence as success, with orange and the warning icon, and its own presenter callback
     * at the end.
     */
    override fun showCompleteDashRingWarning() {
        lifecycleScope.launchWhenStarted {
            tintDashRing(binding.completeDashRing, getOrangeColor)

            getWarningIcon?.let {
                binding.completeDashRing.setIcon(it)
                binding.completeDashRing.setIconVisibility(true)
            }

            binding.completeDashRing.startAnimation()
            binding.completeDashRing.setOnComplete {
                presenter.onCompleteDashRingWarningAnimationEnd()
            }
        }
    }

    /**
     * Swapping in an empty completion callback stops a ring that was animating before the reset
     * from notifying the presenter. The reset flag is passed through unchanged.
     */
    override fun resetInvitationsDashRing(reset: Boolean) {
        lifecycleScope.launchWhenStarted {
            tintDashRing(binding.invitationsDashRing, getInactiveColor)

            binding.invitationsDashRing.setOnComplete {  }
            binding.invitationsDashRing.setAnimationReset(reset)
        }
    }

    override fun resetGroupsDashRing(reset: Boolean) {
        lifecycleScope.launchWhenStarted {
            tintDashRing(binding.groupsDashRing, getInactiveColor)

            binding.groupsDashRing.setOnComplete {  }
            binding.groupsDashRing.setAnimationReset(reset)
        }
    }

    override fun resetHostsDashRing(reset: Boolean) {
        lifecycleScope.launchWhenStarted {
            tintDashRing(binding.hostsDashRing, getInactiveColor)

            binding.hostsDashRing.setOnComplete {  }
            binding.hostsDashRing.setAnimationReset(reset)
        }
    }

    /**
     * Also hides the icon set by the success, error or warning state, which the other rings never
     * show.
     */
    override fun resetCompletesDashRing(reset: Boolean) {
        lifecycleScope.launchWhenStarted {
            tintDashRing(binding.completeDashRing, getInactiveColor)

            binding.completeDashRing.setIconVisibility(false)

            binding.completeDashRing.setOnComplete {  }
            binding.completeDashRing.setAnimationReset(reset)
        }
    }

    /**
     * The clarification dialog is shown before this dialog dismisses itself, so one of the two
     * stays on screen during the switch.
     */
    override fun navigateBack() {
        lifecycleScope.launchWhenStarted {
            val expiredTrialClarificationDialog = IxteLixExpiredClarificationDialog(callback)

            expiredTrialClarificationDialog.show(
                requireActivity().supportFragmentManager,
                "ExpiredTrialClarificationDialogTag"
            )

            dismiss()
        }
    }

    /**
     * This dialog is not dismissed, so after retry or cancel the presenter can keep updating it
     * through the listener.
     */
    override fun navigateToErrorDialog() {
        lifecycleScope.launchWhenStarted {
            OopsIxteLixExpiredDialog(listener).show(
                requireActivity().supportFragmentManager,
                "OopsIxteLixExpiredDialogTag"
            )
        }
    }

    /**
     * The team id, day count and date go straight into the success dialog, which takes over the
     * shared callback before this dialog closes.
     */
    override fun openTrialSuccessfullyExtendedDialog(
        teamId: Int,
        extendedDays: Int,
        extendedUntilDate: Calendar
    ) {
        lifecycleScope.launchWhenStarted {
            IxteLixSuccessfullyExtendedDialog(
                teamId,
                extendedDays,
                extendedUntilDate,
                callback
            ).show(requireActivity().supportFragmentManager, "IxteLixSuccessfullyExtendedDialogTag")

            dismiss()
        }
    }

    /**
     * Like the success path, the rejection dialog replaces this one on the activity's fragment
     * manager.
     */
    override fun openIxteLixExtensionRejectedDialog(teamId: Int) {
        lifecycleScope.launchWhenStarted {
            IxteLixExtensionRejectedDialog(teamId, callback).show(
                requireActivity().supportFragmentManager,
                "IxteLixExtensionRejectedDialogTag"
            )

            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base implementation still runs, but its returned view is ignored; this dialog's
        // layout comes from the inflation below.
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflated without a container, so the root's layout parameters come from the dialog
        // window and not from a parent.
        _binding = IxteLixRequestExtensionDialogBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding here makes any later read through binding throw and keeps views
        // from outliving the view lifecycle.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Stop pending layout transitions on the parent view
        TransitionManager.endTransitions(getParentView)
    }

    companion object
}
