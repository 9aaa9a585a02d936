/*
 * Builds the navigation action from the invite-colleagues screen to the success screen, carrying a
 * sharing group id. The static factory wraps the id in the action. The navigation controller reads
 * the action id and calls getArguments to receive the id as a long in a Bundle.
 */
package app.navigation.ixtelix;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import java.util.HashMap;

public class InviteColleaguesDirections {
    public static ActionInviteColleaguesToCreateIxteLixSuccess actionInviteColleaguesToCreateIxteLixSuccess(long sharingGroupId) {
        return new ActionInviteColleaguesToCreateIxteLixSuccess(sharingGroupId);
    }

    public static class ActionInviteColleaguesToCreateIxteLixSuccess implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionInviteColleaguesToCreateIxteLixSuccess(long sharingGroupId) {
            // The id is a primitive, so no null check is needed, and the key is always present
            // after construction.
            this.arguments.put("sharingGroupId", Long.valueOf(sharingGroupId));
        }

        @Override
        public int getActionId() {
            return R.id.action_inviteColleagues_to_createIxteLixSuccess;
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // Because the constructor always stores the id, this check always passes and the
            // bundle always carries sharingGroupId.
            if (this.arguments.containsKey("sharingGroupId")) {
                bundle.putLong("sharingGroupId", ((Long) this.arguments.get("sharingGroupId")).longValue());
            }
            return bundle;
        }

        public long getSharingGroupId() {
            return ((Long) this.arguments.get("sharingGroupId")).longValue();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ActionInviteColleaguesToCreateIxteLixSuccess actionInviteColleaguesToCreateIxteLixSuccess = (ActionInviteColleaguesToCreateIxteLixSuccess) obj;
            // Equal only when both the group id and the action id match.
            return this.arguments.containsKey("sharingGroupId") == actionInviteColleaguesToCreateIxteLixSuccess.arguments.containsKey("sharingGroupId") && getSharingGroupId() == actionInviteColleaguesToCreateIxteLixSuccess.getSharingGroupId() && getActionId() == actionInviteColleaguesToCreateIxteLixSuccess.getActionId();
        }

        @Override
        public int hashCode() {
            // Id 5 folds to 31 + 5 = 36, and the result is then 36 * 31 + the action id.
            int sharingGroupId = 31 + ((int) (getSharingGroupId() ^ (getSharingGroupId() >>> 32)));
            return (sharingGroupId * 31) + getActionId();
        }

        @Override
        public String toString() {
            return "ActionInviteColleaguesToCreateIxteLixSuccess(actionId=" + getActionId() + "){sharingGroupId=" + getSharingGroupId() + "}";
        }
    }
}
