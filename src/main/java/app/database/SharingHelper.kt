package app.database

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.database.DatabaseOpenHelper
import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel
import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.database.models.TagHostDBModel
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Reads hosts from hostRepository and writes them through hostStorage (so the next sync sends them). */
class SharingHelper @JvmOverloads constructor(
    private val hostRepository: DbAdapterAbstract<HostDBModel> = AppComponent.getInstance().hostDBAdapter,
    private val hostStorage: ApiAdapterAbstract<HostDBModel> = AppComponent.getInstance().hostApiAdapter,
) {

    companion object {
        fun hostRepository(helper: SharingHelper): DbAdapterAbstract<HostDBModel> = helper.hostRepository
        fun hostStorage(helper: SharingHelper): ApiAdapterAbstract<HostDBModel> = helper.hostStorage
        fun isKeyShared(helper: SharingHelper, identity: IdentityDBModel, keyId: Long): Boolean =
            helper.isKeyShared(identity, keyId)
    }

    /** The key is shared through this identity: the identity is shared and uses the key. */
    fun isKeyShared(identity: IdentityDBModel, keyId: Long): Boolean = IdentityKeyIdMatch(keyId).invoke(identity)

    inner class CanShareGroupCheck(val handler: GroupShareHandler, val model: GroupDBModel, val callback: ShareCallback) {
        fun invoke() {
            fun start() {
                handler.onShareConfirmationRequired {
                    // The group is always shared with true here; ShareGroupBatch passes its own
                    // shared flag instead.
                    shareGroup(model, true, callback)
                }
            }

            start()
        }
    }
    
    //Recursively share group entities
    inner class ShareGroupRecursively(private val identityList: IdentityListSource, private val shared: Boolean) {

        fun invoke(): ShareGroupResult = shareEntities(identityList, shared)
    }

    inner class ShareGroupBatch(val handler: GroupShareHandler,
                                val ids: Array<Long>,
                                val model: GroupDBModel,
                                val shared: Boolean,
                                val callback: ShareCallback) {

        fun invoke() {
            fun start() {
                // Sharing starts only from the callback, after the handler has checked these ids.
                handler.onHostsMoveRequired(ids) {
                    shareGroupWithIdentities(model, ids, shared, callback)
                }
            }

            start()
        }
    }

    class NotifyShareSuccess(private val callback: ShareCallback, private val result: ShareResult) {

        fun invoke() {
            fun start() {
                // The result must be a ShareResult.ShareSuccess; any other subtype makes this cast
                // throw ClassCastException before onSuccess runs.
                callback.onSuccess((result as ShareResult.ShareSuccess).result())
            }

            start()
        }
    }

    class NotifyShareException(private val callback: ShareCallback, private val exception: Exception) {

        fun invoke() {
            fun start() {
                // A null exception message falls back to the localized unknown-error text, so
                // onError always gets a string.
                callback.onError(exception.message ?: TermiusApplication.getTermiusAppContext().getString(R.string.unknown_error_happened_while_sharing))
            }

            start()
        }
    }

    class NotifyShareThrowable(private val callback: ShareCallback, private val throwable: Throwable) {

        fun invoke() {
            fun start() {
                callback.onError(throwable.message ?: TermiusApplication.getTermiusAppContext().getString(R.string.unknown_error_happened_while_sharing))
            }

            start()
        }
    }

    class NotifyUnknownError(private val callback: ShareCallback) {

        fun invoke() {
            callback.onError(TermiusApplication.getTermiusAppContext().getString(R.string.unknown_error_happened_while_sharing))
        }
    }

    /*FILTER/MATCH*/
    class IdentityKeyIdFilter(private val keyId: Long) : Function1<IdentityDBModel, Boolean> {
        /**
         * Only shared identities match. IdentityKeyIdMatch and IdentityKeyIdCheck apply the same
         * test.
         */
        override fun invoke(it: IdentityDBModel): Boolean = it.isShared && it.sshKeyId == keyId
    }
    class ProxyIdentityFilter(private val identity: IdentityDBModel) : Function1<ProxyDBModel, Boolean> {
        override fun invoke(it: ProxyDBModel): Boolean = it.identityId == identity.idInDatabase && it.isShared
    }
    class SharedTagHostFilter(private val identityList: IdentityListSource) : Function1<TagHostDBModel, Boolean> {
        /**
         * True when a shared tag-host has no shared host in the list with its hostId. If host 7 is
         * listed but not shared, a tag-host for host 7 still passes.
         */
        override fun invoke(it: TagHostDBModel):Boolean = it.isShared && identityList.hosts()
                .filter { host -> it.hostId == host.idInDatabase && host.isShared }
                .isEmpty()
    }
    class SharedTagFilter(private val identityList: IdentityListSource) : Function1<TagDBModel, Boolean> {
        /**
         * True for a shared tag with no shared tag-host that links it to a shared host in hosts().
         * indexOfKey runs first, so get is only called for a hostId that is present.
         */
        override fun invoke(it: TagDBModel):Boolean = it.isShared && identityList.tagHosts()
                .filter { tagHost ->
                    tagHost.isShared &&
                            tagHost.tagId == it.idInDatabase &&
                            identityList.hosts().indexOfKey(tagHost.hostId) >= 0 &&
                            identityList.hosts().get(tagHost.hostId).isShared
                }
                .isEmpty()
    }
    class SharedSshConfigIdentityFilter(private val identity: IdentityDBModel) : Function1<SharedSshConfigIdentityDBModel, Boolean> {
        override fun invoke(it: SharedSshConfigIdentityDBModel): Boolean = it.identityId == identity.idInDatabase && it.isShared
    }
    /**
     * Same test as SharedSshConfigIdentityMatch, with the identity id passed directly instead of
     * taken from a model.
     */
    class SharedSshConfigIdentityCheck(private val id: Long) : Function1<SharedSshConfigIdentityDBModel, Boolean> {
        override fun invoke(it: SharedSshConfigIdentityDBModel): Boolean = it.identityId == id && it.isShared
    }
    class SharedSshConfigIdentityMatch(private val id: Long) : Function1<SharedSshConfigIdentityDBModel, Boolean> {
        override fun invoke(it: SharedSshConfigIdentityDBModel): Boolean = it.identityId == id && it.isShared
    }

    class SharedTelnetConfigIdentityFilter(private val identity: IdentityDBModel) : Function1<SharedTelnetConfigIdentityDBModel, Boolean> {
        override fun invoke(it: SharedTelnetConfigIdentityDBModel): Boolean = it.identityId == identity.idInDatabase && it.isShared
    }
    class SharedTelnetConfigIdentityMatch(private val id: Long) : Function1<SharedTelnetConfigIdentityDBModel, Boolean> {
        override fun invoke(it: SharedTelnetConfigIdentityDBModel): Boolean = it.identityId == id && it.isShared
    }

    class IdentityKeyIdMatch(private val id: Long) : Function1<IdentityDBModel, Boolean> {
        override fun invoke(it: IdentityDBModel): Boolean = it.isShared && it.sshKeyId == id
    }
    class IdentityKeyIdCheck(private val id: Long) : Function1<IdentityDBModel, Boolean> {
        override fun invoke(it: IdentityDBModel): Boolean = it.isShared && it.sshKeyId == id
    }

    /**
     * The steps before a group is shared: hosts that must first move into it, then the user's
     * confirmation. Each step goes on only when its continuation is invoked.
     */
    interface GroupShareHandler {
        fun onHostsMoveRequired(hostList: Array<Long>, continuation: () -> Unit)
        fun onShareConfirmationRequired(continuation: () -> Unit)
    }

    interface ShareCallback {
        fun onSuccess(result: ShareGroupResult)
        fun onError(message: String)
    }

    sealed class ShareResult {
        class ShareSuccess(private val value: ShareGroupResult) : ShareResult() {
            fun result(): ShareGroupResult = value
        }
        class ShareFailure(val exception: Exception) : ShareResult()
    }

    /** How many rows of each kind changed their shared flag. */
    data class ShareGroupResult(val groups: Int, val hosts: Int, val identities: Int)

    sealed class SharingResult {
        /** The rows are marked; the next sync moves them between the personal and team vaults. */
        object NeedSync : SharingResult()
        data class Failed(val message: String) : SharingResult()
    }

    /**
     * A group with everything under it: nested groups, their hosts (by local id), the hosts' tag
     * links, and the credentials (identities and their keys) the hosts' configs use.
     */
    class IdentityListSource(
        val groups: List<GroupDBModel>,
        private val hostList: HostsById,
        private val tagHostList: List<TagHostDBModel>,
        val identities: List<IdentityDBModel>,
    ) {
        fun hosts(): HostsById = hostList
        fun tagHosts(): List<TagHostDBModel> = tagHostList
    }

    /** Hosts in a list that can also be looked up by local id. */
    class HostsById(private val hosts: List<HostDBModel>) : List<HostDBModel> by hosts {
        fun indexOfKey(id: Long): Int = hosts.indexOfFirst { it.idInDatabase == id }
        operator fun get(id: Long): HostDBModel = hosts[indexOfKey(id)]
    }

    private fun db() = DatabaseOpenHelper.getInstance(TermiusApplication.getTermiusAppContext())

    /** Collects the group, its nested groups, their hosts and the credentials the hosts use. */
    fun collect(group: GroupDBModel, identityIds: Array<Long>? = null): IdentityListSource {
        val groupAdapter = GroupDBAdapter(db())
        val groups = mutableListOf(group)
        var index = 0
        while (index < groups.size) {
            groups.addAll(groupAdapter.getItemsListByGroupId(groups[index].idInDatabase))
            index++
        }
        val groupIds = groups.map { it.idInDatabase }.toSet()
        val hosts = HostsById(HostsDBAdapter(db()).itemListWhichNotDeleted.filter { it.groupId in groupIds })
        val hostIds = hosts.map { it.idInDatabase }.toSet()
        val tagHosts = TagHostDBAdapter(db()).itemListWhichNotDeleted.filter { it.hostId in hostIds }
        val configIds = hosts.mapNotNull { it.sshConfigId }.toSet() +
            groups.mapNotNull { it.sshConfigId }
        val linkedIdentityIds = SshConfigIdentityDBAdapter(db()).itemListWhichNotDeleted
            .filter { it.sshConfigId in configIds }.map { it.identityId }.toSet()
        val identities = IdentityDBAdapter(db()).itemListWhichNotDeleted
            .filter { identityIds?.contains(it.idInDatabase) ?: (it.idInDatabase in linkedIdentityIds) }
        return IdentityListSource(groups, hosts, tagHosts, identities)
    }

    /** Sets the shared flag on every row of the source, and on the configs and keys they use. */
    fun shareEntities(identityList: IdentityListSource, shared: Boolean): ShareGroupResult {
        val database = db().writableDatabase
        val flag = android.content.ContentValues().apply {
            put("is_shared", if (shared) 1 else 0)
            putNull("updated_at")
        }
        fun mark(table: String, ids: Collection<Long>) = ids.filter { it > 0 }.forEach {
            database.update(table, flag, "_id=?", arrayOf(it.toString()))
        }
        val hosts = identityList.hosts()
        database.beginTransaction()
        try {
            mark("groups", identityList.groups.map { it.idInDatabase })
            mark("hosts", hosts.map { it.idInDatabase })
            mark("ssh_config", hosts.mapNotNull { it.sshConfigId } + identityList.groups.mapNotNull { it.sshConfigId })
            mark("telnet_config", hosts.mapNotNull { it.telnetConfigId } + identityList.groups.mapNotNull { it.telnetConfigId })
            mark("tag_host", identityList.tagHosts().map { it.idInDatabase })
            mark("tag", identityList.tagHosts().map { it.tagId })
            mark("identity", identityList.identities.map { it.idInDatabase })
            mark("ssh_key", identityList.identities.mapNotNull { it.sshKeyId })
            val identityIds = identityList.identities.map { it.idInDatabase }.toSet()
            mark("ssh_config_identity", SshConfigIdentityDBAdapter(db()).itemListWhichNotDeleted
                .filter { it.identityId in identityIds }.map { it.idInDatabase })
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        return ShareGroupResult(identityList.groups.size, hosts.size, identityList.identities.size)
    }

    fun shareGroup(model: GroupDBModel, shared: Boolean, callback: ShareCallback) {
        try {
            NotifyShareSuccess(callback, ShareResult.ShareSuccess(ShareGroupRecursively(collect(model), shared).invoke())).invoke()
        } catch (e: Exception) {
            NotifyShareException(callback, e).invoke()
        }
    }

    fun shareGroupWithIdentities(model: GroupDBModel, ids: Array<Long>, shared: Boolean, callback: ShareCallback) {
        try {
            NotifyShareSuccess(callback, ShareResult.ShareSuccess(ShareGroupRecursively(collect(model, ids), shared).invoke())).invoke()
        } catch (e: Exception) {
            NotifyShareException(callback, e).invoke()
        }
    }

    /**
     * Shares the group through the handler's steps: jump hosts outside the group whose shared flag
     * differs are moved into it first (when the handler goes on), then the user confirms.
     */
    fun shareGroup(model: GroupDBModel, shared: Boolean, handler: GroupShareHandler, callback: ShareCallback) {
        val confirm = { handler.onShareConfirmationRequired { shareGroup(model, shared, callback) } }
        val source = identityListSource()
        val collected = app.database.IdentityListSource()
        collectGroup(model, collected, source)
        val hostsToMove = collectIds(collected, source, shared)
        if (hostsToMove.isEmpty()) {
            confirm()
            return
        }
        handler.onHostsMoveRequired(hostsToMove) {
            CoroutineScope(Dispatchers.IO).launch {
                moveHostsToGroupCoroutine(hostsToMove, this@SharingHelper, model, true, object : ShareCallback {
                    override fun onSuccess(result: ShareGroupResult) = confirm()
                    override fun onError(message: String) = callback.onError(message)
                })
            }
        }
    }

    /**
     * The hosts are in the group now: the listener goes on, on the main thread (inside a share,
     * with the confirmation that comes before the group and the moved hosts are marked).
     */
    suspend fun notifyHostsMoved(group: GroupDBModel, isTransaction: Boolean, listener: ShareCallback) =
        withContext(Dispatchers.Main) {
            listener.onSuccess(ShareGroupResult(0, 0, 0))
        }

    /** Sets one host's shared flag and marks the row for sync. */
    fun updateHostSharing(hostId: Long, shared: Boolean) {
        val flag = android.content.ContentValues().apply {
            put("is_shared", if (shared) 1 else 0)
            putNull("updated_at")
        }
        db().writableDatabase.update("hosts", flag, "_id=?", arrayOf(hostId.toString()))
    }

    /** Sets one group's shared flag, in the model and in its row, and marks the row for sync. */
    fun updateGroupSharing(group: GroupDBModel, shared: Boolean) {
        group.isShared = shared
        val flag = android.content.ContentValues().apply {
            put("is_shared", if (shared) 1 else 0)
            putNull("updated_at")
        }
        db().writableDatabase.update("groups", flag, "_id=?", arrayOf(group.idInDatabase.toString()))
    }

    suspend fun shareGroup(model: GroupDBModel, shared: Boolean, dispatcher: CoroutineDispatcher): SharingResult =
        withContext(dispatcher) {
            try {
                shareEntities(collect(model), shared)
                SharingResult.NeedSync
            } catch (e: android.database.SQLException) {
                SharingResult.Failed(e.message.orEmpty())
            }
        }

    /** Takes the shared flag off every shared group and off all that sharing it brought along. */
    fun unshareEverything() {
        GroupDBAdapter(db()).itemListWhichNotDeleted.filter { it.isShared }
            .forEach { shareEntities(collect(it), false) }
    }

    /** Every present group and host, by local id. */
    fun identityListSource(): app.database.IdentityListSource {
        val source = app.database.IdentityListSource()
        GroupDBAdapter(db()).itemListWhichNotDeleted.forEach { source.groups[it.idInDatabase] = it }
        HostsDBAdapter(db()).itemListWhichNotDeleted.forEach { source.hosts[it.idInDatabase] = it }
        ProxyDBAdapter(db()).itemListWhichNotDeleted.forEach { source.identities().put(it.idInDatabase, it) }
        return source
    }

    /** Puts the group, the groups nested in it (as the source holds them) and their hosts into target. */
    fun collectGroup(group: GroupDBModel, target: app.database.IdentityListSource, source: app.database.IdentityListSource) {
        val pending = ArrayDeque(listOf(group.idInDatabase))
        while (pending.isNotEmpty()) {
            val id = pending.removeFirst()
            target.groups[id] = source.groups[id] ?: group
            source.groups.values.filter { it.parentGroupId == id }.forEach { pending.add(it.idInDatabase) }
        }
        source.hosts.values.filter { it.groupId in target.groups.keys }.forEach { target.hosts[it.idInDatabase] = it }
    }

    /**
     * The jump hosts that the collected hosts' chains use, lying outside the collected groups, whose
     * shared flag differs from the one the collected group is given.
     */
    fun collectIds(collected: app.database.IdentityListSource, source: app.database.IdentityListSource, sharingInProgress: Boolean): Array<Long> {
        val shared = sharingInProgress || collected.groups.values.firstOrNull()?.isShared == true
        val chains = ChainHostsDBAdapter(db())
        return collected.hosts.values.asSequence()
            .mapNotNull { chains.findItemBySshConfigId(it.sshConfigId)?.hostIds }
            .flatMap { it.split(",").asSequence() }
            .mapNotNull { it.trim().toLongOrNull() }
            .filter { it !in collected.hosts.keys }
            .filter { source.hosts[it]?.isShared?.let { hostShared -> hostShared != shared } ?: false }
            .distinct().toList().toTypedArray()
    }

    /**
     * Marks the package and the snippets in it shared; the next sync moves them into the team
     * vault. The hosts and groups of identityList are left as they are.
     */
    fun sharePackage(model: SnippetPackageDBModel, identityList: app.database.IdentityListSource, callback: ShareCallback) {
        try {
            val database = db().writableDatabase
            val flag = android.content.ContentValues().apply {
                put("is_shared", 1)
                putNull("updated_at")
            }
            database.update("snippet_package", flag, "_id=?", arrayOf(model.idInDatabase.toString()))
            database.update("snippet", flag, "package_id=?", arrayOf(model.idInDatabase.toString()))
            // A package brings no groups, hosts or identities along.
            NotifyShareSuccess(callback, ShareResult.ShareSuccess(ShareGroupResult(0, 0, 0))).invoke()
        } catch (e: Exception) {
            NotifyShareException(callback, e).invoke()
        }
    }

    /** A callback for callers that sync right after sharing: a failure is only logged. */
    fun createShareCallback(): ShareCallback = object : ShareCallback {
        override fun onSuccess(result: ShareGroupResult) {}
        override fun onError(message: String) {
            logging.Logger.log(message)
        }
    }
}
