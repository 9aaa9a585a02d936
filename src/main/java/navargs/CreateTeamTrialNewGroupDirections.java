package navargs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import ixtelix.CreateIxteLixLandingDirections;
import navigation.SharingDirection;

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
        // The same arguments as the landing's way to the company details.
        Bundle arguments = CreateIxteLixLandingDirections
                .actionToCompanyDetails(sharingKey, sharingId, groupNameKey, isInviteAllowed)
                .getArguments();
        return new SharingDirection(R.id.action_createIxteLixNewGroup_to_companyDetails, arguments);
    }
}
