/*
 * Predicate that accepts a shared identity only when filtering the source's identities with a
 * ProxyIdentityFilter for it gives an empty result. Non-shared identities are rejected before any
 * filtering runs.
 */
package app.database

import app.database.SharingHelper.ProxyIdentityFilter
import com.server.auditor.ssh.client.database.models.IdentityDBModel

internal class SharedUnusedIdentityMatcher(
    private val source: IdentityListSource
) : (IdentityDBModel) -> Boolean {
    override operator fun invoke(identity: IdentityDBModel): Boolean {
        return identity.isShared && SparseArrayFilter.filter(
            source.identities(),
            ProxyIdentityFilter(identity)
        ).isEmpty()
    }
}
