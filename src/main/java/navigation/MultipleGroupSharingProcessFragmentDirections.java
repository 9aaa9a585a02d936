package navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.teams.TeamMemberItemList;

/** Where the sharing screen goes once the groups are shared: by the team's kind, or to its members. */
public class MultipleGroupSharingProcessFragmentDirections {

    /** A team on its trial: the shared groups, then inviting colleagues. */
    @NonNull
    public static NavDirections actionToIxteLixGroupShared(boolean singleGroup, @NonNull long[] sharedGroupsIds) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("singleGroup", singleGroup);
        arguments.putLongArray("sharedGroupsIds", sharedGroupsIds);
        return new SharingDirection(R.id.action_to_groups_successfully_shared, arguments);
    }

    /** A paid team: the shared groups, and done. */
    @NonNull
    public static NavDirections actionToPaidTeamGroupShared(int sharedGroupsCount, @NonNull long[] sharedGroupsIds) {
        return actionToIxteLixGroupShared(false, sharedGroupsIds);
    }

    /** The members who now have the shared groups. */
    @NonNull
    public static NavDirections actionToGroupsAreShared(@NonNull long[] sharedGroupIds, @NonNull TeamMemberItemList teamMembers) {
        Bundle arguments = new Bundle();
        arguments.putLongArray("sharedGroupIds", sharedGroupIds);
        arguments.putParcelable("teamMembers", teamMembers);
        return new SharingDirection(R.id.action_to_many_groups_shared_members, arguments);
    }
}
