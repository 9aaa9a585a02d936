package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/** A team member as the team public-keys endpoint lists it. */
data class TeamPublicKeyUser(
    @SerializedName("id") val id: Long,
    @SerializedName("email") val email: String,
)

/** One device of a team member. */
data class TeamPublicKeyDevice(
    @SerializedName("id") val id: Long,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("name") val name: String,
)

/** The public SSH key a device generated for the team key; null while it is pending. */
data class TeamPublicKey(
    @SerializedName("device_id") val deviceId: Long,
    @SerializedName("public_key") val publicKey: String?,
    @SerializedName("generated_at") val generatedAt: String?,
)

/** The team's members, their devices and the devices' public keys. */
data class TeamPublicKeysByDevices(
    @SerializedName("users") val users: List<TeamPublicKeyUser>,
    @SerializedName("devices") val devices: List<TeamPublicKeyDevice>,
    @SerializedName("public_keys") val publicKey: List<TeamPublicKey>,
)
