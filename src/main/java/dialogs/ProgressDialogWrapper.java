package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal, non-cancelable dialog that shows a spinner and the given message while a long
 * operation (logout) runs. show() builds the dialog on the given activity; dismiss() closes it.
 */
public class ProgressDialogWrapper {

    private final String message;
    private AlertDialog dialog;

    public ProgressDialogWrapper(String message) {
        this.message = message;
    }

    public void show(Activity activity) {
        if (activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setCancelable(false)
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
