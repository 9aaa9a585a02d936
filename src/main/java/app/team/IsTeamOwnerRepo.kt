package app.team

import com.server.auditor.ssh.client.app.TermiusStorage

/** Whether the signed-in user owns the team, as the account's last profile sync stored it. */
class IsTeamOwnerRepo(private val storage: TermiusStorage) {
    fun isTeamOwner(): Boolean = storage.isTeamOwner
}
