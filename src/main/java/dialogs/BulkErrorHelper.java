package dialogs;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkBadRequest;

/**
 * Tells the user that the cloud refused the changes of a sync, with what it said, and offers to
 * take in all of the cloud's data again.
 */
public class BulkErrorHelper {

    public void show(Activity activity, BulkBadRequest badRequest, SyncServiceHelper syncServiceHelper) {
        if (activity.isFinishing()) {
            return;
        }
        String message = badRequest == null || TextUtils.isEmpty(badRequest.getMessage())
                ? activity.getString(R.string.bulk_error_message)
                : badRequest.getMessage();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.bulk_error_title)
                .setMessage(message)
                .setPositiveButton(R.string.bulk_error_reload, (dialog, which) -> syncServiceHelper.reloadAllData())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
