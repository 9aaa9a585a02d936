/*
 * Moxy view contract for a key editing screen, covering progress, save errors, alias validation
 * and closing. Only initViews and setSaveKeyButtonEnabled use AddToEndSingle, so they alone are
 * restored when the view reattaches.
 */
package views;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface KeyEditView extends MvpView {
    @OneExecution
    void showProgress();

    @OneExecution
    void showKeyCopied();

    @OneExecution
    void hideProgress();

    @OneExecution
    void showSaveError();

    @OneExecution
    void closeScreen();

    @AddToEndSingle
    void initViews();

    @OneExecution
    void showErrorEmptyAlias();

    @AddToEndSingle
    void setSaveKeyButtonEnabled(boolean enabled);

    @OneExecution
    void exitScreen();

    /**
     * This is one-shot, so visibility set here is not restored when a view reattaches.
     */
    @OneExecution
    void setProgressVisible(boolean visible);

    @OneExecution
    void showNotSupportedError();

    @OneExecution
    void openDocumentationLink();
}
