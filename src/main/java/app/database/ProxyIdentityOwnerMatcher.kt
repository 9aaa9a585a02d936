/*
 * Predicate that accepts a proxy only when its identity id equals the given id and the proxy is
 * marked shared.
 */
package app.database

import com.server.auditor.ssh.client.database.models.ProxyDBModel

internal class ProxyIdentityOwnerMatcher(
    private val identityId: Long
) : (ProxyDBModel) -> Boolean {
    override operator fun invoke(model: ProxyDBModel): Boolean {
        return model.identityId == identityId && model.isShared
    }
}
