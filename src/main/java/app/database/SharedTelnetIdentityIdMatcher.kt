/*
 * Predicate that matches Telnet config identity records with the given identity id only when they
 * are also flagged shared.
 */
package app.database

import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel

internal class SharedTelnetIdentityIdMatcher(
    private val identityId: Long
) : (SharedTelnetConfigIdentityDBModel) -> Boolean {
    override operator fun invoke(model: SharedTelnetConfigIdentityDBModel): Boolean {
        return model.identityId == identityId && model.isShared
    }
}
