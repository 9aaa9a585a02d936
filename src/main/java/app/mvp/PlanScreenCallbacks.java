/*
 * Declares five void callbacks; only showMessage and selectPosition take arguments.
 */
package app.mvp;

public interface PlanScreenCallbacks {
    void showMessage(String message);

    void selectPosition(int viewPosition);

    void dismiss();

    void hideProgress();

    void refresh();
}
