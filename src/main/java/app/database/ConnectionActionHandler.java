/*
 * Turns selection and connection events into session and store actions, and reports back through
 * two callbacks. Batch selections go to connectionStore and resultCallback, and then
 * hostMenu.onComplete closes the step. A single selection is looked up in the host repository and
 * handed to the subclass through onHostResolved. connectOrDisconnect chooses between closing and
 * opening a terminal session by scanning the session manager's active connections for the given
 * host.
 */
package app.database;

import android.content.Context;

import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.Connection;

import app.mvp.ConnectionActions;
import app.mvp.SelectionListener;

import app.data.HostRepository;

import terminal.TerminalConnectionHolder;

public abstract class ConnectionActionHandler implements SelectionListener {

    private Context context;
    private final app.hostmanager.GroupItem connectionStore;
    private ConnectionActions actionHandler;
    private HostRepository hostRepository;
    private final CompletionCallback hostMenu;
    private final ResultCallback resultCallback;

    public ConnectionActionHandler(Context context,
                                   CompletionCallback hostMenu,
                                   ResultCallback resultCallback,
                                   app.hostmanager.GroupItem connectionStore,
                                   ConnectionActions actionHandler,
                                   HostRepository hostRepository) {
        this.context = context;
        this.hostMenu = hostMenu;
        this.connectionStore = connectionStore;
        this.actionHandler = actionHandler;
        this.hostRepository = hostRepository;
        this.resultCallback = resultCallback;
    }

    public abstract void onHostResolved(long hostId, Host host);

    @Override
    public void setSelectedIds(long[] ids, boolean isCancel) {
        // An id of -1 is skipped. Any other id is narrowed to int for connectionStore.handleId, so
        // values outside the int range wrap there, while resultCallback still gets the full long.
        for (long id : ids) {
            if (id != -1) {
                connectionStore.handleId((int) id);
                resultCallback.onResult(id);
            }
        }

        // hostMenu.onComplete(null) runs once after the loop, even when the array is empty or held
        // only -1, and a full sync is started every time.
        hostMenu.onComplete(null);
        AppComponent.getInstance().getSyncService().startFullSync();
    }

    public interface CompletionCallback {
        void onComplete(Long id);
    }

    public interface ResultCallback {
        void onResult(Long id);
    }

    @Override
    public void selectId(long id) {
        Host host = hostRepository.getHostById(id);
        // An id with no stored host ends here without calling the subclass.
        if (host != null) {
            onHostResolved(id, host);
        }
    }


    /**
     * Returns the id of the last active connection, in the session manager's order, that belongs
     * to this host and whose holder exists but has no session or a session that is not connected;
     * connected sessions are passed over. Example: connections 3 (connected) and 5 (no session)
     * for the same host give 5, and no match gives null.
     */
    private Long findActiveConnectionId(Host entity) {
        Long idConnection = null;
        for (ActiveConnection ac : SessionManager.getInstance().getActiveTerminalConnection()) {
            if (ac.getHostId() != null && ac.getHostId().equals(entity.getId())) {
                TerminalConnectionHolder tch = SessionManager.getInstance().getTerminalConnectionHolder((int) ac.getId());
                if (tch != null && (tch.getSession() == null || !tch.getSession().isConnected())) {
                    idConnection = ac.getId();
                }
            }
        }
        return idConnection;
    }

    public void connectOrDisconnect(Connection connection, long serversGroupId) {
        // A null connection completes with the group id instead of null and skips all session
        // work.
        if (connection == null) {
            hostMenu.onComplete(serversGroupId);
            return;
        }

        Long idConnection = null;
        // Only a Host is checked, so any other Connection always goes to the open branch.
        if (connection instanceof Host) {
            idConnection = findActiveConnectionId((Host) connection);
        }
        if (idConnection != null) {
            SessionManager.getInstance().disconnectTerminalSession(connection);
        } else {
            TerminalConnectionManager.openLastActiveTerminalSession(context, connection);
        }

        hostMenu.onComplete(null);
    }

    public void closeSelected(long[] ids) {
        for (long id : ids) {
            if (id != -1) {
                connectionStore.handleId((int) id);
                resultCallback.onResult(id);
            }
        }

        hostMenu.onComplete(null);
    }

    public void deleteConnection(Connection currentConnection) {
        actionHandler.onConnect(currentConnection);
    }
}
