package safeargs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData;

import navigation.SharingDirection;

/**
 * The loading screen's ways on: the offline or the error screen (both keep the sharing data for a
 * retry; the error screen may name the error), or inviting colleagues to the shared group.
 */
public final class CreateTeamTrialLoadingDirections {

    private CreateTeamTrialLoadingDirections() {
    }

    @NonNull
    public static NavDirections toOfflineScreen(@NonNull CreateIxteLixSharingData createIxteLixSharingData) {
        return new SharingDirection(R.id.action_createIxteLixLoading_to_createIxteLixOffline,
                sharingDataBundle(createIxteLixSharingData));
    }

    @NonNull
    public static ToErrorScreen toErrorScreen(@NonNull CreateIxteLixSharingData createIxteLixSharingData) {
        return new ToErrorScreen(sharingDataBundle(createIxteLixSharingData));
    }

    @NonNull
    public static NavDirections toInviteColleagues(long sharingGroupId) {
        Bundle arguments = new Bundle();
        arguments.putLong("sharingGroupId", sharingGroupId);
        return new SharingDirection(R.id.action_createIxteLixLoading_to_createIxteLixInviteColleagues, arguments);
    }

    private static Bundle sharingDataBundle(CreateIxteLixSharingData createIxteLixSharingData) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("createIxteLixSharingData", createIxteLixSharingData);
        return arguments;
    }

    /** The way to the error screen; without a message the screen shows its general one. */
    public static final class ToErrorScreen implements NavDirections {
        private final Bundle arguments;

        private ToErrorScreen(Bundle arguments) {
            this.arguments = arguments;
        }

        @NonNull
        public ToErrorScreen setErrorMessage(@NonNull String errorMessage) {
            arguments.putString("errorMessage", errorMessage);
            return this;
        }

        @Override
        public int getActionId() {
            return R.id.action_createIxteLixLoading_to_createIxteLixError;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            return arguments;
        }
    }
}
