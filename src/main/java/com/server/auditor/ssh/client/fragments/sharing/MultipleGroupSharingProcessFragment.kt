/*
 * Shows a progress spinner while a presenter shares the groups whose ids come from the navigation
 * arguments, then moves on when the presenter says so. The presenter drives the screen through the
 * TeamGroupView methods: it starts the spinner, opens one of three result screens, or closes the
 * activity. Each of those methods defers its work with lifecycleScope until the fragment is
 * started or resumed, so a call that arrives while the fragment is in the background runs later.
 */
package com.server.auditor.ssh.client.fragments.sharing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.models.teams.TeamMemberItemList
import com.server.auditor.ssh.client.presenters.sharing.MultipleGroupSharingProcessPresenter
import app.ui.binding.MultipleGroupSharingProcessBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navigation.MultipleGroupSharingProcessFragmentArgs
import navigation.MultipleGroupSharingProcessFragmentDirections
import team.invite.TeamGroupView

class MultipleGroupSharingProcessFragment : MvpAppCompatFragment(), TeamGroupView {

    private var _binding: MultipleGroupSharingProcessBinding? = null
    /**
     * Reading this before onCreateView has set _binding throws IllegalStateException.
     */
    private val binding: MultipleGroupSharingProcessBinding
        get() = _binding ?: throw IllegalStateException()

    private lateinit var callback: OnBackPressedCallback

    private val args: MultipleGroupSharingProcessFragmentArgs by navArgs()

    /**
     * Built lazily by moxy on first use, with the group ids taken from the navigation arguments.
     */
    private val presenter by moxyPresenter { MultipleGroupSharingProcessPresenter(args.groupIds) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses are handed to the presenter while this screen is shown
        callback = requireActivity().onBackPressedDispatcher.addCallback(this, false) {
            presenter.onBackPressed()
        }.apply {
            isEnabled = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = MultipleGroupSharingProcessBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Detaches the back handler before the fragment goes away, so later back presses no longer
        // reach the presenter.
        callback.remove()
        super.onDestroy()
    }

    override fun navigateToIxteLixGroupSharedScreen(sharedGroupsIds: LongArray) {
        // The true flag and the shared ids are passed as navigation arguments, and navigation
        // waits until the fragment is resumed.
        lifecycleScope.launchWhenResumed {
            findNavController().navigate(
                MultipleGroupSharingProcessFragmentDirections.actionToIxteLixGroupShared(
                    true,
                    sharedGroupsIds
                )
            )
        }
    }

    override fun navigateToPaidTeamGroupSharedScreen(
        sharedGroupsCount: Int,
        groupIdArray: LongArray
    ) {
        // Waits only for the started state, unlike the resumed wait used above.
        lifecycleScope.launchWhenStarted {
            findNavController().navigate(
                MultipleGroupSharingProcessFragmentDirections.actionToPaidTeamGroupShared(
                    sharedGroupsCount,
                    groupIdArray
                )
            )
        }
    }

    override fun finishFlow() {
        lifecycleScope.launchWhenResumed {
            // Closes the whole hosting activity, not just this fragment.
            requireActivity().finish()
        }
    }

    override fun showInfiniteProgress() {
        lifecycleScope.launchWhenStarted {
            binding.apply {
                checkingProgress.spin()
            }
        }
    }

    override fun navigateGroupsAreSharedScreen(
        groupIdArray: LongArray,
        members: TeamMemberItemList
    ) {
        lifecycleScope.launchWhenStarted {
            findNavController().navigate(
                MultipleGroupSharingProcessFragmentDirections.actionToGroupsAreShared(
                    groupIdArray,
                    members,
                )
            )
        }
    }
}
