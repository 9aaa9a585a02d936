/*
 * Holds what the confirm-access pop-up shows for one team member: a notification id, the member's
 * user id and username, and an optional avatar URI. It is an immutable value type whose equals,
 * hashCode and toString cover all four fields. A null avatarUri makes the dialog fall back to a
 * letter over a placeholder avatar.
 */
package app.confirmaccess;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class ConfirmAccessPopUpData {
    private final int notificationId;
    private final int teamMemberUserId;

    private final String teamMemberUsername;

    private final Uri avatarUri;

    public ConfirmAccessPopUpData(int notificationId, int teamMemberUserId, String teamMemberUsername, Uri avatarUri) {
        // Only the username is checked for null; avatarUri may be null.
        Intrinsics.checkNotNullParameter(teamMemberUsername, "teamMemberUsername");
        this.notificationId = notificationId;
        this.teamMemberUserId = teamMemberUserId;
        this.teamMemberUsername = teamMemberUsername;
        this.avatarUri = avatarUri;
    }

    public final Uri getAvatarUri() {
        return this.avatarUri;
    }

    public final int getNotificationId() {
        return this.notificationId;
    }

    public final int getTeamMemberUserId() {
        return this.teamMemberUserId;
    }

    public final String getTeamMemberUsername() {
        return this.teamMemberUsername;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConfirmAccessPopUpData)) {
            return false;
        }
        ConfirmAccessPopUpData confirmAccessPopUpData = (ConfirmAccessPopUpData) obj;
        if (this.notificationId != confirmAccessPopUpData.notificationId || this.teamMemberUserId != confirmAccessPopUpData.teamMemberUserId || !Intrinsics.areEqual(this.teamMemberUsername, confirmAccessPopUpData.teamMemberUsername) || !Intrinsics.areEqual(this.avatarUri, confirmAccessPopUpData.avatarUri)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as running hash times 31 plus the next field; for notificationId
        // 1 and user id 2 the value is (1*31+2)*31 = 1023 before the username hash is added, and a
        // null URI adds 0.
        int iHashCode = ((((Integer.hashCode(this.notificationId) * 31) + Integer.hashCode(this.teamMemberUserId)) * 31) + this.teamMemberUsername.hashCode()) * 31;
        Uri uri = this.avatarUri;
        return iHashCode + (uri == null ? 0 : uri.hashCode());
    }

    @Override
    public String toString() {
        return "ConfirmAccessPopUpData(notificationId=" + this.notificationId + ", teamMemberUserId=" + this.teamMemberUserId + ", teamMemberUsername=" + this.teamMemberUsername + ", avatarURI=" + this.avatarUri + ')';
    }
}
