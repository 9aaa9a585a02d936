package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.server.auditor.ssh.client.R;

/**
 * Asks before an item is saved under a name that another item already has: the listener runs
 * only when the user confirms.
 */
public final class RepeatDialogs {

    private RepeatDialogs() {
    }

    public static void showRepeatWarning(Context context, DialogInterface.OnClickListener onConfirm) {
        show(context, R.string.repeat_item_message, onConfirm);
    }

    public static void showOverwriteDialog(Context context, DialogInterface.OnClickListener onConfirm) {
        show(context, R.string.overwrite_key_message, onConfirm);
    }

    private static void show(Context context, int messageRes, DialogInterface.OnClickListener onConfirm) {
        new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
