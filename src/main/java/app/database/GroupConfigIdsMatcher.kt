/*
 * Predicate that accepts a group only when its SSH config id and its Telnet config id both equal
 * the constructor values.
 */
package app.database

import com.server.auditor.ssh.client.database.models.GroupDBModel

internal class GroupConfigIdsMatcher(
    private val sshConfigId: Long,
    private val telnetConfigId: Long
) : (GroupDBModel) -> Boolean {
    override operator fun invoke(model: GroupDBModel): Boolean {
        return model.sshConfigId == sshConfigId && model.telnetConfigId == telnetConfigId
    }
}
