package terminal;

import com.server.auditor.ssh.client.models.ActiveConnection;
import com.valmenex.terminal.sessions.common.base.TerminalSession;

/**
 * What the session service keeps under one terminal session id: the connection it was opened
 * with and, once created, its terminal session.
 */
public class TerminalConnectionHolder {
    private ActiveConnection activeConnection;
    private TerminalSession session;

    public ActiveConnection getActiveConnection() {
        return activeConnection;
    }

    public void setActiveConnection(ActiveConnection activeConnection) {
        this.activeConnection = activeConnection;
    }

    public TerminalSession getSession() {
        return session;
    }

    public void setSession(TerminalSession session) {
        this.session = session;
    }
}
