package app.model;

import android.text.TextUtils;

import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.ConnectionRemoteProperties;

import java.util.Locale;

import icons.IconProvider;

/**
 * An entry of the quick-connect suggestions: a saved or recent connection, an action (such as the
 * local discovery), a section header or a hint.
 */
public class Suggestion {

    private String title;
    private final Connection connection;
    private final IconProvider icon;
    private final int headerTitleRes;
    private final String action;
    private final boolean header;
    private final boolean hint;
    private boolean progress;

    public Suggestion(String title, Connection connection, IconProvider icon, int headerTitleRes, String action,
                      boolean header, boolean hint) {
        this.title = title;
        this.connection = connection;
        this.icon = icon;
        this.headerTitleRes = headerTitleRes;
        this.action = action;
        this.header = header;
        this.hint = hint;
    }

    /** The text typed into quick connect when the suggestion is picked: user@host -p port. */
    public String getText() {
        if (connection == null) {
            return title;
        }
        ConnectionRemoteProperties remote = connection.getSshProperties() != null
                ? connection.getSshProperties() : connection.getTelnetProperties();
        String scheme = connection.getSshProperties() != null ? "ssh" : connection.getTelnetProperties() != null ? "telnet" : "";
        StringBuilder text = new StringBuilder(scheme).append(scheme.isEmpty() ? "" : " ");
        if (remote != null && !TextUtils.isEmpty(remote.getUser())) {
            text.append(remote.getUser()).append('@');
        }
        text.append(connection.getHost());
        if (remote != null) {
            text.append(" -p ").append(remote.getPortOrDefaultValue());
        }
        return text.toString();
    }

    public String getTitle() {
        return title;
    }

    /** The title shown; the sort words are the query it was filtered by. */
    public String getTitle(String[] sortBy) {
        return title;
    }

    /** The line under the title: the address of a connection. */
    public CharSequence getSubtitle(String[] sortBy, boolean wasRecentlyUsed) {
        return connection != null && !TextUtils.equals(title, connection.getHost()) ? connection.getHost() : null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Connection getConnection() {
        return connection;
    }

    public IconProvider getIcon() {
        return icon;
    }

    public int getHeaderTitleRes() {
        return headerTitleRes;
    }

    public String getAction() {
        return action;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isHint() {
        return hint;
    }

    public boolean isProgress() {
        return progress;
    }

    public void setProgress(boolean progress) {
        this.progress = progress;
    }

    /** Headers, hints and actions always match; connections when title or address contain the query. */
    public boolean matches(String query) {
        if (TextUtils.isEmpty(query) || header || hint || action != null) {
            return true;
        }
        String lower = query.toLowerCase(Locale.ROOT);
        return (title != null && title.toLowerCase(Locale.ROOT).contains(lower))
                || (connection != null && connection.getHost() != null && connection.getHost().toLowerCase(Locale.ROOT).contains(lower));
    }
}
