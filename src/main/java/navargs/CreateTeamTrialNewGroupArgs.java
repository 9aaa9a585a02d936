package navargs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * Arguments of the team trial's new group screen: how the trial was reached, the group id the
 * sharing started from (-1 for none) and whether colleagues may be invited afterwards.
 */
public final class CreateTeamTrialNewGroupArgs implements NavArgs {
    private final Bundle arguments;

    private CreateTeamTrialNewGroupArgs(Bundle arguments) {
        this.arguments = arguments;
    }

    @NonNull
    public static CreateTeamTrialNewGroupArgs fromBundle(@NonNull Bundle bundle) {
        return new CreateTeamTrialNewGroupArgs(bundle);
    }

    @NonNull
    public String getSharingKey() {
        return arguments.getString("sharingKey", "HOST_SHARING");
    }

    public long getTeamId() {
        return arguments.getLong("teamId", -1L);
    }

    public boolean getSharingEnabled() {
        return arguments.getBoolean("sharingEnabled");
    }
}
