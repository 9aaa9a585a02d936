/*
 * Moxy view for a screen with a loading state and a progress button; only initView is kept for
 * replay after reattach, while loading, content, button enable and progress, and error calls are
 * each delivered once.
 */
package app.account.view;

import com.server.auditor.ssh.client.widget.ProgressButton.ProgressButtonState;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface ProgressView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void showLoading();

    @OneExecution
    void hideLoading();

    @OneExecution
    void showContent();

    @OneExecution
    void disableButton();

    @OneExecution
    void enableButton();

    @OneExecution
    void showButtonProgress(ProgressButtonState buttonState);

    @OneExecution
    void hideButtonProgress();

    @OneExecution
    void showErrorMessage(String message);

    @OneExecution
    void hideButtonError(ProgressButtonState buttonState);

}
