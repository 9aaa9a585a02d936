/*
 * Throttling flow contract whose four navigation methods each run once per call.
 * ThrottlingFlowViewDefaults supplies a default for the optional index argument of
 * navigateToThrottlingScreen.
 */
package app.dashboard;

import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.OneExecution;

public interface ThrottlingFlowView extends MvpView {

    @OneExecution
    void navigateToOfflineScreen(CreateIxteLixSharingData data);

    @OneExecution
    void navigateToThrottlingScreen(CreateIxteLixSharingData data, Integer index);

    @OneExecution
    void navigateToErrorScreen(CreateIxteLixSharingData data);

    @OneExecution
    void navigateToInviteColleaguesScreen(long teamId);

    final class ThrottlingFlowViewDefaults {
        /**
         * Bit 2 of mask marks index as omitted: mask 2 or 3 passes null, and mask 0 or 1 passes
         * index unchanged. A non-null marker throws UnsupportedOperationException before any call.
         */
        public static void navigateToThrottlingScreen(ThrottlingFlowView throttlingFlowView, CreateIxteLixSharingData data, Integer index, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: navigateToThrottlingScreen");
            } else {
                throttlingFlowView.navigateToThrottlingScreen(data, (mask & 2) != 0 ? null : index);
            }
        }
    }
}
