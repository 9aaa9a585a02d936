/*
 * Runs host add, update and group-move work off the main thread and hands results back on the main
 * thread through callbacks. Each operation launches on Dispatchers.Default inside its own
 * SupervisorJob scope and returns the Job so the caller can cancel it. When sharing is available
 * and allowed, the operations first look at the host's chain and, if some chained hosts must move,
 * report their ids instead of writing. Helper functions find a group's root ancestor and flatten
 * nested chains into one host list. The sharing flags are read from AppStorage on every access.
 */
package app.hostmanager

import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.models.Host
import app.data.HostRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.CrashReporter

fun GroupItem.addHost(
    host: Host,
    chainingHost: ChainingHost,
    tags: List<TagDBModel>,
    onSuccess: IdCallback,
    onMoveChainRequired: (Array<Long>) -> Unit,
    onFail: FailCallback
): Job {
    val job = SupervisorJob()
    return CoroutineScope(Dispatchers.Default + job).launch {
        try {
            // True only when sharing is available and allowed and the host's group is shared; a
            // host with no group gives false.
            val isSharedChild = (AppStorage.getInstance().isSharingAvailable() && isSharingAllowed && host.group?.isShared == true)
            if (AppStorage.getInstance().isSharingAvailable() && isSharingAllowed) {
                val hostRepository = AppComponent.getInstance().getHostRepository()
                // Replaces each chained host with a fresh copy from the repository; ids the
                // repository no longer returns are dropped from the chain.
                chainingHost.hostList = chainingHost
                    .hostList
                    .mapNotNullTo(ArrayList()) { hostRepository.getHostById(it.id) }
                val rootGroupId = getRootGroupId(host.group?.idInDatabase, mGroupDBAdapter)
                val hostsToMove = getHostsToMove(null, rootGroupId, chainingHost, isSharedChild)
                // Returning here skips the database insert and onSuccess, so the caller must
                // handle the move and try again.
                if (hostsToMove.isNotEmpty()) return@launch withContext(Dispatchers.Main) {
                    onMoveChainRequired(hostsToMove)
                }
            }
            // addHostToDb's result is widened to Long for the IdCallback.
            val id = addHostToDb(host, chainingHost, tags)
            withContext(Dispatchers.Main) { onSuccess.accept(id.toLong()) }
        } catch (e: Throwable) {
            // Failures go to the crash reporter before onFail; moveToGroup does not report to it.
            CrashReporter.report(e)
            withContext(Dispatchers.Main) { onFail.onFail(e) }
        }
    }
}

/**
 * Example: a shared host checked against a null group or an unshared group gives true, but against
 * a shared group gives false; an unknown hostId gives false.
 */
fun isHostSharedOutsideGroup(
    hostsDBAdapter: HostsDBAdapter,
    hostId: Long,
    group: GroupDBModel?,
): Boolean {
    val host = hostsDBAdapter.getItemByLocalId(hostId)
    return host != null && host.isShared
        && (group == null || !group.isShared)
}

/**
 * Flattens a chain depth-first, so each host's own chain comes before it: if the list is [B] and B
 * chains through C, which has no chain, the result is [C, B]. visitedTargetHosts is shared across
 * the recursion, so a host appears at most once and cycles end.
 */
fun expandChain(
    visitedTargetHosts: MutableSet<Long>,
    targetId: Long?,
    chains: List<Host>,
    chainHostRepository: ChainHostsDBAdapter,
): ChainingHost? {
    val targetHosts: ArrayList<Host> = arrayListOf()
    // An empty chain gives null rather than an empty ChainingHost, so callers using ?.hostList
    // simply see nothing.
    if (chains.isEmpty())
        return null
    for (host in chains) {
        val sshModel = host.sshProperties
        if (visitedTargetHosts.contains(host.id)) continue
        visitedTargetHosts.add(host.id);
        // look for the chain for each host
        if (sshModel != null)
            chainHostRepository.getChainHostAppModelByConfigId(sshModel.dbId)?.let {
                // The nested chain's target id is the config dbId, but only its hostList is used
                // here.
                expandChain(visitedTargetHosts, sshModel.dbId, it.hostList, chainHostRepository)?.hostList?.let { hosts ->
                    targetHosts.addAll(hosts)
                }
            }
        targetHosts.add(host)
    }
    return ChainingHost(targetId, targetHosts)
}

/**
 * Climbs parent links recursively: with group 5 whose parent is 3, and 3 having no parent, it
 * returns group 3's idInDatabase. A null id, or any group in the path that cannot be loaded, gives
 * null.
 */
fun getRootGroupId(
    groupId: Long?,
    groupDBRepository: GroupDBAdapter,
): Long? {
    var rootGroupId: Long? = null
    if (groupId != null) {
        val group = groupDBRepository.getItemByLocalId(groupId)
        if (group != null) {
            rootGroupId = if (group.parentGroupId != null) {
                getRootGroupId(group.parentGroupId, groupDBRepository)
            } else {
                group.idInDatabase
            }
        }
    }
    return rootGroupId
}

/**
 * Works in two passes: the first collects chained hosts that would be stranded by the move, and
 * the second writes only if that set is empty.
 */
fun GroupItem.moveToGroup(
    hostDBRepository: HostRepository,
    chainHostRepository: ChainHostsDBAdapter,
    tagsDBAdapter: TagDBAdapter,
    tagHostDBAdapter: TagHostDBAdapter,
    ids: Array<Long>,
    group: GroupDBModel?,
    onSuccess: AppInstance,
    onActionRequired: ActionRequiredCallback,
    onFail: FailCallback
): Job {
    val job = SupervisorJob()
    return CoroutineScope(Dispatchers.Default + job).launch {
        try {
            // chained hosts that would not follow the moved hosts into the target root group
            val visitedTargetHosts = HashSet<Long>();
            // Root of the target group, compared against each chained host's root; a null target
            // group gives null.
            val groupId: Long? = group?.let { getRootGroupId(it.idInDatabase, mGroupDBAdapter) }
            ids.forEach {
                val host = hostDBRepository.getHostById(it) ?: return@forEach
                // Sets the group only on the in-memory copy so isSharedChild reflects the target
                // group; nothing is saved in this pass.
                host.group = group
                val sshModel = host.sshProperties
                val chainHost = sshModel?.let { model -> chainHostRepository.getChainHostAppModelByConfigId(model.dbId) }
                val isSharedChild = AppStorage.getInstance().isSharingAvailable() && isSharingAllowed && host.group?.isShared == true
                if (chainHost != null && AppStorage.getInstance().isSharingAvailable() && isSharingAllowed) {
                    // Seeding the visited set with the moved host keeps a chain that loops back to
                    // it from listing it again.
                    expandChain(hashSetOf(it), chainHost.sshConfigId, chainHost.hostList, chainHostRepository)?.hostList?.forEach {
                        val hostGroupId = it.group?.let { group -> getRootGroupId(group.idInDatabase, mGroupDBAdapter) }
                        // A chained host is flagged when the move is into a shared group and that
                        // host is unshared or under a different root group, unless it is being
                        // moved too.
                        if (isSharedChild && (!it.isShared || groupId != hostGroupId) && !ids.contains(it.id)) {
                            visitedTargetHosts.add(it.id);
                        }
                    }
                }
            }
            if (visitedTargetHosts.isEmpty()) {
                ids.forEach {
                    val host = hostDBRepository.getHostById(it) ?: return@forEach
                    // Scans all non-deleted tag links for each host, so the host keeps its tags
                    // when updateHostInDb rewrites it.
                    val tagHosts = tagHostDBAdapter.itemListWhichNotDeleted.filter { tagHost -> tagHost.hostId == it }
                    val tags = mutableListOf<TagDBModel>()
                    tagHosts.forEach { tagsDBAdapter.getItemByLocalId(it.tagId)?.let { tag -> tags.add(tag) } }
                    host.group = group
                    val sshModel = host.sshProperties
                    val chainHost = sshModel?.let { model -> chainHostRepository.getChainHostAppModelByConfigId(model.dbId) }
                    updateHostInDb(
                        it, host, chainHost, tags
                    )
                }
                // The full sync starts once, after every host is written.
                AppComponent
                    .getInstance()
                    .getSyncManager()
                    .startFullSync()
                withContext(Dispatchers.Main) {
                    onSuccess.onSuccess()
                }
            } else {
                withContext(Dispatchers.Main) {
                    // Lists every flagged chained host across all moved hosts, and no host is
                    // changed.
                    onActionRequired.onActionRequired(visitedTargetHosts.toTypedArray())
                }
            }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) { onFail.onFail(e) }
        }
    }
}

/**
 * Follows the same sharing check as addHost, but passes hostId to getHostsToMove and updates the
 * existing row instead of inserting.
 */
fun GroupItem.updateHost(
    hostId: Long,
    host: Host,
    chainingHost: ChainingHost,
    tags: List<TagDBModel>,
    onSuccess: IdCallback,
    onMoveChainRequired: (Array<Long>) -> Unit,
    onFail: FailCallback
): Job {
    val job = SupervisorJob()
    return CoroutineScope(Dispatchers.Default + job).launch {
        try {
            val isSharedChild = (AppStorage.getInstance().isSharingAvailable() && isSharingAllowed && host.group?.isShared == true)
            if (AppStorage.getInstance().isSharingAvailable() && isSharingAllowed) {
                val hostRepository = AppComponent.getInstance().getHostRepository()
                chainingHost.hostList = chainingHost
                    .hostList
                    .mapNotNullTo(ArrayList()) { hostRepository.getHostById(it.id) }
                val rootGroupId = getRootGroupId(host.group?.idInDatabase, mGroupDBAdapter)
                val hostsToMove = getHostsToMove(hostId, rootGroupId, chainingHost, isSharedChild)
                if (hostsToMove.isNotEmpty()) return@launch withContext(Dispatchers.Main) {
                    onMoveChainRequired(hostsToMove)
                }
            }
            val result = updateHostInDb(hostId, host, chainingHost, tags)
            // A false result from updateHostInDb becomes an IllegalStateException for onFail, and
            // no sync starts.
            if (result) {
                AppComponent
                    .getInstance()
                    .getSyncManager()
                    .startFullSync()
                return@launch withContext(Dispatchers.Main) {
                    onSuccess.accept(hostId)
                }
            } else {
                return@launch withContext(Dispatchers.Main) {
                    onFail.onFail(IllegalStateException("Update host error."))
                }
            }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) { onFail.onFail(e) }
        }
    }
}

/**
 * Not cached, so a change to the stored sharing setting takes effect on the next call.
 */
val isSharingAllowed: Boolean get() {
    return mIsSharingEnabled
}

private val mIsSharingEnabled: Boolean get() {
    return AppStorage.getInstance().isSharingEnabled()
}
