package app.account.view;

import android.text.Editable;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * Only initView is replayed to each attaching view; every other call is delivered once and then
 * dropped.
 */
public interface SnippetPackageEditorView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void showHint(String hint);

    /**
     * The Editable object itself is passed, not a snapshot of its text.
     */
    @OneExecution
    void showEditedText(Editable text);

    @OneExecution
    void showEmptyState();

    @OneExecution
    void showCopiedMessage();

    @OneExecution
    void showRetryAction();

    @OneExecution
    void showSavingIndicator();

    @OneExecution
    void hideSavingIndicator();

    @OneExecution
    void showKeyboard();

    @OneExecution
    void onConfirm();

    @OneExecution
    void hideKeyboard();

    @OneExecution
    void selectHost(long localHostId);

    @OneExecution
    void clearInput();
}
