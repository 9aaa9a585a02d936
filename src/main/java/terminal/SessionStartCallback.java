package terminal;

import callbacks.TerminalCallback;

/**
 * Starts a terminal session with the stored terminal settings and is told the id of the session
 * once it has started.
 */
public abstract class SessionStartCallback extends TerminalCallback {

    public abstract void onSessionStarted(int sessionId);
}
