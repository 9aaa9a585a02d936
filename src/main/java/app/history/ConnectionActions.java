/*
 * Carries out actions on history connections. Selected ids are removed one at a time through the
 * connection adapter, after which a single ResultFlag is posted and a history sync is started.
 * Edits and host use go to the repository, and terminal sessions are queued through the terminal
 * connection manager.
 */
package app.history;

import android.content.Context;

import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;
import com.server.auditor.ssh.client.app.AppInstance;
import com.server.auditor.ssh.client.models.UsedHost;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import app.mvp.SelectionListener;
import app.util.SharedInstanceHolder;

public class ConnectionActions implements SelectionListener {

    private final Context context;
    private final app.mvp.ConnectionActions repository;
    private final Marker marker;

    public ConnectionActions(Context context, app.mvp.ConnectionActions repository,
                             Marker marker) {
        this.context = context;
        this.repository = repository;
        this.marker = marker;
    }

    private void clearSshKeyIfLocal(Connection connection) {
        SshProperties sshProperties = connection.getSshProperties();
        LocalProperties localProperties = connection.getLocalProperties();

        if ((localProperties == null || localProperties.getLocalPath() == null) && sshProperties != null) {
            sshProperties.getSshKey();
        }
    }

    /**
     * Each id is a local id. All deletions finish before the single ResultFlag post and the sync
     * start, so listeners hear of the change once, after the last removal. An empty array still
     * posts the flag and starts a sync.
     */
    @Override
    public void setSelectedIds(long[] ids, boolean isForcedRemove) {
        for (long id : ids) {
            deleteLocalItem(id);
        }
        SharedInstanceHolder.getInstance().post(new ResultFlag());
        AppInstance.getInstance().getSyncManager().startHistorySync(null, null);
    }

    public void removeConnection(Connection connection, long hostId) {
        // The cast needs the connection to be a UsedHost at runtime, or a ClassCastException is
        // thrown before anything reaches the repository.
        repository.onHostUsed((UsedHost) connection);
        clearSshKeyIfLocal(connection);
    }

    /**
     * Goes through the shared connection adapter, so the local id must be one that adapter stores.
     */
    private void deleteLocalItem(long localId) {
        AppInstance.getInstance().getConnectionAdapter().removeItemByLocalId(localId);
    }

    /**
     * Selecting a single id has no effect here; only the bulk path in setSelectedIds acts.
     */
    @Override
    public void selectId(long localId) {
    }

    public void updateConnection(Connection connection) {
        repository.onEditConnection(connection);
    }

    public void startTerminalSession(Connection connection) {
        TerminalConnectionManager.enqueueStartTerminalSession(connection);
    }

    public interface Marker {
    }

}
