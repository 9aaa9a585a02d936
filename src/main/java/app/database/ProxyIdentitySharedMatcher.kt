/*
 * Predicate that is true for proxies whose identity id equals the constructor value and whose
 * shared flag is set.
 */
package app.database

import com.server.auditor.ssh.client.database.models.ProxyDBModel

internal class ProxyIdentitySharedMatcher(
    private val identityId: Long
) : (ProxyDBModel) -> Boolean {
    override operator fun invoke(model: ProxyDBModel): Boolean {
        return model.identityId == identityId && model.isShared
    }
}
