package app.account.view;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * The OneExecution methods reach attached views once and are then dropped. Only showInitialState
 * is kept and replayed to views that attach later.
 */
public interface RequireTwoFactorAuthPasswordView extends DialogView {

    @OneExecution
    void showConnecting();

    @OneExecution
    void showTerminal();

    @AddToEndSingle
    void showInitialState();

    @OneExecution
    void showHostDetails(String host, String userName, String password, String port);

    @OneExecution
    void showError(String errorMessage);

    @OneExecution
    void showKeyboard();

    @OneExecution
    void hideKeyboard();

    @OneExecution
    void showSnackbar();

    @OneExecution
    void showWarning(String warningMessage);

    @OneExecution
    void hideProgress();

    @OneExecution
    void showEmptyView();

    @OneExecution
    void showMessage(String message);

    @OneExecution
    void showRetry();

    @OneExecution
    void showContent();
}
