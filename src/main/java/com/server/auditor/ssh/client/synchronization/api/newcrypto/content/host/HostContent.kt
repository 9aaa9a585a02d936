package com.server.auditor.ssh.client.synchronization.api.newcrypto.content.host

import com.google.gson.annotations.SerializedName

/** The decrypted "content" of a host record (sync schema v5): the fields it carries as JSON. */
data class HostContent(
    @SerializedName("label") val label: String = "",
    @SerializedName("address") val address: String = ""
)
