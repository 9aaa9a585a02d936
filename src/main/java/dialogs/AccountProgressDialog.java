/*
 * Builds the dialog's views in code inside show(). The title and message are kept in fields, so
 * setTitle and setMessage work both before show, when the values are used at build time, and while
 * the dialog shows, when they go to the live views. dismiss() drops the dialog and its message
 * view, and a later show() builds a new one.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal, non-cancelable dialog with a spinner, a title and an optional message, shown while a
 * request runs (login, logout, password change). Title and message may change while it shows.
 */
public class AccountProgressDialog {

    private String title;
    private String message;
    private AlertDialog dialog;
    private TextView messageView;

    public AccountProgressDialog(String title) {
        this(title, null);
    }

    public AccountProgressDialog(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public void show(Context context) {
        // A call while the dialog already shows is ignored, so one instance never stacks two
        // dialogs.
        if (context == null || isShowing()) {
            return;
        }
        // 24 dp in pixels; for example, a density of 2.0 gives 48 px of padding on each side.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setText(message);
        // Only left padding is set, to space the text from the spinner, because the LinearLayout
        // keeps its default horizontal orientation.
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setCancelable(false)
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setTitle(String title) {
        this.title = title;
        // Before show or after dismiss, dialog is null, so only the field changes and show() uses
        // it later.
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
        // Both fields are cleared even when nothing was showing, so later setters reach no old
        // views.
        dialog = null;
        messageView = null;
    }
}
