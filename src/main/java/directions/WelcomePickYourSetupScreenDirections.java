package directions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

/**
 * Navigation out of the welcome flow's "pick your setup" step: to sign-in (with whether keys and
 * passwords are synced), to sign-up, or to the free plan's success screen.
 */
public class WelcomePickYourSetupScreenDirections {

    private WelcomePickYourSetupScreenDirections() {
    }

    public static NavDirections actionPickYourSetupToLogin(final boolean needSyncKeysAndPasswords) {
        return new NavDirections() {
            @Override
            public int getActionId() {
                return R.id.action_pick_your_setup_to_login;
            }

            @NonNull
            @Override
            public Bundle getArguments() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("needSyncKeysAndPasswords", needSyncKeysAndPasswords);
                return bundle;
            }
        };
    }

    public static NavDirections actionPickYourSetupToRegistration() {
        return new ActionOnlyNavDirections(R.id.action_pick_your_setup_to_registration);
    }

    public static NavDirections actionPickYourSetupToFreeSuccessScreen() {
        return new ActionOnlyNavDirections(R.id.action_pick_your_setup_to_free_success_screen);
    }
}
