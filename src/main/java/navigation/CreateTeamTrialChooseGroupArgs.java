package navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * Arguments of the team trial's group choice for a host that is in a group: how the trial was
 * reached, the host's group, its name and whether colleagues may be invited afterwards.
 */
public final class CreateTeamTrialChooseGroupArgs implements NavArgs {
    private final Bundle arguments;

    private CreateTeamTrialChooseGroupArgs(Bundle arguments) {
        this.arguments = arguments;
    }

    @NonNull
    public static CreateTeamTrialChooseGroupArgs fromBundle(@NonNull Bundle bundle) {
        return new CreateTeamTrialChooseGroupArgs(bundle);
    }

    @NonNull
    public String getSharingKey() {
        return arguments.getString("sharingKey", "HOST_SHARING");
    }

    public long getGroupId() {
        return arguments.getLong("groupId", -1L);
    }

    @NonNull
    public String getGroupNameKey() {
        return arguments.getString("groupNameKey", "");
    }

    public boolean isShared() {
        return arguments.getBoolean("isShared");
    }
}
