package navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import ixtelix.CreateIxteLixLandingDirections;

/**
 * The group choice's way on: the company details, with the host's group or the new group's name.
 */
public final class CreateTeamTrialChooseGroupDirections {

    private CreateTeamTrialChooseGroupDirections() {
    }

    public static NavDirections actionCreateIxteLixForHost(@NonNull String sharingKey, long groupId,
                                                           @NonNull String groupNameKey, boolean isShared) {
        // The same arguments as the landing's way to the company details.
        Bundle arguments = CreateIxteLixLandingDirections
                .actionToCompanyDetails(sharingKey, groupId, groupNameKey, isShared)
                .getArguments();
        return new SharingDirection(R.id.action_createIxteLixChooseGroup_to_companyDetails, arguments);
    }
}
