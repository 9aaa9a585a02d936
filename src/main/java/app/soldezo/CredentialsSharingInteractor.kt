package app.soldezo

import app.team.CredentialsKeyValueRepository
import com.server.auditor.ssh.client.app.TermiusStorage
import storage.KeyValueSourceAdapter

/**
 * What follows the sharing of groups depends on the account's team: none signed in, a team on its
 * trial (its colleagues are invited next) or a paid team.
 */
class CredentialsSharingInteractor(
    private val source: KeyValueSourceAdapter,
    private val repository: CredentialsKeyValueRepository,
    private val listener: CredentialsSharingListener,
) {
    interface CredentialsSharingListener {
        fun onIsNotLoggedIn()
        fun onIxteLixType()
        fun onPaidTeamType(teamType: Int)
        fun onFailed()
    }

    suspend fun shareCredentials() {
        val teamId = TermiusStorage.getInstance().teamId
        when {
            source.getString("key_account_user_type") == null -> listener.onIsNotLoggedIn()
            teamId == null -> listener.onFailed()
            repository.isTeamTrial() -> listener.onIxteLixType()
            else -> listener.onPaidTeamType(teamId)
        }
    }
}
