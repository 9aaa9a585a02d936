package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/** The legacy REST login request: the email and a hash of the password (never the password). */
data class UserAuthModel(
    @SerializedName("username") val username: String,
    @SerializedName("password") val passwordHash: String,
    @SerializedName("otp") val otp: String?,
    @SerializedName("firebase_token") val firebaseToken: String?,
)

data class ResetPasswordRequest(@SerializedName("email") val email: String)

data class UserRegistrationModel(
    @SerializedName("email") val email: String,
    @SerializedName("password") val passwordHash: String,
)

/** Turns two-factor authentication on or off: a current code, and the re-entered-password token. */
data class TwoFactorAuthRequest(
    @SerializedName("otp") val otp: String,
    @SerializedName("token") val token: String?,
)

/** A password change: both password hashes, a code when 2FA is on, and the session to keep. */
data class ChangePasswordBody(
    @SerializedName("old_password") val oldPasswordHash: String,
    @SerializedName("new_password") val newPasswordHash: String,
    @SerializedName("otp") val otp: String?,
    @SerializedName("keep_token") val keepToken: String,
)
