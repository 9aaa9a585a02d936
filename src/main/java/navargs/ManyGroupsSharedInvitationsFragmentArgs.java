/*
 * Reads the invitations screen's arguments, the team's seat count and the shared groups' ids, from
 * the keys that GroupsSuccessfullySharedDirections writes; neither is required.
 */
package navargs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/** The team's seats and the groups the invited colleagues will get. */
public class ManyGroupsSharedInvitationsFragmentArgs implements NavArgs {
    private final int memberCount;
    private final long[] sharedGroupIds;

    private ManyGroupsSharedInvitationsFragmentArgs(int memberCount, long[] sharedGroupIds) {
        this.memberCount = memberCount;
        this.sharedGroupIds = sharedGroupIds;
    }

    @NonNull
    public static ManyGroupsSharedInvitationsFragmentArgs fromBundle(@NonNull Bundle bundle) {
        long[] ids = bundle.getLongArray("sharedGroupIds");
        // A missing "memberCount" reads as 0 through getInt's default, and a missing id array
        // becomes an empty one.
        return new ManyGroupsSharedInvitationsFragmentArgs(bundle.getInt("memberCount"), ids == null ? new long[0] : ids);
    }

    public int getMemberCount() {
        return memberCount;
    }

    @NonNull
    public long[] getSharedGroupIds() {
        return sharedGroupIds;
    }
}
