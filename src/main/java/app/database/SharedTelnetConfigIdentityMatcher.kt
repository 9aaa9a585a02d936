/*
 * Predicate that matches Telnet config identity records whose identity id equals the given id,
 * whatever their shared flag.
 */
package app.database

import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel

internal class SharedTelnetConfigIdentityMatcher(
    private val identityId: Long
) : (SharedTelnetConfigIdentityDBModel) -> Boolean {
    override operator fun invoke(model: SharedTelnetConfigIdentityDBModel): Boolean {
        return model.identityId == identityId
    }
}
