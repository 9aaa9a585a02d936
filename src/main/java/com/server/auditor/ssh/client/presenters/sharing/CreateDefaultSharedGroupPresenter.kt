/*
 * Drives an invite screen that creates a default shared group and invites team members into it. On
 * first attach, it asks the group manager to create the shared group and loads the extended team
 * invite list. Results come back through the callback overrides, which update the view. With no
 * team members, the screen shows the invite controls and starts credential sharing. Otherwise it
 * lists members who already have access and saves the group. The seat counter, the groupName text
 * and the groupCreated flag are shared across callbacks and decide whether the invite button is
 * enabled and whether the group is saved.
 */
package com.server.auditor.ssh.client.presenters.sharing

import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import com.server.auditor.ssh.client.models.teams.TeamMemberItemList
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import app.database.GroupContainer
import app.group.SharedGroupManager
import app.interactor.InviteTeamMembersInteractor
import app.navigation.ixtelix.GroupMember
import app.team.CredentialsKeyValueRepository
import app.team.FetchTeamMembersApiRepository
import app.team.InviteRepository
import app.team.SharingIdentityRepository
import app.soldezo.CredentialsSharingInteractor
import app.soldezo.ExtendedInvitesInteractor
import app.memory.GroupInMemoryRepository
import moxy.MvpPresenter
import moxy.presenterScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import storage.KeyValueSourceAdapter
import team.invite.InviteView

internal class CreateDefaultSharedGroupPresenter :
    MvpPresenter<InviteView>(),
    InviteTeamMembersInteractor.Callback,
    ExtendedInvitesInteractor.KeysSharingListener,
    CredentialsSharingInteractor.CredentialsSharingListener,
    SharedGroupManager.GroupCallback {

    private val inviteInteractor: InviteTeamMembersInteractor
    private val extendedInvitesInteractor: ExtendedInvitesInteractor
    private val teamInviteInteractor: CredentialsSharingInteractor
    private val defaultGroupInteractor: SharedGroupManager
    private val syncServiceHelper: SyncServiceHelper
    /**
     * Only onPaidTeamType sets this, so until then invite results leave the seat count alone and
     * the button ignores any seat limit.
     */
    private var counting = false
    private var currentCount = 0
    /**
     * Seat limit minus one; for example, a limit of 5 gives 4.
     */
    private var maxCount = 0
    /**
     * Once true, createDefaultSharedGroup stops saving the current group.
     */
    private var groupCreated = false
    /**
     * Text from setGroupName; onInvitePressed passes it to addTeamMember, and a blank value keeps
     * the invite button disabled.
     */
    private var groupName = String()
    private var role = String()
    private val teamMembers: TeamMemberItemList

    /**
     * Each interactor and the group manager gets this presenter as its callback, so all their
     * results arrive through the override methods below.
     */
    init {
        val appServices = AppServices.instance
        this.inviteInteractor = InviteTeamMembersInteractor(
            InviteRepository(
                appServices.apiKeyHolder,
                appServices.fixedPoolExecutor
            ),
            this
        )
        this.extendedInvitesInteractor =
            ExtendedInvitesInteractor(
                FetchTeamMembersApiRepository(
                    appServices.apiKeyHolder,
                    appServices.fixedPoolExecutor
                ),
                SharingIdentityRepository(
                    appServices.apiKeyHolder,
                    appServices.fixedPoolExecutor
                ),
                this
            )
        // The adapter and the credentials repository wrap the same insensitive key-value
        // repository, both on Dispatchers.IO.
        val keyValueSourceAdapter =
            KeyValueSourceAdapter(
                AppStorage.getInstance().insensitiveKeyValueRepository,
                Dispatchers.IO
            )
        val credentialsSharingRepository =
            CredentialsKeyValueRepository(
                AppStorage.getInstance().insensitiveKeyValueRepository,
                Dispatchers.IO
            )
        this.teamInviteInteractor =
            CredentialsSharingInteractor(
                keyValueSourceAdapter,
                credentialsSharingRepository,
                this
            )
        this.defaultGroupInteractor =
            SharedGroupManager(
                GroupInMemoryRepository(),
                AppComponent.getInstance().groupDBRepository,
                this
            )
        this.syncServiceHelper = AppComponent.getInstance().syncServiceHelper
        this.teamMembers = TeamMemberItemList()
    }

    override fun onFirstViewAttach() {
        viewState.initDoneButton()
        viewState.showFetchingTeamInfoProgress()
        // Both calls run in this order inside one coroutine, and the coroutine's scope is handed
        // to the invite loader.
        presenterScope.launch {
            defaultGroupInteractor.createSharedGroup()
            extendedInvitesInteractor.loadExtendedInvites(this)
        }
    }

    override fun onFailed() {
        viewState.hideFetchingTeamInfoProgress()
        viewState.showCouldNotFetchTeamInfo()
    }

    fun setRole(role: String) {
        this.role = role
    }

    fun setGroupName(text: String) {
        this.groupName = text
        updateButtonState()
    }

    /**
     * Copies groupName and role before the view's input is cleared, so the launched call uses the
     * values at the moment of the press.
     */
    fun onInvitePressed() {
        val name = groupName
        val role = role
        viewState.clearInviteEmailText()
        updateButtonState()
        presenterScope.launch {
            inviteInteractor.addTeamMember(name, role)
        }
    }

    /**
     * Each batch of sent invites also tries to save the default group, which
     * createDefaultSharedGroup skips once the group exists.
     */
    override fun onInvitesSent(list: List<GroupMember>) {
        viewState.updateInvitationsList(list)
        createDefaultSharedGroup()
    }

    override fun onExtendedTeamInvitesList(items: MutableList<TeamMemberItem>) {
        viewState.hideFetchingTeamInfoProgress()
        // An empty list shows the invite form with default role 1 and a disabled button, then
        // shares credentials; no group save starts from this branch.
        if (items.isEmpty()) {
            viewState.showInvitationViews()
            viewState.initDefaultRole(1)
            viewState.initInviteButton()
            viewState.initRolePicker()
            viewState.initInviteEmailText()
            viewState.disableInviteButton()
            presenterScope.launch {
                teamInviteInteractor.shareCredentials()
            }
        } else {
            this.teamMembers.addAll(items)
            // Pending invites and members without access stay in teamMembers but are not shown as
            // existing members.
            val existedTeamMembers = items.filter { it.isAccessGranted && !it.isPendingInvite }
            if (existedTeamMembers.isNotEmpty()) {
                viewState.showExistedMembersList(existedTeamMembers)
            }
            createDefaultSharedGroup()
        }
    }

    /**
     * For example, limit 5 makes the view show 0 of 4 seats used.
     */
    override fun onPaidTeamType(limitCount: Int) {
        counting = true
        maxCount = limitCount - 1
        currentCount = 0
        viewState.showTeamSeats(currentCount, maxCount)
    }

    /**
     * Each update counts one more used seat, and each failed invite gives one back; the button
     * state is refreshed after every change.
     */
    override fun onInvitesUpdated(list: List<GroupMember>) {
        viewState.updateInvitationsList(list)
        if (counting) {
            currentCount += 1
            viewState.showTeamSeats(currentCount, maxCount)
            updateButtonState()
        }
    }

    override fun onInviteFailed(list: List<GroupMember>) {
        viewState.updateInvitationsList(list)
        if (counting) {
            currentCount -= 1
            viewState.showTeamSeats(currentCount, maxCount)
            updateButtonState()
        }
    }

    /**
     * Setting the flag first blocks later saves from createDefaultSharedGroup before the full sync
     * starts.
     */
    override fun onGroupCreated() {
        groupCreated = true
        presenterScope.launch {
            syncServiceHelper.startFullSync()
        }
    }

    override fun onGroupDeleted() = Unit

    /**
     * Without a login, the screen closes instead of continuing.
     */
    override fun onIsNotLoggedIn() {
        viewState.navigateDone()
    }

    override fun onSharedGroupCreated(group: GroupDBModel) {
        viewState.initDefaultSharedGroupView(listOf(GroupContainer(group)))
    }

    override fun onIxteLixType() {

    }

    fun onCloseClicked() {
        viewState.navigateDone()
    }

    fun onCancelClicked() {
        viewState.navigateDone()
    }

    /**
     * The flag and isActive are read when the coroutine runs, not when it is launched, and a
     * cancelled presenter scope skips the save.
     */
    private fun createDefaultSharedGroup() {
        presenterScope.launch {
            if (!groupCreated && isActive) {
                defaultGroupInteractor.saveCurrentGroup()
            }
        }
    }

    /**
     * Disabled for an empty or whitespace-only name, or when a paid team's count equals maxCount
     * (for example, 4 of 4); otherwise enabled.
     */
    private fun updateButtonState() {
        if (groupName.isBlank() || groupName.isEmpty()) {
            viewState.disableInviteButton()
        } else if (counting && currentCount == maxCount) {
            viewState.disableInviteButton()
        } else {
            viewState.enableInviteButton()
        }
    }
}
