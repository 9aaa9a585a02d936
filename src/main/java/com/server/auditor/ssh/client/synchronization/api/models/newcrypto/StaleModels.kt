package com.server.auditor.ssh.client.synchronization.api.models.newcrypto

import com.google.gson.annotations.SerializedName

/** A device of the account whose app is older than the new encryption, with when it was last used. */
data class StaleDeviceObject(
    @SerializedName("name") val name: String?,
    @SerializedName("latest_activity") val latestActivity: String?,
)

data class StaleDeviceItemWithMeta(@SerializedName("objects") var objects: List<StaleDeviceObject>)

/** A team member with a device whose app is older than the new encryption. */
data class StaleMemberObject(@SerializedName("email") val email: String)

data class StaleMemberItemWithMeta(@SerializedName("objects") val objects: List<StaleMemberObject>)
