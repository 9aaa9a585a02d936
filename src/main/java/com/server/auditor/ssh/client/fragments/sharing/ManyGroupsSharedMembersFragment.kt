/*
 * Shows the screen that follows sharing groups with a team. It lists the shared groups, can list
 * team members with their roles, and has a done button. The presenter is built from navigation
 * arguments and drives the screen through the MembersView callbacks. Each callback that touches
 * views queues its work with lifecycleScope.launchWhenCreated, so it waits until the fragment is
 * at least CREATED. Back presses and the done button go to the presenter, which decides when
 * navigateDone runs.
 */
package com.server.auditor.ssh.client.fragments.sharing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import com.server.auditor.ssh.client.presenters.sharing.ManyGroupsSharedMembersPresenter
import app.ui.binding.FragmentManyGroupsSharedMembersBinding
import app.ui.binding.InvitedMemberItemBinding
import app.ui.binding.MultipleGroupPickerRecyclerItemBinding
import app.database.GridSpacingItemDecoration
import app.database.GroupContainer
import icons.OsIconProvider
import java.text.MessageFormat
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.ManyGroupsSharedMembersFragmentArgs
import team.invite.MembersView

class ManyGroupsSharedMembersFragment :
    MvpAppCompatFragment(R.layout.many_groups_shared_members_layout), MembersView {

    /**
     * Assigned in onCreateView and read only through requireBinding, so view work before inflation
     * throws.
     */
    private var binding: FragmentManyGroupsSharedMembersBinding? = null
    private val args by navArgs<ManyGroupsSharedMembersFragmentArgs>()

    /**
     * Moxy creates this lazily on first access, passing the shared group ids and team members
     * taken from the navigation arguments.
     */
    private val presenter by moxyPresenter {
        ManyGroupsSharedMembersPresenter(args.sharedGroupIds, args.teamMembers)
    }
    private lateinit var callback: OnBackPressedCallback

    // Fails fast when the view binding is accessed outside the view's lifetime.
    private fun requireBinding(): FragmentManyGroupsSharedMembersBinding =
        binding ?: throw IllegalStateException()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering with this fragment as the owner sends every back press to the presenter
        // instead of the default back behaviour.
        callback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }.apply {
            // Enabled from creation, so the presenter handles back presses for the whole life of
            // the fragment.
            isEnabled = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding's root becomes the fragment's view, and every view reference in the
        // callbacks goes through it.
        binding = FragmentManyGroupsSharedMembersBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroy() {
        // Removed before super.onDestroy so that no back press reaches the presenter once the
        // fragment is gone.
        callback.remove()
        super.onDestroy()
    }

    override fun hideMembersListAndSubtitle() {
        // The presenter may call this before the view exists; the coroutine suspends until
        // CREATED, then hides both member views.
        lifecycleScope.launchWhenCreated {
            requireBinding().apply {
                membersSubtitle.isVisible = false
                membersList.isVisible = false
            }
        }
    }

    override fun initSharedGroupsListView(list: List<GroupContainer>) {
        lifecycleScope.launchWhenCreated {
            requireBinding().apply {
                sharedGroupsList.layoutManager = LinearLayoutManager(sharedGroupsList.context)
                sharedGroupsList.adapter = GroupsAdapter(list)
                // The plural form is picked by list.size, so one group and three groups can get
                // different wording.
                sharedGroupsSubtitle.text = resources.getQuantityText(
                    R.plurals.you_have_success_shared_these_groups_with_your_team,
                    list.size
                )
            }
        }
    }

    override fun initDoneButton() {
        lifecycleScope.launchWhenCreated {
            requireBinding().apply {
                doneButton.setOnClickListener { presenter.onCloseClicked() }
            }
        }
    }

    override fun initMembersListView(list: List<TeamMemberItem>) {
        lifecycleScope.launchWhenCreated {
            requireBinding().apply {
                // Undoes any earlier hideMembersListAndSubtitle, because both views are made
                // visible again whenever members are supplied.
                membersSubtitle.isVisible = true
                membersList.isVisible = true
                membersList.layoutManager = LinearLayoutManager(sharedGroupsList.context)
                membersList.adapter = MembersAdapter(list)
                val verticalSpacing =
                    resources.getDimensionPixelSize(R.dimen.team_entities_vertical_spacing)
                // The spacing dimension is converted to whole pixels and passed as the second
                // argument, with 0 as the first.
                membersList.addItemDecoration(GridSpacingItemDecoration(0, verticalSpacing))
            }
        }
    }

    override fun navigateDone() {
        // Finishes the hosting activity rather than popping this fragment, so the whole flow
        // closes.
        requireActivity().finish()
    }

    private class MemberViewHolder(val binding: InvitedMemberItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    private class MembersAdapter(private val items: List<TeamMemberItem>) :
        RecyclerView.Adapter<MemberViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
            return MemberViewHolder(
                InvitedMemberItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
            val item = items[position]
            holder.binding.apply {
                memberEmail.text = item.email
                // The member's role text is shown in the view bound as resultMessage.
                resultMessage.text = item.role
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Each item's id is simply its position in the list.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    private class GroupViewHolder(val binding: MultipleGroupPickerRecyclerItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    private class GroupsAdapter(private val items: List<GroupContainer>) :
        RecyclerView.Adapter<GroupViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            return GroupViewHolder(
                MultipleGroupPickerRecyclerItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            // Only the group model inside each container is used for the row.
            val groupDBModel = items[position].group
            // Every row shows the same generic group icon, whatever the group is.
            holder.binding.swivelCheck.getImageView().setImageDrawable(
                OsIconProvider.GROUP.getDrawable(holder.binding.root.context)
            )
            // The hosts_plurals string serves as a MessageFormat pattern with countAllNestedHosts
            // as its argument. Plural wording therefore lives in the pattern rather than in
            // Android plurals.
            holder.binding.footerText.text = MessageFormat.format(
                holder.itemView.context.resources.getString(R.string.hosts_plurals),
                groupDBModel.countAllNestedHosts
            )
            // The title goes in the header, and the nested host count goes in the footer above.
            holder.binding.headerText.text = groupDBModel.title
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }
}
