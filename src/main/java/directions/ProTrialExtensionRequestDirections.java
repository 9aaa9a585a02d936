/*
 * Two navigation actions leave the trial-extension request. The oops screen takes no arguments.
 * The extended screen receives the date through ProTrialSuccessfullyExtendedArgs, which turns it
 * into a Bundle once, when the directions are created.
 */
package directions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import java.util.Calendar;

import fragments.premium.trial.ProTrialSuccessfullyExtendedArgs;

/** Navigation actions leaving the trial-extension request: the oops screen, or the extended one with its date. */
public class ProTrialExtensionRequestDirections {

    public static NavDirections actionProTrialExtensionRequestToOopsProTrialExpired() {
        return new ActionOnlyNavDirections(R.id.action_proTrialExtensionRequest_to_oopsProTrialExpired);
    }

    public static NavDirections actionProTrialExtensionRequestToProTrialExtended(@NonNull Calendar extendedUntilDate) {
        Bundle arguments = new ProTrialSuccessfullyExtendedArgs(extendedUntilDate).toBundle();
        // The anonymous class captures the bundle built above, so each getArguments call returns
        // that same instance.
        return new NavDirections() {
            @Override
            public int getActionId() {
                return R.id.action_proTrialExtensionRequest_to_proTrialExtended;
            }

            @NonNull
            @Override
            public Bundle getArguments() {
                return arguments;
            }
        };
    }
}
