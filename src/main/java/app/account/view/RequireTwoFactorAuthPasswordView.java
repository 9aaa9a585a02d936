/*
 * Dialog view contract for a two-factor check. The presenter reports empty or incorrect password
 * and passphrase input, checking progress and failures. It also opens follow-up screens for
 * copying a code, installing an authenticator app or disabling two-factor.
 */
package app.account.view;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * The OneExecution methods reach attached views once and are then dropped. Only applySSOForView
 * is kept and replayed to views that attach later.
 */
public interface RequireTwoFactorAuthPasswordView extends DialogView {

    @OneExecution
    void showEmptyPasswordError();

    @OneExecution
    void showEmptyPassphraseError();

    @AddToEndSingle
    void applySSOForView();

    @OneExecution
    void showCopyTwoFactorCodeScreen(String host, String userName, String password, String port);

    @OneExecution
    void showCheckingError(String errorMessage);

    @OneExecution
    void showNetworkError();

    @OneExecution
    void showUnexpectedError();

    @OneExecution
    void showIncorrectPassphraseError();

    @OneExecution
    void showInstallAuthyScreen(String warningMessage);

    /**
     * Both progress calls run once, so a view attaching mid-check does not see the progress state
     * replayed.
     */
    @OneExecution
    void showCheckingProgress();

    @OneExecution
    void showOutdatedAppError();

    @OneExecution
    void showDisableTwoFactorScreen(String message);

    @OneExecution
    void showIncorrectPasswordError();

    @OneExecution
    void hideCheckingProgress();
}
