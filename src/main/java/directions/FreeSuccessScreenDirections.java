package directions;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

/** Navigation out of the free-plan success screen: "learn more" opens the plan overview to sign up. */
public class FreeSuccessScreenDirections {

    private FreeSuccessScreenDirections() {
    }

    public static NavDirections actionFreeSuccessScreenToProPlanOverviewToSignUp() {
        return new ActionOnlyNavDirections(R.id.action_freeSuccessScreen_to_proPlanOverviewToSignUp);
    }
}
