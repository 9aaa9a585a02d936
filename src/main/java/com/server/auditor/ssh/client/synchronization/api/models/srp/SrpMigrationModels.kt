package com.server.auditor.ssh.client.synchronization.api.models.srp

import com.google.gson.annotations.SerializedName

/** Moves an account on the old encryption to SRP: a security token of its password, the new verifier and its salt. */
data class SrpMigrationOldPasswordRequest(
    @SerializedName("security_token") val securityToken: String,
    @SerializedName("verifier") val verifier: String,
    @SerializedName("salt") val salt: String,
)

/** A refused migration (400): the fields the server names, such as a stale security token. */
data class SrpMigrationBadRequest(@SerializedName("security_token") val securityToken: List<String>?)
