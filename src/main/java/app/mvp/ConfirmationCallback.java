/*
 * Callback pair for a confirm-or-cancel prompt, with one method per answer.
 */
package app.mvp;

public interface ConfirmationCallback {
    void onConfirm();

    void onCancel();
}
