/*
 * Declares the screen commands a presenter sends to a package-editing view, and uses Moxy's
 * view-state annotations to choose which calls are replayed to a view that attaches later.
 */
package app.account.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface PackageEditView extends MvpView {

    @OneExecution
    void showTitle(String title);

    @OneExecution
    void showPackageList();

    /**
     * This is the only call kept as lasting state, so a recreated view gets it again; every other
     * call here runs just once.
     */
    @AddToEndSingle
    void showInitialState();

    @OneExecution
    void showEmptyState();

    @OneExecution
    void showLoadingIndicator();

    @OneExecution
    void hideProgress();

    @OneExecution
    void showNameError(String error);

    @OneExecution
    void showScopeError();

    @OneExecution
    void setSaveEnabled(boolean enabled);

    @OneExecution
    void showSaveSuccess();

    @OneExecution
    void showRetryOption();

    @OneExecution
    void showSettings();

    @OneExecution
    void showConfirmDialog();

    @OneExecution
    void showCancelDialog();

    @OneExecution
    void showDeleteDialog();
}
