package members

import com.google.gson.annotations.SerializedName

/** A member of the account's team as the server lists it. */
data class TeamMember(
    @SerializedName("user_id") val id: Int?,
    @SerializedName("email") val email: String,
    @SerializedName("role") val role: String,
    @SerializedName("status") val status: String,
) {
    /** Up to two letters from the part of the email before "@", for the avatar badge. */
    fun getInitials(): String = email.substringBefore('@')
        .split('.', '_', '-', '+')
        .filter { it.isNotEmpty() }
        .take(2)
        .joinToString("") { it.first().uppercase() }
}
