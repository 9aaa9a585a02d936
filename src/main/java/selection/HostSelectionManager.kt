package selection

import app.data.HostRepository
import app.data.HostsListBuilder
import app.database.GroupContainer
import app.database.HostContainer
import app.database.TypeTag
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import connectiontypes.ConnectionType

/**
 * The wizard's host picker: one level of the group tree at a time (groups, then the hosts a rule
 * can run over; the local terminal is left out). A tapped group opens, a tapped host is chosen.
 */
class HostSelectionManager(
    hostsDBAdapter: HostsDBAdapter,
    groupDBAdapter: GroupDBAdapter,
    private val hostRepository: HostRepository,
    private val callback: Callback
) {
    interface Callback {
        fun onContainersListPrepared(containers: List<TypeTag>, groupId: Long)
        fun onHostItemClicked(itemId: Long)
    }

    private val listBuilder = HostsListBuilder(groupDBAdapter, hostsDBAdapter)
    private var containers: List<TypeTag> = emptyList()

    fun loadRootContainers() = loadGroupContainers(-1L)

    fun loadGroupContainers(groupId: Long) {
        containers = listBuilder.loadItems(groupId).filter {
            it !is HostContainer || it.host.type != ConnectionType.local
        }
        callback.onContainersListPrepared(containers, groupId)
    }

    fun openContainer(position: Int) {
        when (val item = containers.getOrNull(position)) {
            is GroupContainer -> loadGroupContainers(item.group.idInDatabase)
            is HostContainer -> if (hostRepository.getHostById(item.host.id) != null) {
                callback.onHostItemClicked(item.host.id)
            }
            else -> Unit
        }
    }
}
