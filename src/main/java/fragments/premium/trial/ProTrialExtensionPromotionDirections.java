/*
 * Supplies the navigation action from the trial extension promotion to the extension request
 * screen; the action carries no arguments.
 */
package fragments.premium.trial;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

public class ProTrialExtensionPromotionDirections {

    public static NavDirections actionToProTrialExtensionRequest() {
        return new ActionOnlyNavDirections(R.id.action_proTrialExtensionPromotion_to_proTrialExtensionRequest);
    }
}
