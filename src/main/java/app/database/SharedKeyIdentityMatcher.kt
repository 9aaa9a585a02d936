/*
 * Predicate that accepts an identity only when it is in the supplied list and the sharing helper
 * reports the key, looked up by its database id, as shared for it. The `&&` skips the helper call
 * for identities that are not in the list.
 */
package app.database

import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel

internal class SharedKeyIdentityMatcher(
    private val identities: List<IdentityDBModel>,
    private val sharingHelper: SharingHelper,
    private val key: SshKeyDBModel
) : (IdentityDBModel) -> Boolean {
    override operator fun invoke(identity: IdentityDBModel): Boolean {
        return identities.contains(identity)
                && SharingHelper.isKeyShared(sharingHelper, identity, key.idInDatabase)
    }
}
