/*
 * Declares plain callbacks for a settings form covering tabs, keyboard, spinner, dialogs, field
 * state, credentials, errors and messages. Unlike the other views here it neither extends MvpView
 * nor carries strategy annotations, so nothing in this interface queues or replays its calls.
 */
package app.account.view;

public interface SettingsView {

    void setTabPosition(int tab);

    void showHelp();

    void hideKeyboard();

    void setSaveEnabled(boolean enabled);

    void showDiscardDialog();

    void showSpinner();

    void hideSpinner();

    void showPasswordPrompt();

    void clearFields();

    void showSuccessMessage();

    void showPasteWarning();

    void hideHints();

    void showValidationHint();

    void setPasswordVisible(boolean visible);

    void focusFirstField();

    void showKeyGenerator();

    void setHostnameEnabled(boolean enabled);

    void setPortEnabled(boolean enabled);

    void showHostnameError(String message);

    void showConnecting();

    void showUpgradeBanner();

    void dismissDialog();

    void fillCredentials(String host, String name, String password);

    void showKeyboard();

    void showTitle(String title);

    void showFingerprint();

    void showSavedToast();

    /**
     * Takes a start and an end offset; this interface sets no rule on their order or range.
     */
    void setSelection(int start, int end);

    void setAutoConnect(boolean checked);

    void showTimeoutError();

    void showCopyMessage();

    void resetForm();

    void showDeleteConfirmation();

    void showRetryButton();

}
