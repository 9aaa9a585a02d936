/*
 * Shapes the JSON body for deactivating a team. Through @SerializedName, the single
 * terminalObjects property becomes a "terminal_objects" key that holds a
 * DeactivateTeamTerminalObjects. That inner object has one list per record kind. GroupBulk,
 * HostBulk, CertificateBulk, IdentityBulk, ProxyBulk, SnippetBulk and PackageBulk extend
 * CommonBulkShareable, so each entry of those lists carries a local id, a remote id, an updated_at
 * stamp and an is_shared flag next to its own links.
 */
package com.server.auditor.ssh.client.synchronization.api.models.bulk

import com.google.gson.annotations.SerializedName
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupBulk
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulk
import com.server.auditor.ssh.client.synchronization.api.models.identity.CertificateBulk
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulk
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulk
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetBulk
import com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage.PackageBulk
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigBulk
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyBulk
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagBulk
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigBulk

/** Deactivating a team: the shared records, re-encrypted as the owner's own, to keep. */
data class DeactivateTeamRequestBody(
    @SerializedName("terminal_objects") val terminalObjects: DeactivateTeamTerminalObjects
)

/**
 * No property has a default and all are non-null types, so a Kotlin caller must supply every list,
 * an empty one where there is nothing to send. The keychains, known_hosts, tag_groups,
 * snippet_groups and port_forwardings lists are typed List<Any>, so Gson serializes their elements
 * by each element's runtime class.
 */
data class DeactivateTeamTerminalObjects(
    @SerializedName("groups") val groups: List<GroupBulk>,
    @SerializedName("ssh_configs") val sshConfigs: List<SshConfigBulk>,
    @SerializedName("telnet_configs") val telnetConfigs: List<TelnetConfigBulk>,
    @SerializedName("hosts") val hosts: List<HostBulk>,
    @SerializedName("identities") val identities: List<IdentityBulk>,
    @SerializedName("keychains") val keychains: List<Any>,
    @SerializedName("tags") val tags: List<TagBulk>,
    @SerializedName("known_hosts") val knownHosts: List<Any>,
    @SerializedName("tag_groups") val tagGroups: List<Any>,
    @SerializedName("proxies") val proxies: List<ProxyBulk>,
    @SerializedName("packages") val packages: List<PackageBulk>,
    @SerializedName("snippets") val snippets: List<SnippetBulk>,
    @SerializedName("snippet_groups") val snippetGroups: List<Any>,
    @SerializedName("port_forwardings") val portForwardings: List<Any>,
    @SerializedName("ssh_keys") val sshKeys: List<SshKeyBulk>,
    @SerializedName("certificate_set") val certificateSet: List<CertificateBulk>
)
