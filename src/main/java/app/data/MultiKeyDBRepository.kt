package app.data

import com.server.auditor.ssh.client.database.adapters.MultiKeyDBAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.MultiKeyApiAdapter

/** The stored multi keys; a change is marked for the next sync. */
class MultiKeyDBRepository(
    private val multiKeyDBAdapter: MultiKeyDBAdapter,
    private val multiKeyApiAdapter: MultiKeyApiAdapter
) {
    /** Sets the username the key signs in as; false when no key has that local id. */
    fun updateMultiKey(multiKeyId: Long, username: String): Boolean {
        val multiKey = multiKeyDBAdapter.getItemByLocalId(multiKeyId) ?: return false
        multiKey.username = username
        return multiKeyApiAdapter.putItem(multiKey) > 0
    }
}
