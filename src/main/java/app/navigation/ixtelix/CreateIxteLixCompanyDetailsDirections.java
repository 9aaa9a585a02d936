/*
 * Builds the navigation directions that leave the company details screen, each a SharingDirection
 * pairing an action id with a Bundle of arguments. The account action spells the trial out key by
 * key, while the loading action carries it as one parcelable.
 */
package app.navigation.ixtelix;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import navigation.SharingDirection;
import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData;

/**
 * Actions leaving the company details screen: to the account screen when no one is signed in, or
 * straight to the loading screen that creates the team.
 */
public final class CreateIxteLixCompanyDetailsDirections {

    /**
     * The class has no instances or state; its factories are static.
     */
    private CreateIxteLixCompanyDetailsDirections() {
    }

    public static NavDirections createAccountAction(@NonNull String sharingKey, long sharingGroupId,
                                                    @NonNull String groupNameKey,
                                                    @NonNull String teamNameKey,
                                                    boolean isExistingGroupForHost) {
        Bundle bundle = new Bundle();
        // The receiving screen reads these keys back. Renaming one here needs the same change
        // there. Note that the sharing key goes under "sharing_key", with an underscore, unlike
        // the camel-case keys beside it.
        bundle.putString("sharing_key", sharingKey);
        bundle.putLong("sharingGroupId", sharingGroupId);
        bundle.putString("groupNameKey", groupNameKey);
        bundle.putString("teamNameKey", teamNameKey);
        bundle.putBoolean("isExistingGroupForHost", isExistingGroupForHost);
        return new SharingDirection(R.id.action_createIxteLixCompanyDetails_to_createIxteLixAccount, bundle);
    }

    public static NavDirections loadingAction(@NonNull CreateIxteLixSharingData sharingData) {
        Bundle bundle = new Bundle();
        // All the sharing data travels as one Parcelable under a single key, so the loading screen
        // needs only this one argument.
        bundle.putParcelable("createIxteLixSharingData", sharingData);
        return new SharingDirection(R.id.action_createIxteLixCompanyDetails_to_createIxteLixLoading, bundle);
    }
}
