package app.memory

import com.server.auditor.ssh.client.database.models.GroupDBModel

/** Groups held only in memory, not in the database: a group a screen shows before it is saved. */
class GroupInMemoryRepository {
    private val groups = mutableListOf<GroupDBModel>()

    fun getGroups(): List<GroupDBModel> = groups.toList()

    fun addGroup(group: GroupDBModel) {
        groups.add(group)
    }

    fun clear() {
        groups.clear()
    }
}
