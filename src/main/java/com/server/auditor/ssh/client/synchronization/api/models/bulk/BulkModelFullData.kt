package com.server.auditor.ssh.client.synchronization.api.models.bulk

import com.google.gson.annotations.SerializedName
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityFullData
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyFullData
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetFullData
import com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage.PackageFullData
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigFullData
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyFullData
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.certificates.SshCertificateFullData
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagFullData
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigFullData

/** Every record of the vault as the server sends it, one list per type (absent types are empty). */
data class BulkModelFullData(
    @SerializedName("groups") val groups: List<GroupFullData> = emptyList(),
    @SerializedName("hosts") val hosts: List<HostFullData> = emptyList(),
    @SerializedName("ssh_configs") val sshConfigs: List<SshConfigFullData> = emptyList(),
    @SerializedName("telnet_configs") val telnetConfigs: List<TelnetConfigFullData> = emptyList(),
    @SerializedName("identities") val sshIdentities: List<IdentityFullData> = emptyList(),
    @SerializedName("ssh_keys") val sshKeys: List<SshKeyFullData> = emptyList(),
    @SerializedName("certificate_set") val certificateSet: List<SshCertificateFullData> = emptyList(),
    @SerializedName("proxies") val proxies: List<ProxyFullData> = emptyList(),
    @SerializedName("packages") val packages: List<PackageFullData> = emptyList(),
    @SerializedName("snippets") val snippets: List<SnippetFullData> = emptyList(),
    @SerializedName("tags") val tags: List<TagFullData> = emptyList()
)
