package com.server.auditor.ssh.client.synchronization.api.models.user.errormodels

import com.google.gson.annotations.SerializedName

/** The server's 490 answer: this app version is too old, and the lowest one it serves. */
class MinimalVersionErrorModel {
    @SerializedName("minimal_version")
    var minimalVersion: String? = null

    @SerializedName("detail")
    var detail: String? = null

    override fun toString(): String = detail.orEmpty()
}
