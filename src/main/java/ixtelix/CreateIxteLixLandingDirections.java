/*
 * Each static method packs its arguments into a new Bundle under fixed keys and wraps it, with an
 * action id, in a SharingDirection. The destination reads those keys back, so renaming a key here
 * breaks the screen that reads it. For example, CreateTeamTrialNewGroupArgs reads sharingKey,
 * teamId and sharingEnabled exactly as actionToCreateNewGroup writes them.
 */
package ixtelix;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import navigation.SharingDirection;

/**
 * Actions leaving the team trial landing screen: choose a group for a host, create a group for a
 * host with none, or enter the company details when a group is shared.
 */
public final class CreateIxteLixLandingDirections {

    /**
     * Only the static factories are used; the class is never instantiated.
     */
    private CreateIxteLixLandingDirections() {
    }

    public static NavDirections actionToChooseGroup(@NonNull String sharingKey, long groupId,
                                                    @NonNull String groupNameKey, boolean isShared) {
        Bundle bundle = new Bundle();
        bundle.putString("sharingKey", sharingKey);
        bundle.putLong("groupId", groupId);
        bundle.putString("groupNameKey", groupNameKey);
        bundle.putBoolean("isShared", isShared);
        return new SharingDirection(R.id.action_createIxteLixLanding_to_chooseGroup, bundle);
    }

    /**
     * If any of these keys were missing, CreateTeamTrialNewGroupArgs would fall back to
     * "HOST_SHARING", -1 and false.
     */
    public static NavDirections actionToCreateNewGroup(@NonNull String sharingKey, long teamId,
                                                       boolean sharingEnabled) {
        Bundle bundle = new Bundle();
        bundle.putString("sharingKey", sharingKey);
        bundle.putLong("teamId", teamId);
        bundle.putBoolean("sharingEnabled", sharingEnabled);
        return new SharingDirection(R.id.action_createIxteLixLanding_to_newGroup, bundle);
    }

    public static NavDirections actionToCompanyDetails(@NonNull String sharingKey, long sharingId,
                                                       @NonNull String groupNameKey,
                                                       boolean isInviteAllowed) {
        Bundle bundle = new Bundle();
        bundle.putString("sharingKey", sharingKey);
        bundle.putLong("sharingId", sharingId);
        bundle.putString("groupNameKey", groupNameKey);
        bundle.putBoolean("isInviteAllowed", isInviteAllowed);
        return new SharingDirection(R.id.action_createIxteLixLanding_to_companyDetails, bundle);
    }
}
