package directions;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

/** Navigation out of the plan comparison before sign-up: "try for free" opens the sign-up. */
public class TermiusProPlanOverviewToSignUpDirections {

    private TermiusProPlanOverviewToSignUpDirections() {
    }

    public static NavDirections actionTermiusProPlanOverviewToSignUpToRegistration() {
        return new ActionOnlyNavDirections(R.id.action_termiusProPlanOverviewToSignUp_to_registration);
    }
}
