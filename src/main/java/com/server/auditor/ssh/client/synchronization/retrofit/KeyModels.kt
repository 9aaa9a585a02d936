package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The account's personal key pair as the server keeps it (base64 fields). */
data class EncryptedPersonalKeySet(
    @SerializedName("encrypted_private_key") val encryptedPrivateKey: String,
    @SerializedName("public_key") val publicKey: String,
    @SerializedName("encrypted_personal_key") val encryptedPersonalKey: String,
) : Serializable

data class EncryptedWith(
    @SerializedName("public_key") val publicKey: String,
)

/** The team key encrypted for this member, with the public key it was encrypted with. */
data class EncryptedEncryptionKey(
    @SerializedName("encrypted_key") val encryptedKey: String,
    @SerializedName("encrypted_with") val encryptedWith: EncryptedWith,
)

data class NewEncryptedEncryptionKey(
    @SerializedName("team") val teamId: Int,
    @SerializedName("encrypted_key") val encryptedKey: String,
)

data class PagingMeta(
    @SerializedName("total_count") val totalCount: Int = 0,
)

data class TeamMemberPublicKey(
    @SerializedName("user_id") val userId: Int,
    @SerializedName("email") val email: String,
    @SerializedName("public_key") val publicKey: String,
)

data class TeamMemberPublicKeyCollection(
    @SerializedName("objects") val objects: List<TeamMemberPublicKey>,
    @SerializedName("meta") val meta: PagingMeta,
)

data class TeamMemberInvite(
    @SerializedName("email") val email: String,
)

data class CreateIxteLixRequest(
    @SerializedName("name") val teamName: String,
    @SerializedName("members") val members: List<TeamMemberInvite>,
)

data class TwoFactorAuthStateUpdateRequestBody(
    @SerializedName("require_two_factor_auth") val requireTwoFactorAuth: Boolean,
)

/** The key set of a password recovery: the user it is made for, and the key pair sealed under the new password (base64). */
data class EncryptedPersonalKeySetRequest(
    @SerializedName("user_id") val userId: Int?,
    @SerializedName("encrypted_private_key") val encryptedPrivateKey: String?,
    @SerializedName("public_key") val publicKey: String?,
    @SerializedName("encrypted_personal_key") val encryptedPersonalKey: String?,
)
