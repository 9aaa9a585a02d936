/*
 * Links list selection and connection actions to terminal sessions. A multi-id selection
 * disconnects each matching session and then posts a single UpdateEvent so listeners refresh.
 * Edits are passed to the ConnectionActions listener, opening goes straight to
 * TerminalConnectionManager, and reconnect starts a new session from a clone of the connection.
 */
package terminal.ui2;

import android.content.Context;

import app.mvp.ConnectionActions;
import app.mvp.SelectionListener;
import app.util.SharedInstanceHolder;

import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;
import com.server.auditor.ssh.client.models.connections.Connection;

import events.UpdateEvent;

public class TerminalSessionController implements SelectionListener {

    private final Context context;
    private final ConnectionActions sessionListener;

    public TerminalSessionController(Context context, ConnectionActions sessionListener) {
        this.context = context;
        this.sessionListener = sessionListener;
    }

    @Override
    public void setSelectedIds(long[] ids, boolean isChecked) {
        // isChecked is not consulted, so every id passed in is disconnected.
        for (long id : ids) {
            disconnectSession(id);
        }

        SharedInstanceHolder
                .getInstance()
                .post(new UpdateEvent());
    }

    @Override
    public void selectId(long id) {
        // A single selection only posts a refresh event and touches no session.
        SharedInstanceHolder
                .getInstance()
                .post(new UpdateEvent());
    }

    public void notifyConnectionChanged(Connection connection) {
        sessionListener.onEditConnection(connection);
    }

    public void notifyConnectionRemoved(Connection connection) {
        sessionListener.onConnect(connection);
    }

    public void openSession(Connection connection, long sessionId) {
        // Only the session id, narrowed to int, selects the session; the connection argument is
        // not read.
        TerminalConnectionManager.openActiveTerminalSession(context, (int) sessionId);
    }

    public void reconnect(Connection connectionToClone) {
        Connection connectionCopy = connectionToClone.cloneConnection();
        // The clone's UUID is cleared before it is queued, so the new session does not inherit the
        // old connection's UUID.
        connectionCopy.setUUID(null);
        TerminalConnectionManager.enqueueStartTerminalSession(connectionCopy);
        SharedInstanceHolder.getInstance().post(new UpdateEvent());
    }

    private void disconnectSession(long sessionId) {
        SessionManager.getInstance().disconnectTerminalSession((int) sessionId);
    }
}
