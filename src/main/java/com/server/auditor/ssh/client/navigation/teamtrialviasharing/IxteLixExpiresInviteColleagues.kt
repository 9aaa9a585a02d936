/*
 * Invite-colleagues screen that relabels the continue button to the done string, sends its clicks
 * and invite-link requests to the presenter, and closes the host activity through finishFlow; each
 * of these UI steps runs in launchWhenStarted, so it waits until the lifecycle reaches STARTED.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.ixtelix.IxteLixExpiresInviteColleaguesPresenter
import moxy.ktx.moxyPresenter
import app.dashboard.FinishFlowView

class IxteLixExpiresInviteColleagues : InviteColleaguesAbstract(), FinishFlowView {

    override fun initView() {
        super.initView()
        lifecycleScope.launchWhenStarted {
            updateContinueButtonLabel(getString(R.string.done))
        }
    }

    override fun onViewsCreated() {
        lifecycleScope.launchWhenStarted {
            binding.continueButton.setOnClickListener { presenter.onDoneButtonClicked() }
        }
    }

    override fun onInviteLinkRequested() {
        lifecycleScope.launchWhenStarted {
            presenter.copyInvitationLink()
        }
    }

    override fun finishFlow() {
        lifecycleScope.launchWhenStarted {
            requireActivity().finish()
        }
    }

    /**
     * Going back does not return to an earlier step: it ends the whole activity, the same as
     * finishFlow.
     */
    override fun navigateUp() {
        finishFlow()
    }

    private val presenter by moxyPresenter {
        IxteLixExpiresInviteColleaguesPresenter()
    }
}
