package storage;

import com.valmenex.terminal.sessions.common.base.TerminalSession;
import com.valmenex.termius.libtermius.wrappers.PortForwardingSession;

/**
 * Keeps the sessions that the session creators make, each under its id.
 */
public interface SessionManager2 {

    void saveTerminalSession(long sessionId, TerminalSession terminalSession, boolean showNotification);

    void savePFSession(long sessionId, PortForwardingSession pfSession);
}
