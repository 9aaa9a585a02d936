/*
 * Predicate that selects certificates whose key id equals the database id of the key passed in.
 * That id is read on each call.
 */
package app.database

import com.server.auditor.ssh.client.database.models.SshCertificateDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel

internal class SshCertificateKeyMatcher(
    private val key: SshKeyDBModel
) : (SshCertificateDBModel) -> Boolean {
    override operator fun invoke(model: SshCertificateDBModel): Boolean {
        return model.keyId == key.idInDatabase
    }
}
