/*
 * Callback contract for terminal session outcomes: connected, failed with an error code, or
 * disconnected.
 */
package app.keyboard;

import com.valmenex.terminal.sessions.common.base.BaseSession;

public interface TerminalSessionListener {
    void onSessionConnected(BaseSession session);
    void onSessionConnectFailed(int errorCode);
    void onSessionDisconnected(BaseSession session);
}
