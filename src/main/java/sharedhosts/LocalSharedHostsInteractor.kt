package sharedhosts

import app.data.HostRepository
import com.server.auditor.ssh.client.database.models.HostDBModel

/** Finds the hosts on this device that are shared with the team. */
class LocalSharedHostsInteractor(
    private val repository: HostRepository,
    private val callback: LocalSharedHostsCallback
) {

    interface LocalSharedHostsCallback {
        fun onLocalSharedHostsObtained(sharedHosts: List<HostDBModel>)
    }

    /** Runs in the calling coroutine's context; no shared hosts gives an empty list. */
    suspend fun getLocalSharedHosts() {
        callback.onLocalSharedHostsObtained(repository.getSharedHosts())
    }
}
