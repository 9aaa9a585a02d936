package app.soldezo

import app.team.FetchTeamMembersApiRepository
import app.team.SharingIdentityRepository
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import kotlinx.coroutines.CoroutineScope

/**
 * The team's other members and invitations as the sharing screens list them: a member has access to the
 * shared groups once joined with a team key, an invitation is pending until it is accepted.
 */
class ExtendedInvitesInteractor(
    private val groupMembersRepository: FetchTeamMembersApiRepository,
    private val sharingIdentityRepository: SharingIdentityRepository,
    private val listener: KeysSharingListener,
) {
    interface KeysSharingListener {
        fun onExtendedTeamInvitesList(items: MutableList<TeamMemberItem>)
    }

    suspend fun loadExtendedInvites(scope: CoroutineScope) {
        val result = groupMembersRepository.fetchTeamMembers()
        val me = TermiusStorage.getInstance().apiKey?.username
        val members = (result as? FetchTeamMembersApiRepository.Result.Success)?.members.orEmpty().filter { it.email != me }
        val withKeys = if (members.isEmpty()) emptySet() else sharingIdentityRepository.fetchMembersWithKeys()
        listener.onExtendedTeamInvitesList(members.map {
            val pending = it.status != "accepted"
            TeamMemberItem(it.email, it.role, !pending && it.email in withKeys, pending)
        }.toMutableList())
    }
}
