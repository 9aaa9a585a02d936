/*
 * Moxy view for editing a snippet package: name and title updates, personal or team scope display,
 * permission and duplicate-name alerts, save button state, navigation and closing with the saved
 * package id. Only initView is kept for replay after reattach; the rest run once.
 */
package app.account.view;

import android.text.Editable;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface SnippetPackageEditorView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void updateTitle(String title);

    @OneExecution
    void setName(Editable name);

    @OneExecution
    void showTeamStateOfPackage();

    @OneExecution
    void showNotEnoughPermissionAlert();

    @OneExecution
    void showExistPackageNameAlert();

    @OneExecution
    void disableSaveButton();

    @OneExecution
    void enableSaveButton();

    @OneExecution
    void showScopeSelector();

    @OneExecution
    void navigateUp();

    @OneExecution
    void showPersonalStateOfPackage();

    @OneExecution
    void closeScreenAfterSaving(long packageId);

    @OneExecution
    void showWithoutScopeSelector();
}
