/*
 * A pair of callbacks for a dialog's confirm and dismiss outcomes.
 */
package snippets.ui;

public interface DialogCallback {
    void onConfirm();
    void onDismiss();
}
