package com.server.auditor.ssh.client.synchronization.api.models.user.errormodels

import com.google.gson.annotations.SerializedName

/** A login refused for its second factor: the server's messages about the one-time code. */
class AuthyTokenErrorModel {
    @SerializedName("otp")
    var authyErrors: Array<String>? = null

    fun isAuthyCode(): Boolean = !authyErrors.isNullOrEmpty()

    val authyError: String
        get() = authyErrors?.firstOrNull().orEmpty()

    override fun toString(): String = authyError
}
