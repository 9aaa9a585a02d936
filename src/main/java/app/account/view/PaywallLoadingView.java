/*
 * Declares the one-shot commands a presenter sends to a loading dialog view, each marked
 * @OneExecution so Moxy delivers it once and does not replay it later.
 */
package app.account.view;

import moxy.viewstate.strategy.alias.OneExecution;

public interface PaywallLoadingView extends DialogView {
    @OneExecution
    void showProgress();

    @OneExecution
    void hideProgress();

    @OneExecution
    void showError();

    @OneExecution
    void hideError();

    @OneExecution
    void showEmptyState();

    @OneExecution
    void hideEmptyState();

    @OneExecution
    void showErrorCode(int code);

    @OneExecution
    void setLoadingVisible(boolean visible);

    @OneExecution
    void retryLoading();

    @OneExecution
    void showMessage(String message);

    @OneExecution
    void dismissDialog();
}
