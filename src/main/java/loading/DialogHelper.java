/*
 * Builds AlertDialogs for an SFTP pane and keeps no state between calls. Button clicks go back to
 * the caller's listeners, with one exception: the storage class dialog calls changeStorageClass on
 * the given manager itself and reports only success to the listener. If the change fails, that
 * dialog shows a toast on the UI thread instead. createEditTextDialog returns a dialog that has
 * not been shown, while showEditTextDialog shows one at once and then focuses the given field.
 */
package loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.amazonaws.services.s3.model.StorageClass;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.sftp.BaseSftpManager;

import filesystem.FileSystemEntry;

/**
 * The dialogs of an SFTP pane: delete confirmation, error with retry, text input and the S3
 * storage class choice.
 */
public class DialogHelper {

    /** What failed, for the title of the error dialog. */
    public enum DialogAction {
        remove,
        transfer
    }

    /**
     * Both buttons go to the same listener, which tells them apart by the which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE). count fills the message's format argument.
     */
    public void showDeleteDialog(Context context, DialogInterface.OnClickListener listener,
                                 int count) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.delete)
                .setMessage(context.getString(R.string.sftp_delete_message, count))
                .setPositiveButton(R.string.delete, listener)
                .setNegativeButton(R.string.cancel, listener)
                .show();
    }

    /**
     * Retry calls the listener with no view; a null listener leaves only the close button.
     */
    public void showErrorDialog(Activity activity, View.OnClickListener retry, String message,
                                String filename, DialogAction action) {
        // Any action other than remove gets the transfer title, with filename as its format
        // argument.
        int title = action == DialogAction.remove ? R.string.sftp_error_remove_title
                : R.string.sftp_error_transfer_title;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(title, filename))
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null);
        if (retry != null) {
            builder.setPositiveButton(R.string.sftp_retry, (dialog, which) -> retry.onClick(null));
        }
        builder.show();
    }

    /**
     * Not shown yet, so the caller can replace the positive button's listener once it is.
     */
    public AlertDialog createEditTextDialog(Activity activity, View dialogView) {
        return new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public void showEditTextDialog(Fragment fragment, int title,
                                   DialogInterface.OnClickListener listener, EditText editText,
                                   View dialogView) {
        new AlertDialog.Builder(fragment.requireActivity())
                .setTitle(title)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, listener)
                .show();
        // Runs after show(), so focus is requested once the dialog is on screen.
        editText.requestFocus();
    }

    /**
     * Lists the storage classes with the entry's current one checked. OK changes the class on
     * the pane's manager; the listener hears BUTTON_POSITIVE once the change is done.
     */
    public void showStorageClassDialog(Fragment fragment,
                                       DialogInterface.OnClickListener listener,
                                       BaseSftpManager manager,
                                       FileSystemEntry entry, StorageClass storageClass) {
        // classes keeps the order of values(), so the index the list reports maps straight back to
        // a StorageClass.
        final StorageClass[] classes = StorageClass.values();
        // This is a one-element array because the click lambdas must change the choice and can
        // capture only effectively final locals. It starts at 0, so a storageClass that matches
        // nothing, null included, checks the first class.
        final int[] checked = {0};
        String[] names = new String[classes.length];
        for (int i = 0; i < classes.length; i++) {
            names[i] = classes[i].toString();
            if (classes[i] == storageClass) {
                checked[0] = i;
            }
        }
        Activity activity = fragment.requireActivity();
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.sftp_storage_class_title, entry.getName()))
                .setSingleChoiceItems(names, checked[0], (dialog, which) -> checked[0] = which)
                .setPositiveButton(R.string.ok, (dialog, which) ->
                        manager.changeStorageClass(entry.getName(),
                                classes[checked[0]], new BaseSftpManager.StorageClassCallback() {
                                    @Override
                                    public void onResult(StorageClass result) {
                                        // The listener gets the clicked dialog and
                                        // BUTTON_POSITIVE, not the resulting class. It is called
                                        // directly on whatever thread the manager calls back on.
                                        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                    }

                                    @Override
                                    public void onFailure() {
                                        // The failure callback may run off the UI thread, so the
                                        // toast is posted to it. The listener is not called on
                                        // failure.
                                        activity.runOnUiThread(() -> Toast.makeText(activity,
                                                R.string.sftp_storage_class_change_failed,
                                                Toast.LENGTH_SHORT).show());
                                    }
                                }))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
