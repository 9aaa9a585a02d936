/*
 * Session-action dialog view: every call is one-execution, covering the title, keyboard
 * visibility, password error, hiding progress and showing content.
 */
package app.account.view;

import moxy.viewstate.strategy.alias.OneExecution;

public interface SessionActionView extends DialogView {

    @OneExecution
    void showTitle(String title);

    @OneExecution
    void showKeyboard();

    @OneExecution
    void hideKeyboard();

    @OneExecution
    void showPasswordError();

    @OneExecution
    void hideProgress();

    @OneExecution
    void showContent();
}
