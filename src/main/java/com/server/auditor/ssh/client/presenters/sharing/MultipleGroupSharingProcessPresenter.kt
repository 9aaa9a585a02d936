/*
 * Drives the screen that shares several groups at once. On first attach it shows progress, starts
 * group sharing and loads extended team invites, then picks the next screen from the results. The
 * interactors built in init report back through the callback methods here, and each callback moves
 * onto presenterScope before touching the view. The sharing confirmation and the invites list are
 * joined through a shared countdown. Only after both arrive does the presenter either navigate
 * with the collected members or, when there are none, start credentials sharing, while the other
 * callbacks navigate or finish at once.
 */
package com.server.auditor.ssh.client.presenters.sharing

import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import com.server.auditor.ssh.client.models.teams.TeamMemberItemList
import app.data.BeforeNewCryptoSyncer
import app.database.SharingHelper
import app.group.ShareMultipleGroupsSilentlyInteractor
import team.invite.TeamGroupView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import storage.KeyValueSourceAdapter
import app.team.CredentialsKeyValueRepository
import app.team.FetchTeamMembersApiRepository
import app.team.SharingIdentityRepository
import app.soldezo.CredentialsSharingInteractor
import app.soldezo.ExtendedInvitesInteractor
import java.util.concurrent.atomic.AtomicInteger

class MultipleGroupSharingProcessPresenter(
    private val groupIdArray: LongArray
) : MvpPresenter<TeamGroupView>(), ShareMultipleGroupsSilentlyInteractor.Callback,
    ExtendedInvitesInteractor.KeysSharingListener, CredentialsSharingInteractor.CredentialsSharingListener {

    /**
     * Collects members from the invites callback. Whether it is empty once both reports are in
     * decides between credentials sharing and the shared-groups screen.
     */
    private val members: TeamMemberItemList = TeamMemberItemList()
    private val groupSharingInteractor: ShareMultipleGroupsSilentlyInteractor
    private val keysSharingInteractor: ExtendedInvitesInteractor
    private val credentialsSharingInteractor: CredentialsSharingInteractor

    // Group sharing and the invites list both have to report back before moving on
    private val pendingCount = AtomicInteger(2)

    /**
     * Gives each interactor this presenter as its listener, so the callbacks below are the only
     * path by which results reach the view.
     */
    init {
        val dbRepository = AppComponent.getInstance().groupDBRepository
        val syncServiceHelper = AppComponent.getInstance().syncServiceHelper
        val syncer = BeforeNewCryptoSyncer(syncServiceHelper)
        groupSharingInteractor = ShareMultipleGroupsSilentlyInteractor(
            SharingHelper(),
            dbRepository,
            syncer,
            Dispatchers.IO,
            this
        )

        val groupMembersRepository = FetchTeamMembersApiRepository(
            AppServices.instance.apiKeyHolder,
            AppServices.instance.fixedPoolExecutor
        )
        val sharingIdentityRepository = SharingIdentityRepository(
            AppServices.instance.apiKeyHolder,
            AppServices.instance.fixedPoolExecutor
        )
        keysSharingInteractor = ExtendedInvitesInteractor(
            groupMembersRepository,
            sharingIdentityRepository,
            this
        )

        val insensitiveRepository = AppStorage
            .getInstance()
            .insensitiveKeyValueRepository
        val source = KeyValueSourceAdapter(insensitiveRepository, Dispatchers.IO)
        val repository = CredentialsKeyValueRepository(
            AppStorage.getInstance().insensitiveKeyValueRepository,
            Dispatchers.IO
        )
        credentialsSharingInteractor = CredentialsSharingInteractor(source, repository, this)
    }

    /**
     * Counts down one report per call and acts only on the call that brings the count to exactly
     * zero. Example: onShared takes 2 to 1 and returns, then an invites list of three members
     * takes 1 to 0 and navigates with those three. Any later call drives the count below zero and
     * does nothing.
     */
    private fun continueIfAllLoaded() {
        if (pendingCount.decrementAndGet() == 0) {
            if (members.isEmpty()) {
                presenterScope.launch { credentialsSharingInteractor.shareCredentials() }
            } else {
                viewState.navigateGroupsAreSharedScreen(groupIdArray, members)
            }
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showInfiniteProgress()
        // Resets the countdown before either operation starts, so both reports are needed again.
        pendingCount.set(2)
        presenterScope.launch {
            groupSharingInteractor.shareGroups(groupIdArray)
            // Runs after shareGroups returns, inside the same coroutine, whose scope is passed to
            // the loader.
            keysSharingInteractor.loadExtendedInvites(this)
        }
    }

    override fun onIsNotLoggedIn() {
        presenterScope.launch { viewState.finishFlow() }
    }

    override fun onPaidTeamType(teamType: Int) {
        presenterScope.launch { viewState.navigateToPaidTeamGroupSharedScreen(teamType, groupIdArray) }
    }

    override fun onExtendedTeamInvitesList(items: MutableList<TeamMemberItem>) {
        presenterScope.launch {
            // Members are added before the countdown, so the emptiness check sees them.
            this@MultipleGroupSharingProcessPresenter.members.addAll(items)
            continueIfAllLoaded()
        }
    }

    // Intentionally does nothing
    fun onBackPressed() {}

    override fun onShared() {
        presenterScope.launch { continueIfAllLoaded() }
    }

    override fun onIxteLixType() {
        presenterScope.launch { viewState.navigateToIxteLixGroupSharedScreen(groupIdArray) }
    }

    /**
     * Skips the countdown and shows the shared-groups screen with an empty member list.
     */
    override fun onFail() {
        presenterScope.launch {
            viewState.navigateGroupsAreSharedScreen(groupIdArray, TeamMemberItemList())
        }
    }

    override fun onFailed() {
        presenterScope.launch {
            viewState.navigateGroupsAreSharedScreen(groupIdArray, TeamMemberItemList())
        }
    }

    companion object
}
