/*
 * Builds the navigation action from the shared groups to the invitations screen, putting in the
 * group ids and the team's seat count read from the app's main preferences.
 */
package navargs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;

import navigation.SharingDirection;

/** From the shared groups to inviting colleagues to them, within the team's seats. */
public class GroupsSuccessfullySharedDirections {

    @NonNull
    public static NavDirections actionToInviteMembers(@NonNull long[] sharedGroupIds) {
        Bundle arguments = new Bundle();
        // The key here is "sharedGroupIds", singular "Group", as
        // ManyGroupsSharedInvitationsFragmentArgs reads it.
        arguments.putLongArray("sharedGroupIds", sharedGroupIds);
        // The seat count is read at the moment the action is built; with no "team_slots_count"
        // stored it is 0, and a stored 5 gives memberCount 5.
        arguments.putInt("memberCount", TermiusStorage.getInstance().getMainPreferences().getInt("team_slots_count", 0));
        return new SharingDirection(R.id.action_to_many_groups_shared_invitations, arguments);
    }
}
