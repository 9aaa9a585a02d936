/*
 * Fetches shared groups and hosts from the repository and reports the outcome through the
 * callback, which receives every result, loading state and error. On success, each group and host
 * is decrypted, its JSON content is parsed for labels and it is turned into a database model.
 * Groups are then reduced to the root ones, each carrying the host count of its whole subtree.
 */
package ixtelix

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData
import com.server.auditor.ssh.client.synchronization.api.newcrypto.content.group.GroupContent
import com.server.auditor.ssh.client.synchronization.api.newcrypto.content.host.HostContent
import app.database.GroupContainer
import sync.decrypt.GroupDecryptor
import sync.decrypt.HostDecryptor
import logging.CrashReporter
import app.team.FetchSharedDataRepository

class FetchSharedDataInteractor(
    private val repository: FetchSharedDataRepository,
    private val groupDecryptor: GroupDecryptor,
    private val hostDecryptor: HostDecryptor,
    private val gson: Gson,
    private val callback: FetchSharedDataCallback
) {

    /**
     * Callers receive every outcome here; both the InProgress and Loading responses end in
     * showLoading.
     */
    interface FetchSharedDataCallback {
        fun onDataFetched(groups: List<GroupContainer>, hosts: List<HostDBModel>)
        fun onRetryRequired()
        fun onAccessDenied()
        fun showLoading()
        fun showError(message: String)
    }

    suspend fun fetchSharedData() {
        val response = repository.fetch()
        handleResponse(response)
    }

    private suspend fun handleResponse(response: FetchSharedDataRepository.Response) {
        when (response) {
            is FetchSharedDataRepository.Response.Success -> handleSuccessResponse(response)
            is FetchSharedDataRepository.Response.InProgress -> callback.showLoading()
            // Loading is matched as a single value, while InProgress and Error are matched by type
            // because they carry data.
            FetchSharedDataRepository.Response.Loading -> callback.showLoading()
            FetchSharedDataRepository.Response.RetryRequired -> callback.onRetryRequired()
            FetchSharedDataRepository.Response.AccessDenied -> callback.onAccessDenied()
            is FetchSharedDataRepository.Response.Error -> callback.showError(response.message)
        }
    }

    private suspend fun handleSuccessResponse(response: FetchSharedDataRepository.Response.Success) {
        // JSON syntax errors are handled inside the converters, so only other failures land here,
        // such as decryption errors. They are reported and shown, and a null exception message
        // becomes an empty string.
        try {
            val fetchedData = response.data

            val groups = fetchedData.groups.map { convertGroup(it, fetchedData.hosts) }
            val hosts = fetchedData.hosts.map { convertHost(it) }

            // Only root groups reach the callback; nested groups are used only to add their host
            // counts to their root.
            val mergedGroups = mergeNestedGroupsIntoRoot(groups.map { GroupContainer(it) })

            callback.onDataFetched(mergedGroups, hosts)
        } catch (exception: Exception) {
            CrashReporter.reportException(exception)
            callback.showError(exception.message.orEmpty())
        }
    }

    private suspend fun convertGroup(group: GroupFullData, hosts: List<HostFullData>): GroupDBModel {
        // Counts only hosts placed directly in this group; hosts in subgroups are added later by
        // calculateNestedHostInGroup.
        val countAllNestedHosts = hosts.count { it.group?.id == group.id }
        val decryptedGroup = groupDecryptor.decryptGroup(group)

        // If the decrypted content is not valid JSON, the label comes from the decrypted group
        // instead.
        val content: GroupContent? = try {
            gson.fromJson(decryptedGroup.content, GroupContent::class.java)
        } catch (exception: JsonSyntaxException) {
            null
        }

        val groupModel = if (content != null) {
            GroupDBModel(content.label)
        } else {
            GroupDBModel(decryptedGroup.label)
        }

        return groupModel.apply {
            this.idOnServer = group.id.toLong()
            this.parentGroupId = group.parentGroupId()
            this.content = decryptedGroup.content
            // A missing shared flag is treated as shared.
            this.isShared = decryptedGroup.shared ?: true
            this.countAllNestedHosts = countAllNestedHosts
        }
    }

    private suspend fun convertHost(host: HostFullData): HostDBModel {
        val decryptedHost = hostDecryptor.decryptHost(host)

        val content: HostContent? = try {
            gson.fromJson(decryptedHost.content, HostContent::class.java)
        } catch (exception: JsonSyntaxException) {
            null
        }

        val hostModel = if (content != null) {
            HostDBModel(content.label, content.address)
        } else {
            HostDBModel(decryptedHost.label, decryptedHost.address)
        }


        hostModel.apply {
            this.idOnServer = decryptedHost.id.toLong()
            // Optional references such as group, SSH and Telnet config become null ids when
            // absent.
            this.groupId = decryptedHost.group?.id?.toLong()
            this.content = decryptedHost.content
            this.isShared = decryptedHost.shared ?: true
            this.sshConfigId = decryptedHost.sshConfig?.id?.toLong()
            this.telnetConfigId = decryptedHost.telnetConfig?.id?.toLong()
            this.updatedAtTime = decryptedHost.updatedAt
            this.localConfigId = decryptedHost.localId
        }

        return hostModel
    }

    private suspend fun mergeNestedGroupsIntoRoot(source: List<GroupContainer>): List<GroupContainer> {
        val rootGroups = source.filter { it.group.parentGroupId == null }
        rootGroups.forEach {
            // This overwrites the root's direct count with the subtree total. Nested groups keep
            // their direct counts, so the recursion does not add anything twice. For example, a
            // root with 2 hosts, a child with 3 and a grandchild with 1 gives 2 + 3 + 1 = 6.
            it.group.countAllNestedHosts = calculateNestedHostInGroup(it, source)
        }
        return rootGroups
    }

    private suspend fun calculateNestedHostInGroup(rootGroup: GroupContainer, fullSource: List<GroupContainer>): Int {
        var count = rootGroup.group.countAllNestedHosts

        // A group counts as a child when its parentGroupId equals this group's server id.
        val nextedGroups = fullSource.filter { it.group.parentGroupId == rootGroup.group.idOnServer }

        // Each child's subtree total is added, so the result covers every depth below rootGroup.
        nextedGroups.forEach { group ->
            count += calculateNestedHostInGroup(group, fullSource)
        }

        return count
    }
}
