/*
 * Predicate that accepts a host only when its SSH config id and its Telnet config id both equal
 * the constructor values.
 */
package app.database

import com.server.auditor.ssh.client.database.models.HostDBModel

internal class HostConfigIdsMatcher(
    private val sshConfigId: Long,
    private val telnetConfigId: Long
) : (HostDBModel) -> Boolean {
    override operator fun invoke(model: HostDBModel): Boolean {
        return model.sshConfigId == sshConfigId && model.telnetConfigId == telnetConfigId
    }
}
