package com.valmenex.termius.libtermius.wrappers;

import com.valmenex.terminal.sessions.common.base.TerminalSession;
import com.valmenex.terminal.transport.common.base.TerminalTransport;

import types.SessionType;

/**
 * Background session that runs one command on a host and tells its listener when it connected,
 * failed and, once the command has ended, disconnected.
 */
public final class ExecSession extends TerminalSession<ExecTransport> {

    public ExecSession(ExecTransport transport) {
        super(SessionType.Background, transport);
        transport.setOnSessionTransportStateChanged(new TerminalTransport.StateListener() {
            @Override
            public void onConnected() {
                notifyOnConnect();
            }

            @Override
            public void onDisconnected() {
                notifyOnDisconnect();
            }

            @Override
            public void onFail(int errorCode, int subErrorCode, String errorMessage) {
                notifyFailed(errorCode, subErrorCode, errorMessage);
            }
        });
    }
}
