package support

import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.ShortcutGroup

/** Turns shortcut groups into the text analytics records: one string a group, its keys joined by spaces. */
class UserAccount {
    companion object {
        fun toStringList(groups: List<ShortcutGroup>): List<String> = groups.map { it.keys.joinToString(" ") }
    }
}
