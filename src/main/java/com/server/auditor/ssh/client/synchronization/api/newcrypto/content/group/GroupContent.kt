package com.server.auditor.ssh.client.synchronization.api.newcrypto.content.group

import com.google.gson.annotations.SerializedName

/** The decrypted "content" of a group record (sync schema v5): the fields it carries as JSON. */
data class GroupContent(@SerializedName("label") val label: String = "")
