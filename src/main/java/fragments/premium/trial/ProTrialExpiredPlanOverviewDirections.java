/*
 * Supplies the navigation action from the expired-plan overview to the trial extension promotion
 * screen; the action carries no arguments.
 */
package fragments.premium.trial;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

public class ProTrialExpiredPlanOverviewDirections {

    public static NavDirections actionToProTrialExtensionPromotion() {
        return new ActionOnlyNavDirections(R.id.action_proTrialExpiredPlanOverview_to_proTrialExtensionPromotion);
    }
}
