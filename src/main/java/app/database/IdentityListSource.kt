package app.database

import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel

/**
 * Groups and hosts by local id, as the group saver collects them to see which jump hosts a
 * change of a group's sharing would leave on the other side.
 */
class IdentityListSource {
    val groups: MutableMap<Long, GroupDBModel> = LinkedHashMap()
    val hosts: MutableMap<Long, HostDBModel> = LinkedHashMap()
    private val proxies = android.util.LongSparseArray<ProxyDBModel>()

    /** The proxies by local id, with the identities they use. */
    fun identities(): android.util.LongSparseArray<ProxyDBModel> = proxies
}
