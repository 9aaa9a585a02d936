/*
 * Shows a confirmation screen after one or more groups have been shared with a team, and acts as a
 * Moxy view driven by a presenter built from the navigation arguments. The presenter calls
 * initView, finishFlow, navigateUp or navigateToInviteMembersScreen, and each of these defers its
 * UI work with launchWhenStarted so it runs only while the fragment is at least started. Back
 * presses and both buttons are forwarded to the presenter, which decides the next step. A private
 * adapter lists every shared group with an icon, its title and its nested host count.
 */
package com.server.auditor.ssh.client.fragments.team

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database.GridSpacingItemDecoration
import app.database.GroupContainer
import databinding.GroupItemBinding
import databinding.GroupsSuccessfullySharedBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.ixtelix.GroupsSuccessfullySharedPresenter
import icons.OsIconProvider
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.GroupsSuccessfullySharedArgs
import navargs.GroupsSuccessfullySharedDirections
import navigation.NavigationHelper
import team.invite.FlowView
import java.text.MessageFormat

class GroupsSuccessfullyShared : MvpAppCompatFragment(), FlowView {

    private val args by navArgs<GroupsSuccessfullySharedArgs>()

    /**
     * Moxy creates the presenter lazily, so args are read on first access, and passes it whether a
     * single group was shared plus the shared group ids.
     */
    private val presenter: GroupsSuccessfullySharedPresenter by moxyPresenter {
        GroupsSuccessfullySharedPresenter(args.singleGroup, args.sharedGroupsIds)
    }

    private var binding: GroupsSuccessfullySharedBinding? = null
    /**
     * Throws when accessed before onCreateView or after onDestroyView, when binding is null.
     */
    private val safeBinding: GroupsSuccessfullySharedBinding
        get() = binding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner so back presses reach the presenter
        // instead of the default back handling.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = GroupsSuccessfullySharedBinding.inflate(layoutInflater, container, false)
        return safeBinding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // onBackPressedCallback is always assigned in onCreate, so this removal cannot hit an
        // uninitialized lateinit.
        onBackPressedCallback.remove()
        super.onDestroy()
    }

    private fun bindClickListeners() {
        with(safeBinding) {
            primaryButton.setOnClickListener { onPrimaryButtonClicked(it) }
            neutralButton.setOnClickListener { onNeutralButtonClicked(it) }
        }
    }

    private fun onPrimaryButtonClicked(view: View) {
        presenter.onPositiveButtonClicked()
    }

    private fun onNeutralButtonClicked(view: View) {
        presenter.onNeutralButtonClicked()
    }

    private fun setPrimaryButtonText(text: String) {
        safeBinding.primaryButton.text = text
    }

    private fun setDescriptionText(text: String) {
        safeBinding.descriptionText.text = text
    }

    private fun setAddHostsText(text: String) {
        safeBinding.addHostsText.text = text
    }

    private fun setTitleText(text: String) {
        safeBinding.titleText.text = text
    }

    private fun showGroups(groups: List<GroupContainer>) {
        val verticalSpacing = resources.getDimensionPixelSize(R.dimen.team_entities_vertical_spacing)
        val adapter = GroupsAdapter(groups)
        with(safeBinding) {
            groupsRecycler.adapter = adapter
            // Adds zero horizontal spacing and the team dimension as vertical spacing between
            // rows.
            groupsRecycler.addItemDecoration(GridSpacingItemDecoration(0, verticalSpacing))
            groupsRecycler.layoutManager = LinearLayoutManager(requireContext())
        }
    }

    private fun setNeutralButtonVisible(visible: Boolean) {
        safeBinding.neutralButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun finishFlow() {
        // Finishes the whole hosting activity, closing the flow rather than popping one
        // destination.
        lifecycleScope.launchWhenStarted {
            requireActivity().finish()
        }
    }

    override fun navigateUp() {
        // Navigating up ends the flow exactly as finishFlow does.
        finishFlow()
    }

    override fun navigateToInviteMembersScreen(sharedGroupsIds: LongArray) {
        lifecycleScope.launchWhenStarted {
            // Forwards the same shared group ids to the invite-members destination.
            val direction = GroupsSuccessfullySharedDirections.actionToInviteMembers(sharedGroupsIds)
            NavigationHelper.findNavController(this@GroupsSuccessfullyShared).navigate(direction)
        }
    }

    override fun initView(singleGroup: Boolean, sharedGroups: List<GroupContainer>) {
        lifecycleScope.launchWhenStarted {
            // Only when singleGroup is false are the title, description, add-hosts text and
            // primary label replaced and the neutral button hidden; otherwise the layout's own
            // texts and button stay.
            if (!singleGroup) {
                setTitleText(getString(R.string.team_trial_expires_group_was_shared_title))
                setDescriptionText(getString(R.string.you_have_successfully_shared_this_group_with_your_team))
                setAddHostsText(getString(R.string.add_hosts_to_this_group))
                setPrimaryButtonText(getString(R.string.done))
                setNeutralButtonVisible(false)
            }

            showGroups(sharedGroups)
            // Click listeners are bound only here, so the buttons do nothing until the presenter
            // has called initView.
            bindClickListeners()
        }
    }

    /**
     * Holds a fixed list given at construction; it never changes, so no update notifications are
     * needed.
     */
    private class GroupsAdapter(private val items: List<GroupContainer>) :
        RecyclerView.Adapter<GroupViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            val scopedBinding = GroupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return GroupViewHolder(scopedBinding)
        }

        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            val group = items[position].group
            with(holder.binding) {
                // This bare read of root.background has no effect on the item.
                root.background
                icon.setImageDrawable(OsIconProvider.GROUP.getDrawable(root.context))
                // MessageFormat fills the hosts_plurals pattern's placeholder with
                // countAllNestedHosts, so the text follows that group's nested host count.
                hostsCount.text = MessageFormat.format(
                    holder.itemView.context.resources.getString(R.string.hosts_plurals),
                    group.countAllNestedHosts
                )
                title.text = group.title
            }
        }
    }

    /**
     * Keeps the item binding so onBindViewHolder can set views directly without looking them up.
     */
    private class GroupViewHolder(val binding: GroupItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
