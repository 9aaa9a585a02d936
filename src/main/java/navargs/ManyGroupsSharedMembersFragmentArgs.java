/*
 * Reads the members screen's arguments, the shared groups' ids and the team's members, from the
 * keys actionToGroupsAreShared writes. Both fall back to empty values rather than failing when
 * absent.
 */
package navargs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.models.teams.TeamMemberItemList;

/** The groups just shared and the team's members. */
public class ManyGroupsSharedMembersFragmentArgs implements NavArgs {
    private final long[] sharedGroupIds;
    private final TeamMemberItemList teamMembers;

    private ManyGroupsSharedMembersFragmentArgs(long[] sharedGroupIds, TeamMemberItemList teamMembers) {
        this.sharedGroupIds = sharedGroupIds;
        this.teamMembers = teamMembers;
    }

    @NonNull
    public static ManyGroupsSharedMembersFragmentArgs fromBundle(@NonNull Bundle bundle) {
        // The member list is a Parcelable, so the bundle needs a class loader that can find
        // TeamMemberItemList before getParcelable unparcels it.
        bundle.setClassLoader(TeamMemberItemList.class.getClassLoader());
        long[] ids = bundle.getLongArray("sharedGroupIds");
        TeamMemberItemList members = bundle.getParcelable("teamMembers");
        // A missing member list is replaced by one from TeamMemberItemList's no-argument
        // constructor, keeping getTeamMembers non-null.
        return new ManyGroupsSharedMembersFragmentArgs(ids == null ? new long[0] : ids,
                members == null ? new TeamMemberItemList() : members);
    }

    @NonNull
    public long[] getSharedGroupIds() {
        return sharedGroupIds;
    }

    @NonNull
    public TeamMemberItemList getTeamMembers() {
        return teamMembers;
    }
}
