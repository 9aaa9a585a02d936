/*
 * Adds a presenter to the shared invite-colleagues screen. The presenter is keyed by the sharing
 * group id from navigation arguments. The continue button and invite-link requests go to the
 * presenter. When the presenter calls showSharingDetails, the screen moves to the success
 * destination with that group id. Each of these steps runs once the lifecycle reaches CREATED.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavArgsLazy
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixInviteColleaguesPresenter
import moxy.ktx.MoxyKtxDelegate
import navigation.NavigationHelper
import app.navigation.ixtelix.CreateIxteLixInviteColleaguesArgs
import app.navigation.ixtelix.InviteColleaguesDirections
import app.dashboard.CreateIxteLixInviteColleaguesView

class CreateIxteLixInviteColleagues : InviteColleaguesAbstract(), CreateIxteLixInviteColleaguesView {

    private val argsDelegate: NavArgsLazy<CreateIxteLixInviteColleaguesArgs> =
        NavArgsLazy(CreateIxteLixInviteColleaguesArgs::class) {
            InviteArgumentsLoader(this).invoke()
        }

    private val args: CreateIxteLixInviteColleaguesArgs by argsDelegate

    private val presenterDelegate = MoxyKtxDelegate(
        mvpDelegate, CreateIxteLixInviteColleaguesPresenter::class.java.name + ".presenter"
    ) {
        // The presenter is built on first access, which reads args and so needs the fragment's
        // arguments bundle to be set.
        CreateIxteLixInviteColleaguesPresenter(args.sharingGroupId)
    }

    private val presenter: CreateIxteLixInviteColleaguesPresenter by presenterDelegate


    /**
     * This runs as a callback from the abstract base class, which supplies binding.
     */
    override fun onViewsCreated() {
        lifecycleScope.launchWhenCreated {
            binding.continueButton.setOnClickListener {
                presenter.onContinueButtonClicked()
            }
        }
    }

    /**
     * The copy-link action goes to the presenter.
     */
    override fun onInviteLinkRequested() {
        lifecycleScope.launchWhenCreated {
            presenter.onCopyInvitationLinkButtonPressed()
        }
    }

    override fun navigateUp() {
    }

    override fun showSharingDetails(sharingGroupId: Long) {
        lifecycleScope.launchWhenCreated {
            // The group id passed by the presenter becomes the navigation argument of the success
            // screen.
            val action =
                InviteColleaguesDirections.actionInviteColleaguesToCreateIxteLixSuccess(sharingGroupId)
            NavigationHelper.getController(this@CreateIxteLixInviteColleagues).navigate(action)
        }
    }
}
