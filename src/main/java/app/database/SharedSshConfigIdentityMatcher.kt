/*
 * Predicate that matches shared SSH config identity records by identity id alone. It does not
 * check the shared flag.
 */
package app.database

import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel

internal class SharedSshConfigIdentityMatcher(
    private val identityId: Long
) : (SharedSshConfigIdentityDBModel) -> Boolean {
    override operator fun invoke(model: SharedSshConfigIdentityDBModel): Boolean {
        return model.identityId == identityId
    }
}
