/*
 * Shows a trial-expiry screen with the team's shared groups and their host counts, a team member
 * list, and buttons to open account management in a browser or defer the decision. A presenter
 * built from the navigation args drives the fragment through the MembersView methods. It calls
 * initView first, which fills the groups list, prepares an empty members list with its progress
 * indicator showing, and sends button clicks and back presses to the presenter. Later calls fill
 * members, hide progress, show errors, open the browser or finish the activity, each deferred with
 * launchWhenStarted until the fragment is at least started. membersAdapter and
 * onBackPressedCallback are lateinit, so initView must run before updateMembersList or onDestroy.
 */
package com.server.auditor.ssh.client.fragments.team

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database.GridSpacingItemDecoration
import app.database.GroupContainer
import app.dashboard.MembersView
import databinding.GroupItemBinding
import databinding.TeamMemberItemBinding
import app.ui.binding.IxteLixExpiresManagePlanBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.navigation.ItemBindingViewHolder
import com.server.auditor.ssh.client.presenters.ixtelix.IxteLixExpiresSomeDaysManagePlanPresenter
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import icons.OsIconProvider
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import members.TeamMember
import team.IxteLixArgs
import java.text.MessageFormat

/**
 * Shows the team's shared groups with their host counts and the team members,
 * and opens `Account Management` in the browser.
 */
class IxteLixExpiresManagePlanFragment : MvpAppCompatFragment(), MembersView {

    private var _binding: IxteLixExpiresManagePlanBinding? = null
    /**
     * Throws IllegalStateException if read while _binding is null, that is, before onCreateView
     * has stored the inflated layout.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    /**
     * The factory lambda passes the args read through navArgs to the presenter, so navArgs is
     * first read only when this lambda runs.
     */
    private val presenter by moxyPresenter { return@moxyPresenter IxteLixExpiresSomeDaysManagePlanPresenter(navArgs.args) }

    private val navArgs by navArgs<IxteLixArgs>()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private lateinit var membersAdapter: MembersAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the returned root is attached to the container later.
        _binding = IxteLixExpiresManagePlanBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Removes the back-press handler registered in initView, so this needs initView to have
        // run first.
        onBackPressedCallback.remove()
        super.onDestroy()
    }

    override fun initView(list: MutableList<GroupContainer>, daysUntilExpires: Long) {
        // daysUntilExpires is the format argument of the subtitle string, so a value of 3 is
        // inserted into that resource's placeholder.
        binding.expiresInfoSubtitle.text = getString(R.string.team_trial_expires_five_days_label, daysUntilExpires)
        val verticalSpacing = resources.getDimensionPixelSize(R.dimen.team_entities_vertical_spacing)
        val groupsAdapter = GroupsAdapter(list)
        binding.sharedGroupsList.adapter = groupsAdapter
        // Both lists use no horizontal spacing and the same vertical spacing from the dimension
        // resource.
        binding.sharedGroupsList.addItemDecoration(GridSpacingItemDecoration(0, verticalSpacing))
        binding.sharedGroupsList.layoutManager = LinearLayoutManager(requireContext())

        // The indicator stays visible until the presenter calls hideMembersProgress.
        binding.teamMembersFetchingProgress.visibility = View.VISIBLE
        // Starts empty. updateMembersList fills it after the presenter fetches members.
        membersAdapter = MembersAdapter()
        binding.teamMembersList.layoutManager = LinearLayoutManager(requireContext())
        binding.teamMembersList.addItemDecoration(GridSpacingItemDecoration(0, verticalSpacing))
        binding.teamMembersList.adapter = membersAdapter

        // Legacy HTML mode lets markup in the string resource render as styled text.
        binding.manageBillingSubtitle.text = HtmlCompat.fromHtml(getString(R.string.team_trial_expires_manage_billing_label), HtmlCompat.FROM_HTML_MODE_LEGACY)
        binding.accountManagementButton.setOnClickListener { presenter.onSwitchToTeamButtonPressed() }
        binding.decideLaterButton.setOnClickListener { presenter.onDecideLaterButtonPressed() }
        // System back goes to the same presenter handler as the decide-later button, so back never
        // leaves the screen directly. The callback is bound to this fragment's lifecycle.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onDecideLaterButtonPressed()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun closeScreen() {
        // Waits until the fragment is started before finishing the hosting activity.
        lifecycleScope.launchWhenStarted {
            requireActivity().finish()
        }
    }

    override fun showNetworkErrorDuringTeamMembersFetching() {
        lifecycleScope.launchWhenStarted {
            // Sets the network message before showing the shared error view. showMembersError
            // shows the same view without changing its text.
            binding.teamMembersError.text = requireActivity().getString(R.string.network_is_unreachable)
            binding.teamMembersError.visibility = View.VISIBLE
        }
    }

    override fun openAccountManagementInBrowser() {
        lifecycleScope.launchWhenStarted {
            val intent = Intent(Intent.ACTION_VIEW)
            // With no stored API key, nothing happens: no intent is started and no dialog is
            // shown.
            val apiKey: ApiKey? = AppStorage.getInstance().getApiKey()
            if (apiKey != null) {
                // Builds the address from a string resource, using a base address and the
                // account's username as format arguments.
                val url = getString(R.string.billing_address_with_email, "https://account.example/", apiKey.username)
                intent.data = Uri.parse(url)
                val currentActivity: Context? = activity
                // Starts the browser only when the fragment still has an activity and some app can
                // handle the view intent.
                if (currentActivity != null && intent.resolveActivity(currentActivity.packageManager) != null) {
                    startActivity(intent)
                } else {
                    // Otherwise shows a dialog with the address as its message, so the user can
                    // still see it.
                    AlertDialog.Builder(currentActivity)
                        .setTitle(R.string.message_could_not_open_browser)
                        .setMessage(url)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                }
            }
        }
    }

    override fun updateMembersList(list: List<TeamMember>) {
        lifecycleScope.launchWhenStarted {
            // Replaces the whole list and redraws all rows, because no per-item changes are
            // reported.
            membersAdapter.members.clear()
            membersAdapter.members.addAll(list)
            membersAdapter.notifyDataSetChanged()
        }
    }

    override fun showMembersError() {
        lifecycleScope.launchWhenStarted {
            binding.teamMembersError.visibility = View.VISIBLE
        }
    }

    override fun hideMembersProgress() {
        lifecycleScope.launchWhenStarted {
            binding.teamMembersFetchingProgress.visibility = View.GONE
        }
    }

    private class MembersAdapter : RecyclerView.Adapter<ItemBindingViewHolder>() {
        val members = arrayListOf<TeamMember>()

        /**
         * Each member row shows only that member's initials in its badge.
         */
        override fun onBindViewHolder(holder: ItemBindingViewHolder, position: Int) {
            val member = members[position]
            holder.binding.badge.text = member.getInitials()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemBindingViewHolder {
            val binding = TeamMemberItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ItemBindingViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return members.size
        }
    }

    private class GroupsAdapter(private val groups: MutableList<GroupContainer>) : RecyclerView.Adapter<GroupViewHolder>() {

        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            val group = groups[position].group
            // Every group row uses the same generic group icon.
            holder.binding.icon.setImageDrawable(OsIconProvider.GROUP.getDrawable(holder.itemView.context))
            val hostsCountMessage = holder.itemView.context.resources.getString(R.string.hosts_plurals)
            // The nested host count fills argument {0} of the hosts_plurals pattern, so a count of
            // 4 is formatted into that pattern.
            val hostsCount = MessageFormat.format(hostsCountMessage, group.countAllNestedHosts)
            holder.binding.hostsCount.text = hostsCount
            holder.binding.title.text = group.title
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            val binding = GroupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return GroupViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return groups.size
        }
    }

    /**
     * Exposes the row binding so onBindViewHolder can set the icon, title and host count directly.
     */
    private class GroupViewHolder(val binding: GroupItemBinding) : RecyclerView.ViewHolder(binding.root)
}
