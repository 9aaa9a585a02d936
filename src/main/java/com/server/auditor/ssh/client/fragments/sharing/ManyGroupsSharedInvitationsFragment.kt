/*
 * Shows an invitation screen for the groups just shared with a team, driven by a Moxy presenter
 * built from the navigation arguments memberCount and sharedGroupIds. The presenter calls the
 * InviteSeatsView methods here, and each one defers its UI work with launchWhenStarted so it runs
 * only once the fragment is started and its binding exists. initView must run before
 * updateInvitationsList, because it creates the members adapter. User input goes the other way:
 * the email text, the role choice, button clicks and back presses are each forwarded to the
 * presenter.
 */
package com.server.auditor.ssh.client.fragments.sharing

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import team.invite.InviteSeatsView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.sharing.ManyGroupsSharedInvitationsPresenter
import databinding.ManyGroupsSharedInvitationsBinding
import app.ui.binding.MultipleGroupPickerRecyclerItemBinding
import app.database.GridSpacingItemDecoration
import app.database.GroupContainer
import icons.OsIconProvider
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.ManyGroupsSharedInvitationsFragmentArgs
import invitations.InviteMembersAdapter
import app.navigation.ixtelix.GroupMember
import java.text.MessageFormat

class ManyGroupsSharedInvitationsFragment : MvpAppCompatFragment(), InviteSeatsView {

    private var _binding: ManyGroupsSharedInvitationsBinding? = null
    /**
     * Throws if the views are read before onCreateView has inflated them.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    private lateinit var backPressCallback: OnBackPressedCallback

    private val args by navArgs<ManyGroupsSharedInvitationsFragmentArgs>()

    private lateinit var inviteMembersAdapter: InviteMembersAdapter

    private val presenter by moxyPresenter {
        ManyGroupsSharedInvitationsPresenter(args.memberCount, args.sharedGroupIds)
    }

    /**
     * Spinner positions index this array, so the roles array and the spinner entries must stay in
     * the same order.
     */
    private val rolesList: Array<String> by lazy {
        resources.getStringArray(R.array.team_member_roles)
    }

    private val roleSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            // Also fires after initDefaultRole calls setSelection once this listener is attached,
            // so the presenter hears about the default role too.
            sendRole(rolesList[position])
        }

        override fun onNothingSelected(parent: AdapterView<*>?) = Unit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is tied to this fragment's lifecycle, and it overrides the default back
        // action so that the presenter handles cancelling instead.
        backPressCallback =
            requireActivity().onBackPressedDispatcher.addCallback(this) {
                presenter.onInviteCancelled()
            }.apply { isEnabled = true }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = ManyGroupsSharedInvitationsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Detaches the back callback so the activity's dispatcher stops calling a destroyed
        // fragment.
        backPressCallback.remove()
        super.onDestroy()
    }

    override fun initView() {
        lifecycleScope.launchWhenStarted {
            // Reports the spinner's starting role before the listener is attached, so the
            // presenter has a role even if the user never touches the spinner.
            sendRole(rolesList[binding.roleSpinner.selectedItemPosition])
            setupViews()
            setupRecyclerView()
            // Runs last so the email field is already set up when it takes focus.
            showKeyboard()
        }
    }

    override fun navigateDone() {
        lifecycleScope.launchWhenStarted {
            // Finishes the host activity, so the whole invitation flow closes rather than just
            // this screen.
            requireActivity().finish()
        }
    }

    /**
     * Replaces the adapter's list in place and redraws every row; this reads the lateinit adapter,
     * which initView creates.
     */
    override fun updateInvitationsList(members: List<GroupMember>) {
        lifecycleScope.launchWhenStarted {
            inviteMembersAdapter.apply {
                this.members.clear()
                this.members.addAll(members)
                notifyDataSetChanged()
            }
        }
    }

    override fun clearInviteEmailText() {
        lifecycleScope.launchWhenStarted {
            binding.emailField.text?.clear()
        }
    }

    override fun disableInviteButton() {
        lifecycleScope.launchWhenStarted {
            binding.inviteButton.isEnabled = false
        }
    }

    override fun enableInviteButton() {
        lifecycleScope.launchWhenStarted {
            binding.inviteButton.isEnabled = true
        }
    }

    override fun initDefaultRole(role: Int) {
        lifecycleScope.launchWhenStarted {
            binding.roleSpinner.setSelection(role)
        }
    }

    override fun showTeamSeats(seat: Int, allSeats: Int) {
        lifecycleScope.launchWhenStarted {
            // Fills both numbers into the string resource, for example seat 3 and allSeats 10. The
            // text stays hidden until the first call.
            binding.seatsText.text = getString(R.string.seats_seized_from_total, seat, allSeats)
            binding.seatsText.isVisible = true
        }
    }

    override fun initSharedGroupsListView(items: List<GroupContainer>) {
        lifecycleScope.launchWhenStarted {
            val sharedGroupsAdapter = SharedGroupsAdapter(items)

            binding.sharedGroupsList.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = sharedGroupsAdapter
            }

            // The plural form is chosen by items.size, so one group and several groups can read
            // differently.
            binding.sharedGroupsCount.text =
                resources.getQuantityText(
                    R.plurals.you_have_success_shared_these_groups_with_your_team,
                    items.size
                )
        }
    }

    private class GroupViewHolder(
        val binding: MultipleGroupPickerRecyclerItemBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Holds a fixed list given once by the presenter, so there is no update path; a new call to
     * initSharedGroupsListView builds a new adapter.
     */
    private class SharedGroupsAdapter(private val items: List<GroupContainer>) :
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

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            val model = items[position].group
            // Every row gets the same group icon; only the title and the host count vary.
            holder.binding.swivelCheck.getImageView().setImageDrawable(
                OsIconProvider.GROUP.getDrawable(holder.binding.root.context)
            )

            val formatString =
                holder.itemView.context.resources.getString(R.string.hosts_plurals)
            // MessageFormat fills the resource pattern with the group's total count of hosts,
            // nested groups included.
            holder.binding.footerText.text =
                MessageFormat.format(formatString, model.countAllNestedHosts)

            holder.binding.headerText.text = model.title

        }
    }

    private fun setupRecyclerView() {
        val verticalSpaceDecoration = resources
            .getDimensionPixelSize(R.dimen.team_entities_vertical_spacing)
        inviteMembersAdapter =
            InviteMembersAdapter()
        // Adds spacing between member rows from the dimension resource.
        binding.membersList.addItemDecoration(
            GridSpacingItemDecoration(
                0,
                verticalSpaceDecoration
            )
        )
        binding.membersList.layoutManager =
            LinearLayoutManager(binding.membersList.context)
        binding.membersList.adapter = inviteMembersAdapter
    }

    /**
     * Attaches the listeners for the buttons, the email field and the role spinner.
     */
    private fun setupViews() {
        setupInviteClick()
        setupEmailWatcher()
        setupCancelClick()
        setupRoleSpinner()
    }

    private fun setupInviteClick() {
        // A tap on the cancel button calls presenter.onCloseClicked.
        binding.cancelButton.setOnClickListener {
            presenter.onCloseClicked()
        }
    }

    private fun setupCancelClick() {
        binding.inviteButton.setOnClickListener { presenter.onInvitePressed() }
    }

    private fun setupEmailWatcher() {
        binding.emailField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                Unit

            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes an empty string, so the presenter always gets a non-null
                // term after every edit.
                val searchTerm = s?.toString() ?: ""
                presenter.onSearchTextChanged(searchTerm)
            }

        })
    }

    private fun setupRoleSpinner() {
        binding.roleSpinner.onItemSelectedListener = roleSelectedListener
    }

    private fun showKeyboard() {
        // The view must have focus first, since the input method only shows for the focused view;
        // SHOW_IMPLICIT asks without forcing the keyboard.
        binding.emailField.requestFocus()
        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.emailField, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun sendRole(role: String) {
        presenter.setRole(role)
    }
}
