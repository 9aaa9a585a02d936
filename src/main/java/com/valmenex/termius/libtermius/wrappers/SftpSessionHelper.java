/*
 * Builds SshOptions from the connection and checks it, then wraps an SftpSessionTransport in a
 * FileSystemSession, stores it in SessionStorageService under the connection id and connects it.
 * The state listener reports the outcome to NewConnectionFlowQueue, to the options and to the
 * caller's listener. Each path out of createSftpSession that does not end in a connection calls
 * onDisconnectSftpConnecting, so the queue is released. For a connected session,
 * disconnectSftpSession leaves removal to the onDisconnect callback. Every lookup reads the
 * storage service from SessionManager anew and does nothing when it is null.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.server.auditor.ssh.client.models.connections.Connection;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;
import com.valmenex.termius.libtermius.wrappers.sftp.FileSystemSession;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpSessionTransport;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.keyboard.TerminalSessionListener;
import notifications.NotificationType;
import statelisteners.OnSessionStateChangedListener;

/**
 * Opens the SFTP session of a host (kept by the storage service under the connection id) and
 * closes it again. Sessions connect one after the other through NewConnectionFlowQueue.
 */
public class SftpSessionHelper extends SessionHelper<FileSystemSession> {

    public void createSftpSession(Connection connection, int connectionId, TerminalSessionListener listener) {
        SessionStorageService service = SessionManager.getInstance().mSessionStorageService;
        // With no storage service there is nowhere to keep the session, so the queue is released
        // but the caller's listener is not called.
        if (service == null) {
            NewConnectionFlowQueue.INSTANCE.onDisconnectSftpConnecting(connectionId);
            return;
        }
        SshOptions options = new SshOptions(connection, null, connectionId, false);
        // validateLibTermiusConnection may open a user-name prompt and return false; the attempt
        // still ends here with error code 0, even when no failure was reported to the options.
        if (!validateAddress(connection, options) || !validateLibTermiusConnection(connection, options)) {
            NewConnectionFlowQueue.INSTANCE.onDisconnectSftpConnecting(connectionId);
            listener.onSessionConnectFailed(0);
            return;
        }
        final FileSystemSession session = new FileSystemSession(new SftpSessionTransport(options));
        options.setSession(session);
        // This is set before connect(), so the entries logged while connecting also go into the
        // chain's log.
        maybeSetHostChainLogger(connection, session);
        // The session is stored before it connects, so getSftpSessionIds and disconnectSftpSession
        // can already see it while it is still connecting.
        service.saveLibTermiusSftpSession(connectionId, session);
        session.setOnSessionStateChangedListener(new OnSessionStateChangedListener() {
            @Override
            public void onConnect() {
                NewConnectionFlowQueue.INSTANCE.onFinishSftpConnecting();
                options.onSuccess();
                listener.onSessionConnected(session);
                notifyConnectionsChanged();
            }

            @Override
            public void onFailed(int state, int errorCode, String errorMessage) {
                // The options get the whole formatted connection log rather than errorMessage, and
                // the session is dropped from storage before the caller hears of the failure.
                options.onFailed(LoggingUtils.Formatting.formatEntries(session.getConnectionLogger().getLogs()));
                NewConnectionFlowQueue.INSTANCE.onDisconnectSftpConnecting(connectionId);
                removeSftpSession(connectionId);
                listener.onSessionConnectFailed(errorCode);
            }

            @Override
            public void onDisconnect() {
                // This is the removal that disconnectSftpSession relies on for connected sessions;
                // removeSftpSession skips ids that are already gone.
                removeSftpSession(connectionId);
                listener.onSessionDisconnected(session);
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onMetadataUpdate() {
            }
        });
        // Connect runs last, after the listener is in place, so no state change is missed.
        session.connect();
    }

    /**
     * An empty network closes every SFTP session, otherwise only those opened on that network.
     */
    public void disconnectAllSftpSessions(String network) {
        // The ids are copied first because disconnectSftpSession can remove entries from the
        // storage map, which would otherwise change while this loop walks it.
        for (int id : getSftpSessionIds()) {
            FileSystemSession session = getSession(id);
            if (network.length() == 0 || (session != null && Objects.equals(session.getNetwork(), network))) {
                disconnectSftpSession(id, true);
            }
        }
    }

    /**
     * SFTP sessions of saved hosts are kept under the host's id.
     */
    public void disconnectHostSftpSession(long hostId) {
        disconnectSftpSession(hostId, true);
    }

    /**
     * A connected session is asked to disconnect and is removed by its listener; any other one is
     * removed at once.
     */
    public void disconnectSftpSession(long id, boolean notify) {
        // The long id is cast to int for the lookup, so it must fit in an int to find its session.
        FileSystemSession session = getSession((int) id);
        if (session == null) {
            return;
        }
        // A session that is still connecting, or whose disconnect has already started, is removed
        // at once; a later onDisconnect then finds no entry, and removeSftpSession does nothing.
        if (session.isConnected() && !session.isDisconnectStarted()) {
            session.disconnect();
        } else {
            removeSftpSession((int) id);
        }
    }

    public List<Integer> getSftpSessionIds() {
        List<Integer> ids = new ArrayList<>();
        SessionStorageService service = SessionManager.getInstance().mSessionStorageService;
        if (service != null) {
            // The ids come back in the map's index order, and the list is empty when there is no
            // service.
            for (int i = 0; i < service.mLibTermiusSftpSessions.size(); i++) {
                ids.add(service.mLibTermiusSftpSessions.keyAt(i));
            }
        }
        return ids;
    }

    private FileSystemSession getSession(int id) {
        SessionStorageService service = SessionManager.getInstance().mSessionStorageService;
        return service != null ? service.mLibTermiusSftpSessions.get(id) : null;
    }

    private void removeSftpSession(int id) {
        SessionStorageService service = SessionManager.getInstance().mSessionStorageService;
        // Removal happens only when an entry exists, so the notification and the connections event
        // fire once per session. For example, if onFailed removes id 5 and a disconnect call for 5
        // follows, the second removal is skipped.
        if (service != null && service.mLibTermiusSftpSessions.get(id) != null) {
            service.mLibTermiusSftpSessions.remove(id);
            service.updateNotification(NotificationType.NOTIFICATION_CONNECTION_CLOSED);
            notifyConnectionsChanged();
        }
    }
}
