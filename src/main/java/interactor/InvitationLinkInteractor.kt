/*
 * Waits on the repository for an invitation link and maps each kind of result to its own callback
 * method.
 */
package interactor

import team.AwsBucketsListBinding

/** Requests the team invitation link and ends in exactly one callback. */
class InvitationLinkInteractor(
    private val repository: AwsBucketsListBinding,
    private val callback: Callback
) {

    interface Callback {
        fun onObtainTeamInvitationLinkSuccess(url: String)
        fun onObtainTeamInvitationLinkFailed(errorMessage: String)
        fun onObtainTeamInvitationLinkThrottled(throttleSeconds: Int)
        fun onObtainTeamInvitationLinkNetworkError()
        fun onObtainTeamInvitationLinkUnknownError()
    }

    suspend fun requestInvitationLink() {
        // Results that carry data are matched by type and pass on their url, message or seconds.
        // NetworkError and UnknownError are matched as single values.
        when (val result = repository.requestInvitationLink()) {
            is AwsBucketsListBinding.InvitationLinkResult.Success -> callback.onObtainTeamInvitationLinkSuccess(result.url)
            is AwsBucketsListBinding.InvitationLinkResult.Failed -> callback.onObtainTeamInvitationLinkFailed(result.message)
            is AwsBucketsListBinding.InvitationLinkResult.Throttled -> callback.onObtainTeamInvitationLinkThrottled(result.seconds)
            AwsBucketsListBinding.InvitationLinkResult.NetworkError -> callback.onObtainTeamInvitationLinkNetworkError()
            AwsBucketsListBinding.InvitationLinkResult.UnknownError -> callback.onObtainTeamInvitationLinkUnknownError()
        }
    }
}
