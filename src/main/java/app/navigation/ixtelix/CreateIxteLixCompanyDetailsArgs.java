package app.navigation.ixtelix;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * Arguments of the company details screen: how the trial was reached (group or host sharing), the
 * group to share and its name, and whether colleagues may be invited afterwards.
 */
public final class CreateIxteLixCompanyDetailsArgs implements NavArgs {
    private final Bundle arguments;

    private CreateIxteLixCompanyDetailsArgs(Bundle arguments) {
        this.arguments = arguments;
    }

    @NonNull
    public static CreateIxteLixCompanyDetailsArgs fromBundle(@NonNull Bundle bundle) {
        return new CreateIxteLixCompanyDetailsArgs(bundle);
    }

    @NonNull
    public String getSharingKey() {
        return arguments.getString("sharingKey", "GROUP_SHARING");
    }

    public long getSharingId() {
        return arguments.getLong("sharingId", -1L);
    }

    @NonNull
    public String getGroupNameKey() {
        return arguments.getString("groupNameKey", "");
    }

    public boolean isInviteAllowed() {
        return arguments.getBoolean("isInviteAllowed");
    }
}
