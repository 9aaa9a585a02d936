package com.server.auditor.ssh.client.synchronization.api.models.password

import com.google.gson.annotations.SerializedName
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySetRequest

/** A new password for the account, proven by the recovery code, with its key set and records made again under the new salts. */
data class DevicePasswordRecoveryRequest(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String,
    @SerializedName("personal_keyset") val personalKeySet: EncryptedPersonalKeySetRequest,
    @SerializedName("personal_key_sets") val personalKeySets: List<Any>,
    @SerializedName("salt") val salt: String,
    @SerializedName("hmac_salt") val hmacSalt: String,
    @SerializedName("code") val code: String,
)
