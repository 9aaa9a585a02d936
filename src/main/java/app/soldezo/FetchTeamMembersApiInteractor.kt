/*
 * Runs one suspending team-member fetch through the repository and turns its result into a single
 * callback. Callers only implement the three callback methods and never handle repository results
 * themselves.
 */
package app.soldezo

import app.team.FetchTeamMembersApiRepository
import members.TeamMember

class FetchTeamMembersApiInteractor(
    private val fetchTeamMembersApiRepository: FetchTeamMembersApiRepository,
    private val callback: FetchTeamMembersCallback)
{
    interface FetchTeamMembersCallback {
        fun onLoading()
        fun onError()
        fun onMembersLoaded(members: List<TeamMember>)
    }

    private fun handleFetchResult(result: FetchTeamMembersApiRepository.Result) {
        // Error and Failure both go to onError, so the callback cannot tell them apart; Loading is
        // matched as a single object, not by type.
        when (result) {
            is FetchTeamMembersApiRepository.Result.Success -> callback.onMembersLoaded(result.members)
            is FetchTeamMembersApiRepository.Result.Error -> callback.onError()
            is FetchTeamMembersApiRepository.Result.Failure -> callback.onError()
            FetchTeamMembersApiRepository.Result.Loading -> callback.onLoading()
        }
    }

    suspend fun fetchTeamMembers() {
        val fetchTeamMembersResult = fetchTeamMembersApiRepository.fetchTeamMembers()
        handleFetchResult(fetchTeamMembersResult)
    }
}
