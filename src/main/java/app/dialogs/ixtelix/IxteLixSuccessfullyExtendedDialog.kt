/*
 * Shows a dialog confirming a trial extension, with the day count as title and the end date as
 * body text. A Moxy presenter built from teamId and extendedDays receives the continue click,
 * while the InviteFlowView overrides open the invite screen or play confetti. The binding exists
 * only between onCreateView and onDestroyView, and UI updates run inside launchWhenStarted so they
 * wait until the fragment is started.
 */
package app.dialogs.ixtelix

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.dashboard.InviteFlowView
import app.datetime.DateFormatHelper
import app.ui.binding.IxteLixSuccessfullyExtendedDialogBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.Callback
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.presenters.ixtelix.IxteLixSuccessfullyExtendedPresenter
import moxy.ktx.moxyPresenter
import java.util.Calendar
import java.util.Locale

class IxteLixSuccessfullyExtendedDialog(
    private val teamId: Int,
    private val extendedDays: Int,
    private val extendedUntilDate: Calendar,
    callback: Callback
) : BaseIxteLixExpiredDialog<IxteLixSuccessfullyExtendedPresenter>(callback), InviteFlowView {

    override val presenter by moxyPresenter {
        IxteLixSuccessfullyExtendedPresenter(teamId, extendedDays)
    }

    private var binding: IxteLixSuccessfullyExtendedDialogBinding? = null
    /**
     * Throws IllegalStateException before onCreateView or after onDestroyView, so callers must run
     * while the view exists.
     */
    private val viewBinding
        get() = binding ?: throw IllegalStateException()

    private fun showExtendedUntilDate() {
        // The month is the full English name whatever the device locale, so a March date always
        // shows "March".
        viewBinding.trialExtendedByDateInfo.text = getString(
            R.string.trial_extended_by_date_info,
            DateFormatHelper.getDay(extendedUntilDate),
            extendedUntilDate.getDisplayName(
                Calendar.MONTH,
                Calendar.LONG,
                Locale.ENGLISH
            ),
            extendedUntilDate.get(Calendar.YEAR)
        )
    }

    private fun showExtendedDays() {
        viewBinding.title.text = getString(
            R.string.trial_successfully_extended_by_days,
            extendedDays
        )
    }

    override fun initView() {
        super.initView()

        // Runs once the lifecycle reaches STARTED, after the binding is inflated, so viewBinding
        // does not throw here.
        lifecycleScope.launchWhenStarted {
            showExtendedDays()
            showExtendedUntilDate()
            setupInviteClickListener()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflates with the fragment's own layoutInflater; the result of super is discarded.
        binding = IxteLixSuccessfullyExtendedDialogBinding.inflate(layoutInflater)
        return viewBinding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops it holding the destroyed view, and later viewBinding access
        // throws.
        binding = null
    }

    private fun setupInviteClickListener() {
        viewBinding.continueButton.setOnClickListener { onInviteClick(it) }
    }

    private fun onInviteClick(v: View) = presenter.onContinueButtonClicked()

    fun providePresenter() = presenter

    override fun navigateToInviteColleaguesScreen() {
        // Starts the container activity with the invite-members action first, then calls
        // closeFlow.
        lifecycleScope.launchWhenStarted {
            (Intent(context, FragmentNavigationContainerActivity::class.java)).apply {
                action = "ixteLixInviteMembersFeature"
            }.also { startActivity(it) }
            closeFlow()
        }
    }

    override fun playConfettiAnimation() {
        lifecycleScope.launchWhenStarted {
            viewBinding.confettiAnimation.playAnimation()
        }
    }

    companion object
}
