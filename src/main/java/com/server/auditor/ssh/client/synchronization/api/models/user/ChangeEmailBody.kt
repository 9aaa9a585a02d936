package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/** A new sign-in e-mail for the account, confirmed with a security token (and the 2FA code when on). */
data class ChangeEmailBody(
    @SerializedName("email") val email: String,
    @SerializedName("security_token") val securityToken: String,
    @SerializedName("otp") val otp: String?
)
