package com.valmenex.termius.libtermius.wrappers;

import android.content.Context;
import android.content.Intent;

import com.server.auditor.ssh.client.app.ConnectionFlowSettings;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity;
import com.valmenex.terminal.sessions.common.base.BaseSession;

import app.keyboard.TerminalSessionListener;
import callbacks.TerminalCallback;
import connectiontypes.ConnectionType;
import hostconfig.GroupHostTypeResolver;
import hostconfig.GroupSshPropertiesResolver;
import terminal.SessionStartCallback;

/**
 * Starts terminal sessions for the screens that open a connection (host list, quick connect,
 * history, terminals list, tabs) and opens the terminal screen on a running one. A new session
 * waits its turn in NewConnectionFlowQueue, unless the legacy connection flow is set.
 */
public final class TerminalConnectionManager {

    private TerminalConnectionManager() {
    }

    public static void enqueueStartTerminalSession(Connection connection) {
        enqueueStartTerminalSession(connection, new TerminalCallback());
    }

    public static void enqueueStartTerminalSession(Connection connection, TerminalCallback callback) {
        mergeGroupConfig(connection);
        if (ConnectionFlowSettings.getInstance().isLegacyConnectionFlow()) {
            startTerminalSession(connection, callback);
        } else {
            NewConnectionFlowQueue.INSTANCE.startTerminalSession(connection, callback);
        }
    }

    /**
     * Allocates the session id, starts the session in the storage service and shows it in the
     * terminal screen. The next queued connection starts once this one has connected or failed.
     */
    public static void startTerminalSession(Connection connection, TerminalCallback callback) {
        SessionManager manager = SessionManager.getInstance();
        int sessionId = manager.allocateNextTerminalSessionId(connection);
        ActiveConnection activeConnection = manager.getActiveConnection(sessionId);
        boolean legacy = ConnectionFlowSettings.getInstance().isLegacyConnectionFlow();
        manager.connectTerminalSession(activeConnection != null ? activeConnection : connection, callback, sessionId,
                new TerminalSessionListener() {
                    @Override
                    public void onSessionConnected(BaseSession session) {
                        if (!legacy) {
                            NewConnectionFlowQueue.INSTANCE.onFinishTerminalSessionConnecting();
                        }
                    }

                    @Override
                    public void onSessionConnectFailed(int errorCode) {
                        if (!legacy) {
                            NewConnectionFlowQueue.INSTANCE.onDisconnectTerminalSession(connection.getId());
                        }
                    }

                    @Override
                    public void onSessionDisconnected(BaseSession session) {
                    }
                }, false);
        if (callback instanceof SessionStartCallback) {
            ((SessionStartCallback) callback).onSessionStarted(sessionId);
        }
        openActiveTerminalSession(TermiusApplication.getTermiusAppContext(), sessionId);
    }

    public static void openActiveTerminalSession(Context context, int sessionId) {
        Intent intent = new Intent(context, TerminalActivity.class);
        intent.putExtra(TerminalActivity.EXTRA_SESSION_ID, sessionId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the newest session of this host if one runs, else connects to it.
     */
    public static void openLastActiveTerminalSession(Context context, Connection connection) {
        ActiveConnection last = null;
        for (ActiveConnection active : SessionManager.getInstance().getActiveTerminalConnection()) {
            if (active.getHostId() != null && active.getHostId() == connection.getId()
                    && (last == null || active.getId() > last.getId())) {
                last = active;
            }
        }
        if (last != null) {
            openActiveTerminalSession(context, (int) last.getId());
        } else {
            enqueueStartTerminalSession(connection);
        }
    }

    /**
     * A saved host takes the SSH settings of its groups; a Telnet-only host stays so unless its
     * groups have SSH settings.
     */
    public static void mergeGroupConfig(Connection connection) {
        if (connection instanceof Host) {
            Host host = (Host) connection;
            ConnectionType groupType = host.getGroup() == null ? ConnectionType.none
                    : GroupHostTypeResolver.resolve(host.getGroup().getIdInDatabase());
            if (host.getType() == ConnectionType.telnet
                    && groupType != ConnectionType.ssh && groupType != ConnectionType.both_ssh_telnet) {
                return;
            }
            GroupSshPropertiesResolver.applyGroupConfigToHost(host);
        }
    }
}
