/*
 * Carries one invitation, an email and a role, as an immutable value whose fields Gson maps to the
 * JSON names "email" and "role".
 */
package app.navigation.ixtelix;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class InviteRequest {
    @SerializedName("email")
    private final String email;
    @SerializedName("role")
    private final String role;

    public InviteRequest(String email, String role) {
        // Rejects null for either field, which lets hashCode call hashCode on both strings without
        // null checks.
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(role, "role");
        this.email = email;
        this.role = role;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InviteRequest)) {
            return false;
        }
        InviteRequest inviteRequest = (InviteRequest) obj;
        // Two requests are equal when both strings match by content.
        return Intrinsics.areEqual(this.email, inviteRequest.email) && Intrinsics.areEqual(this.role, inviteRequest.role);
    }

    @Override
    public int hashCode() {
        return (this.email.hashCode() * 31) + this.role.hashCode();
    }

    @Override
    public String toString() {
        return "InviteRequest(email=" + this.email + ", role=" + this.role + ")";
    }
}
