package app.keyboard;

import com.valmenex.terminal.sessions.common.base.TerminalSession;

/**
 * Session lifecycle callbacks. A failed connect reports only an error code, with no session.
 */
public interface TerminalSessionListener {
    void onSessionConnected(TerminalSession session);
    void onSessionConnectFailed(int errorCode);
    void onSessionDisconnected(TerminalSession session);
}
