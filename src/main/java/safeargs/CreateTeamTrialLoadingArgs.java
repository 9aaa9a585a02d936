package safeargs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData;

/**
 * Arguments of the team trial's loading screen: the sharing data the company details or account
 * screen gathered (and that the error and offline screens hand back for a retry).
 */
public final class CreateTeamTrialLoadingArgs implements NavArgs {
    private final CreateIxteLixSharingData createIxteLixSharingData;

    private CreateTeamTrialLoadingArgs(CreateIxteLixSharingData createIxteLixSharingData) {
        this.createIxteLixSharingData = createIxteLixSharingData;
    }

    @NonNull
    public static CreateTeamTrialLoadingArgs fromBundle(@NonNull Bundle bundle) {
        bundle.setClassLoader(CreateTeamTrialLoadingArgs.class.getClassLoader());
        CreateIxteLixSharingData data = bundle.getParcelable("createIxteLixSharingData");
        if (data == null) {
            throw new IllegalArgumentException("Required argument \"createIxteLixSharingData\" is missing");
        }
        return new CreateTeamTrialLoadingArgs(data);
    }

    @NonNull
    public CreateIxteLixSharingData getCreateIxteLixSharingData() {
        return createIxteLixSharingData;
    }
}
