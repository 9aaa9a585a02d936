package dialogs;

import android.app.AlertDialog;

import com.server.auditor.ssh.client.models.connections.Connection;

import java.util.List;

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

    public AlertDialog.Builder setMessage(CharSequence message) {
        return builder.setMessage(message);
    }

    /** Asks whether the whole connection history may be cleared. */
    public AlertDialog.Builder buildClearHistoryDialog() {
        return builder.setTitle(R.string.clear_history_title).setMessage(R.string.clear_history_message);
    }

    /** Asks whether shared hosts may go into a group that is not shared. */
    public AlertDialog.Builder buildMoveSharedHostsDialog() {
        return builder.setTitle(R.string.move_shared_hosts_title).setMessage(R.string.move_shared_hosts_message);
    }

    /** Asks whether the selected snippets may be deleted. */
    public AlertDialog.Builder buildDeleteSnippetsDialog() {
        return builder.setTitle(R.string.snippets_delete_title).setMessage(R.string.snippet_delete_message);
    }

    /** Asks whether to log out of the account. */
    public AlertDialog.Builder buildLogoutDialog() {
        return builder.setTitle(R.string.settings_logout_title).setMessage(R.string.logout_confirmation_message);
    }

    /** Warns that the key is used by the listed hosts before it is deleted. */
    public AlertDialog.Builder buildKeyInUseDialog(String keyLabel, List<Connection> connections) {
        StringBuilder hosts = new StringBuilder();
        for (Connection connection : connections) {
            hosts.append("\n\u2022 ").append(connection.getAlias());
        }
        return builder.setTitle(builder.getContext().getString(R.string.delete_key_in_use_title, keyLabel))
                .setMessage(builder.getContext().getString(R.string.delete_key_in_use_message) + hosts);
    }

    /** Tells that the key's private part could not be read, so its public key is unknown. */
    public AlertDialog.Builder createParseKeyErrorBuilder() {
        return builder.setTitle(R.string.alert_parse_private_key_title).setMessage(R.string.alert_parse_private_key_message);
    }

    /** Tells that signing in is blocked, for the given number of seconds when it is known. */
    public AlertDialog.Builder setSignInBlockedMessage(Integer seconds) {
        return builder.setMessage(seconds == null
                ? builder.getContext().getString(R.string.new_crypto_migration_security_token_throttled_later)
                : builder.getContext().getString(R.string.new_crypto_migration_security_token_throttled_mm_ss,
                        app.util.TimeFormattingKt.formatAsMmSs(seconds)));
    }
}
