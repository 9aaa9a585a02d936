package app.navigation.ixtelix;

import com.google.gson.annotations.SerializedName;

import hk.r_2;

/**
 * Request body for one invite. Gson writes the two fields under the names "email" and "role".
 */
public final class InviteRequest {
    @SerializedName("email")
    private final String email;
    @SerializedName("role")
    private final String role;

    public InviteRequest(String email, String role) {
        r_2.f(email, "email");
        r_2.f(role, "role");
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
        return r_2.a(this.email, inviteRequest.email) && r_2.a(this.role, inviteRequest.role);
    }

    @Override
    public int hashCode() {
        // Hash is email * 31 + role, over the same two fields that equals compares.
        return (this.email.hashCode() * 31) + this.role.hashCode();
    }

    @Override
    public String toString() {
        return "InviteRequest(email=" + this.email + ", role=" + this.role + ")";
    }
}
