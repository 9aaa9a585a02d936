package dialogs;

import android.app.AlertDialog;

import com.server.auditor.ssh.client.R;

/**
 * Fills an AlertDialog.Builder with the title and message of one of the app's confirmations.
 */
public class ProgressDialogBuilder {

    private final AlertDialog.Builder builder;

    public ProgressDialogBuilder(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    public AlertDialog.Builder getBuilder() {
        return builder;
    }

    public AlertDialog.Builder setTitle(CharSequence title) {
        return builder.setTitle(title);
    }

    /** Asks whether shared hosts may go into a group that is not shared. */
    public AlertDialog.Builder prepare() {
        return builder.setTitle(R.string.move_shared_hosts_title).setMessage(R.string.move_shared_hosts_message);
    }
}
