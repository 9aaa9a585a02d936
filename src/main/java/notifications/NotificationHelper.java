/*
 * Posts and removes the session service's notifications on one low-importance channel, created
 * when the helper is built on Android 8 and later. The summary uses the fixed id NOTIFICATION_ID
 * with no tag; session and rule notifications use their own tags, with the session id or a hash of
 * the rule as id, so the three kinds never replace one another. Session and rule notifications are
 * posted only when the expanded-notifications setting is on, which it is by default, but cancels
 * run whatever the setting. Every notification comes from the same builder: ongoing, alerting
 * once, and opening the app when tapped.
 */
package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.valmenex.terminal.transport.ssh.portforwarding.IPFRule;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;

import icons.OsIconProvider;

/**
 * The notifications of the session service: one summary (the foreground notification, counting
 * the open sessions), and, when expanded notifications are on, one per terminal session with a
 * close action and one per running port-forwarding rule.
 */
public class NotificationHelper {
    /**
     * Id of the untagged summary notification; the session and rule notifications carry tags, so
     * they do not clash with this id.
     */
    public static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "sessions";
    /**
     * Tags split the id space: a session id and a rule hash with equal numbers still name
     * different notifications.
     */
    private static final String SESSION_TAG = "session";
    private static final String RULE_TAG = "pf_rule";

    private final Context context;
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; posting to an unknown channel there fails, so the
        // channel is created before anything is shown. Creating an existing channel again changes
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.sessions_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Builds the summary but does not post it; the text is formatted from the three counts, and
     * type is not read.
     */
    public Notification buildNotification(NotificationType type, int terminalCount, int sftpCount, int portForwardingCount) {
        return builder(context.getString(R.string.app_name),
                context.getString(R.string.sessions_notification_text, terminalCount, sftpCount, portForwardingCount))
                .build();
    }

    public void cancelNotification() {
        // Cancels only the untagged summary; tagged session and rule notifications stay.
        manager.cancel(NOTIFICATION_ID);
    }

    public void showNotification(Connection connection, int sessionId, OsIconProvider.HostChainOption osModelType) {
        // The setting defaults to true, so with nothing stored the per-session notification is
        // shown.
        if (!isExpanded()) {
            return;
        }
        Intent close = new Intent(context, SessionStorageService.class)
                .setAction(SessionStorageService.ACTION_CLOSE_CHOSEN_CONNECTION)
                .putExtra(SessionStorageService.EXTRA_CONNECTION_ID_CLOSE, (long) sessionId);
        // The session id as request code keeps each session's close intent apart;
        // FLAG_UPDATE_CURRENT refreshes the extras when the same session posts again.
        PendingIntent closeIntent = PendingIntent.getService(context, sessionId, close,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The alias is the title when set, else the host; the text is the enum constant's name.
        Notification notification = builder(connection.getAlias() != null ? connection.getAlias() : connection.getHost(),
                osModelType.name())
                .addAction(0, context.getString(R.string.session_notification_close), closeIntent)
                .build();
        // Posting again with the same tag and id replaces the session's notification instead of
        // adding one.
        manager.notify(SESSION_TAG, sessionId, notification);
    }

    public void updateConnectionNotification(Connection connection, int sessionId, OsIconProvider.HostChainOption osModelType) {
        showNotification(connection, sessionId, osModelType);
    }

    public void hideNotification(Connection connection, int sessionId) {
        // Runs even when expanded notifications are off, so notifications posted earlier are still
        // removed.
        manager.cancel(SESSION_TAG, sessionId);
    }

    public void showRuleNotification(IPFRule rule, Connection connection) {
        if (!isExpanded()) {
            return;
        }
        // The text uses four of the rule's values; the id also uses the bound address.
        String text = context.getString(R.string.pf_rule_notification_text, rule.getType(), rule.getLocalPort(),
                rule.getHost(), rule.getRemotePort());
        manager.notify(RULE_TAG, ruleId(rule), builder(connection.getAlias() != null ? connection.getAlias() : connection.getHost(), text).build());
    }

    public void cancelRuleNotification(IPFRule rule) {
        manager.cancel(RULE_TAG, ruleId(rule));
    }

    /**
     * Joins the rule's type, bound address, local port, host and remote port as strings and hashes
     * the result, so equal rules map to one notification and showing and cancelling a rule find
     * the same id; distinct rules can still share a hash.
     */
    private int ruleId(IPFRule rule) {
        return (rule.getType() + rule.getBoundAddress() + rule.getLocalPort() + rule.getHost() + rule.getRemotePort()).hashCode();
    }

    private boolean isExpanded() {
        return TermiusStorage.getInstance().getInsensitiveKeyValueRepository()
                .getBoolean(SessionStorageService.EXPANDED_NOTIFICATIONS_ENABLED_KEY, true);
    }

    private NotificationCompat.Builder builder(String title, String text) {
        // May be null when the package has no launch activity, in which case the notification gets
        // no tap action.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        if (open != null) {
            // Request code 0 with no update flag, so all these notifications share one open-app
            // intent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        return builder;
    }
}
