/*
 * createExecSession builds SSH options from the connection and the callback's keep-alive settings
 * and checks the address. It then wraps an ExecTransport in an ExecSession, stores it in the
 * storage service under id, attaches a listener that forwards state to the
 * TerminalSessionListener, and connects. The stored entry is removed when the session fails or
 * disconnects. Without a storage service nothing happens, and the listener is never called.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.server.auditor.ssh.client.models.connections.Connection;
import com.valmenex.termius.libtermius.wrappers.arch.ExecCommand;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import app.keyboard.TerminalSessionListener;
import callbacks.ExecCallback;
import statelisteners.OnSessionStateChangedListener;

/**
 * Runs one command on a host over an SSH exec channel (key export, mosh-server start) as a session
 * the storage service keeps under its id until the command has ended.
 */
public class ExecSessionHelper extends SessionHelper<ExecSession> {

    public void createExecSession(Connection connection, ExecCommand execCommand, int id,
                                  TerminalSessionListener listener, ExecCallback callback) {
        SessionStorageService service = SessionManager.getInstance().mSessionStorageService;
        // Returns with no callback, so the caller hears nothing.
        if (service == null) {
            return;
        }
        SshOptions options = new SshOptions(connection, null, id, false);
        options.setKeepAliveInterval(callback.getKeepAliveInterval());
        options.setKeepAliveWantReply(callback.getKeepAliveWantReply());
        if (!validateAddress(connection, options) || !validateLibTermiusConnection(connection, options)) {
            // Reported with error code 0, before any session is built or stored.
            listener.onSessionConnectFailed(0);
            return;
        }
        final ExecSession session = new ExecSession(new ExecTransport(options, execCommand));
        // Stored before connecting, so the session can be found by id while the command runs.
        service.saveExecSession(id, session);
        session.setOnSessionStateChangedListener(new OnSessionStateChangedListener() {
            @Override
            public void onConnect() {
                options.onSuccess();
                listener.onSessionConnected(session);
            }

            @Override
            public void onFailed(int state, int errorCode, String errorMessage) {
                // The entry is removed before the listener hears of the failure.
                service.execSessions.remove(id);
                options.onFailed(errorMessage);
                listener.onSessionConnectFailed(errorCode);
            }

            @Override
            public void onDisconnect() {
                service.execSessions.remove(id);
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
        // Runs after the listener is attached, so state changes from the connect reach it.
        session.connect();
    }
}
