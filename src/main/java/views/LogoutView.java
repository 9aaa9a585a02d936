/*
 * Moxy view contract for logout; setup and the biometric key count are replayed on reattach, while
 * cancel and continue fire once.
 */
package views;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface LogoutView extends MvpView {
    @OneExecution
    void cancelLogout();

    @OneExecution
    void continueLogout();

    @AddToEndSingle
    void initViews();

    @AddToEndSingle
    void updateBiometricKeysCount(int biometricKeysCount);
}
