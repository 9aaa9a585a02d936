package navargs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

/**
 * The new group screen's way on: the company details, with the new group's name.
 */
public final class CreateTeamTrialNewGroupDirections {

    private CreateTeamTrialNewGroupDirections() {
    }

    public static NavDirections actionCreateIxteLixNewGroupToCompanyDetails(@NonNull String sharingKey,
                                                                            long sharingId,
                                                                            @NonNull String groupNameKey,
                                                                            boolean isInviteAllowed) {
        Bundle bundle = new Bundle();
        bundle.putString("sharingKey", sharingKey);
        bundle.putLong("sharingId", sharingId);
        bundle.putString("groupNameKey", groupNameKey);
        bundle.putBoolean("isInviteAllowed", isInviteAllowed);
        return new NavDirections() {
            @Override
            public int getActionId() {
                return R.id.action_createIxteLixNewGroup_to_companyDetails;
            }

            @NonNull
            @Override
            public Bundle getArguments() {
                return bundle;
            }
        };
    }
}
