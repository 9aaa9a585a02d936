/*
 * Fragment that serves as the Moxy view for CreateDefaultSharedGroupPresenter. The presenter calls
 * the InviteView methods here to show team-info loading, seat counts, the shared groups, existing
 * members and pending invitations. User input goes back to the presenter: back press, the invite
 * and done buttons, role spinner changes and the text field. Each view method runs its work in a
 * lifecycleScope.launchWhenCreated block, so the work waits until the lifecycle is at least
 * CREATED. showInvitationViews must run before updateInvitationsList, because it creates the
 * adapter that updateInvitationsList fills.
 */
package com.server.auditor.ssh.client.fragments.sharing

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CreateDefaultSharedGroupBinding
import app.ui.binding.InvitedMemberItemBinding
import app.ui.binding.MultipleGroupPickerRecyclerItemBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import com.server.auditor.ssh.client.presenters.sharing.CreateDefaultSharedGroupPresenter
import app.database.GridSpacingItemDecoration
import app.database.GroupContainer
import icons.OsIconProvider
import team.invite.InviteView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.navigation.ixtelix.GroupMember
import members.MembersAdapter
import app.keyboard.KeyboardUtils
import java.text.MessageFormat

@Suppress("DuplicatedCode")
class CreateDefaultSharedGroupFragment : MvpAppCompatFragment(), InviteView {

    /**
     * Set in onCreateView; read only through requireBinding.
     */
    private var binding: CreateDefaultSharedGroupBinding? = null
    /**
     * Read by spinner position in initRolePicker, so spinner position n is passed to the presenter
     * as roles[n].
     */
    private val roles: Array<String> by lazy { resources.getStringArray(R.array.team_member_roles) }
    /**
     * The moxyPresenter delegate creates the presenter and binds it to this fragment as its view.
     */
    private val presenter: CreateDefaultSharedGroupPresenter by moxyPresenter { CreateDefaultSharedGroupPresenter() }

    /**
     * Assigned only in showInvitationViews; updateInvitationsList throws
     * UninitializedPropertyAccessException if it runs before that.
     */
    private lateinit var inviteMembersAdapter: MembersAdapter
    private lateinit var backPressedCallback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering with this fragment as the LifecycleOwner keeps the callback active only
        // while the fragment is started. A back press goes to the presenter instead of the default
        // back handling.
        backPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onCancelClicked()
        }
        backPressedCallback.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = CreateDefaultSharedGroupBinding.inflate(inflater, container, false)
        return requireBinding().rootView
    }

    /**
     * Throws IllegalStateException if called before onCreateView has inflated the binding.
     */
    private fun requireBinding(): CreateDefaultSharedGroupBinding = binding ?: throw IllegalStateException()

    override fun initDefaultRole(position: Int) {
        lifecycleScope.launchWhenCreated {
            requireBinding().memberRoleSpinner.setSelection(position)
        }
    }

    override fun hideFetchingTeamInfoProgress() {
        lifecycleScope.launchWhenCreated {
            requireBinding().fetchingTeamInfoGroup.visibility = View.GONE
        }
    }

    /**
     * The format string receives allotedSeats as its first argument and seatsToUse as its second.
     */
    override fun showTeamSeats(allotedSeats: Int, seatsToUse: Int) {
        lifecycleScope.launchWhenCreated {
            requireBinding().seatsCountText.text = getString(
                R.string.seats_seized_from_total,
                allotedSeats,
                seatsToUse
            )
            requireBinding().seatsCountText.visibility = View.VISIBLE
        }
    }

    override fun showCouldNotFetchTeamInfo() {
        lifecycleScope.launchWhenCreated {
            requireBinding().fetchingTeamErrorText.visibility = View.VISIBLE
        }
    }

    override fun showFetchingTeamInfoProgress() {
        lifecycleScope.launchWhenCreated {
            requireBinding().fetchingTeamInfoGroup.visibility = View.VISIBLE
        }
    }

    /**
     * The adapter keeps the presenter's list reference, so it renders whatever that list holds
     * when rows are bound.
     */
    override fun initDefaultSharedGroupView(containers: MutableList<GroupContainer>) {
        lifecycleScope.launchWhenCreated {
            val adapter = SharedGroupsAdapter(containers)
            requireBinding().sharedGroupsList.adapter = adapter
            requireBinding().sharedGroupsList.layoutManager = LinearLayoutManager(requireBinding().sharedGroupsList.context)
        }
    }

    override fun disableInviteButton() {
        lifecycleScope.launchWhenCreated {
            requireBinding().addAnotherMemberButton.isEnabled = false
        }
    }

    override fun clearInviteEmailText() {
        lifecycleScope.launchWhenCreated {
            requireBinding().newTeamMemberField.text?.clear()
        }
    }

    override fun initInviteButton() {
        lifecycleScope.launchWhenCreated {
            // Replaces any earlier click listener, so repeated calls do not stack handlers.
            requireBinding().addAnotherMemberButton.setOnClickListener {
                presenter.onInvitePressed()
            }
        }
    }

    override fun initDoneButton() {
        lifecycleScope.launchWhenCreated {
            requireBinding().doneButton.setOnClickListener {
                presenter.onCloseClicked()
            }
        }
    }

    override fun showInvitationViews() {
        lifecycleScope.launchWhenCreated {
            requireBinding().invitingMembersList.visibility = View.VISIBLE
            // The same spacing dimension as the existing-members list, so both lists share
            // vertical gaps.
            val itemVerticalMargin =
                resources.getDimensionPixelSize(R.dimen.team_entities_vertical_spacing)

            // Each call creates a fresh adapter and drops any invitations shown before.
            inviteMembersAdapter = MembersAdapter()

            requireBinding().emailsList.adapter = inviteMembersAdapter
            // Each call adds one more decoration to the list, and decorations accumulate on the
            // RecyclerView.
            requireBinding().emailsList.addItemDecoration(
                GridSpacingItemDecoration(
                    0,
                    itemVerticalMargin
                )
            )
            requireBinding().emailsList.layoutManager =
                LinearLayoutManager(requireBinding().emailsList.context)
        }
    }

    /**
     * The existing-members section stays hidden until this is called; it then shows the section
     * and binds sharedMembers read-only.
     */
    override fun showExistedMembersList(sharedMembers: MutableList<TeamMemberItem>) {
        lifecycleScope.launchWhenCreated {
            val itemVerticalMargin =
                resources.getDimensionPixelSize(R.dimen.team_entities_vertical_spacing)
            requireBinding().existingMembersList.visibility = View.VISIBLE
            val adapter = TeamMembersAdapter(sharedMembers)
            requireBinding().existingEmailsList.adapter = adapter
            requireBinding().existingEmailsList.layoutManager = LinearLayoutManager(requireBinding().existingEmailsList.context)
            requireBinding().existingEmailsList.addItemDecoration(
                GridSpacingItemDecoration(
                    0,
                    itemVerticalMargin
                )
            )
        }
    }

    override fun enableInviteButton() {
        lifecycleScope.launchWhenCreated {
            requireBinding().addAnotherMemberButton.isEnabled = true
        }
    }

    override fun updateInvitationsList(listOfMembers: MutableList<GroupMember>) {
        lifecycleScope.launchWhenCreated {
            // Replaces the whole invitation list with the presenter's copy. notifyDataSetChanged
            // then rebinds every row, so per-item change events are not needed.
            inviteMembersAdapter.items.clear()
            inviteMembersAdapter.items.addAll(listOfMembers)
            inviteMembersAdapter.notifyDataSetChanged()
        }
    }

    override fun initRolePicker() {
        lifecycleScope.launchWhenCreated {
            // Sends the spinner's current selection right away, so the presenter has a role even
            // if the user never touches the spinner. With initDefaultRole(1) run first, roles[1]
            // is sent here.
            presenter.setRole(
                roles[requireBinding().memberRoleSpinner.selectedItemPosition]
            )
            requireBinding().memberRoleSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Called whenever the selection changes, including programmatic
                        // setSelection calls, so the presenter always holds the role shown.
                        presenter.setRole(
                            roles[position]
                        )
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        //ignore
                    }
                }
        }
    }

    override fun navigateDone() {
        lifecycleScope.launchWhenCreated {
            // Finishing the host activity closes this screen along with the fragment.
            requireActivity().finish()
        }
    }

    override fun initInviteEmailText() {
        lifecycleScope.launchWhenCreated {
            requireBinding().newTeamMemberField.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                        //ignore
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        //ignore
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Runs after every edit and passes the field's whole text to
                        // presenter.setGroupName, or an empty string when the Editable is null.
                        presenter.setGroupName(s?.toString() ?: "")
                    }
                }
            )
            // Opens the soft keyboard so the user can type at once.
            KeyboardUtils.showKeyboard(requireBinding().newTeamMemberField.context)
        }
    }

    private class SharedGroupViewHolder(val binding: MultipleGroupPickerRecyclerItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Read-only list of the groups being shared: each row shows a group icon, the group title and
     * a count of its nested hosts.
     */
    private class SharedGroupsAdapter(private val items: MutableList<GroupContainer>) : RecyclerView.Adapter<SharedGroupViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharedGroupViewHolder {
            val binding = MultipleGroupPickerRecyclerItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return SharedGroupViewHolder(binding)
        }

        override fun onBindViewHolder(holder: SharedGroupViewHolder, position: Int) {
            val group = items[position].group
            holder.binding.swivelCheck.getImageView().setImageDrawable(
                OsIconProvider.GROUP.getDrawable(holder.binding.root.context)
            )
            // The pattern comes from resources and is formatted with MessageFormat; the host count
            // is its only argument, {0}. For a group with 3 nested hosts, 3 is placed into the
            // pattern, which may use choice syntax for plural wording.
            val pattern = holder.itemView.context.resources.getString(R.string.hosts_plurals)
            val formatter = MessageFormat(pattern)
            holder.binding.footerText.text = formatter.format(
                arrayOf<Any>(group.getCountAllNestedHosts())
            )

            holder.binding.headerText.text = group.title
        }

        override fun getItemCount(): Int = items.size
    }

    private class TeamMemberViewHolder(val binding: InvitedMemberItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Shows the members who already share the group: each row holds an email and a role.
     */
    private class TeamMembersAdapter(private val items: MutableList<TeamMemberItem>) : RecyclerView.Adapter<TeamMemberViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamMemberViewHolder {
            val binding = InvitedMemberItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return TeamMemberViewHolder(binding)
        }

        override fun onBindViewHolder(holder: TeamMemberViewHolder, position: Int) {
            val item = items[position]
            holder.binding.memberEmail.text = item.email
            // The resultMessage view is used here to display the member's role text.
            holder.binding.resultMessage.text = item.role
        }

        override fun getItemCount(): Int = items.size

        /**
         * The id is the row position, so ids follow row order rather than member identity.
         */
        override fun getItemId(position: Int): Long = position.toLong()
    }
}
