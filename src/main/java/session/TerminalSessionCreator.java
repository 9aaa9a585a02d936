/*
 * Creates a terminal session on top of a transport supplied by another creator and registers it in
 * session storage. The size, pixel dimensions and color scheme are fixed in the constructor; the
 * title, scrollback size, persistence and session type are optional setters. Those setters have to
 * be called before the base class runs createImpl, because createImpl reads them only once.
 */
package session;

import com.valmenex.terminal.transport.common.base.SessionTransport;
import com.server.auditor.ssh.client.ssh.creators.common.base.AbstractSessionCreator;
import com.server.auditor.ssh.client.ssh.creators.common.base.SessionCreator;

import colorschemes.TerminalColorScheme;
import terminaltypes.SessionType;
import storage.SessionStorage;
import com.valmenex.terminal.sessions.common.base.TerminalSession;

import java.io.IOException;

public final class TerminalSessionCreator extends AbstractSessionCreator<TerminalSession, SessionTransport> {
    private final int columns;
    private final int rows;
    private final TerminalColorScheme terminalSettings;
    private int pixelHeight;
    private int pixelWidth;

    /**
     * These stay at their Java defaults (null, 0, false, null) unless the setters run before
     * creation.
     */
    private String title;
    private int scrollbackSize;
    private boolean persist;
    private SessionType sessionType;

    public TerminalSessionCreator(long sessionId, SessionStorage sessionManager, int columns, int rows,
                                  int pixelWidth, int pixelHeight,
                                  TerminalColorScheme terminalSettings, SessionCreator<SessionTransport> transportCreator) {

        super(sessionId, sessionManager, transportCreator);

        this.columns = columns;
        this.rows = rows;
        this.pixelHeight = pixelHeight;
        this.pixelWidth = pixelWidth;
        this.terminalSettings = terminalSettings;
    }

    /**
     * The transport is built first and given the session type before the session is built on it.
     * Then scrollback and the color scheme are applied, and only then is the finished session
     * saved under the given id with the persist flag.
     */
    @Override
    protected TerminalSession createImpl(long sessionId, SessionStorage sessionManager, SessionCreator<SessionTransport> transportCreator) throws IOException {
        // If the transport creator throws IOException, nothing is saved to storage.
        SessionTransport transport = transportCreator.create();
        transport.setTerminalSessionType(sessionType);
        TerminalSession session = new TerminalSession(columns, rows, pixelWidth, pixelHeight, transport, title);
        // A scrollback of 0, the default, or a negative value leaves the session's own default in
        // place.
        if (scrollbackSize > 0) {
            session.setScrollbackSize(scrollbackSize);
        }
        session.getTerminal().setColorScheme(terminalSettings);

        sessionManager.saveTerminalSession(sessionId, session, persist);

        return session;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getScrollbackSize() {
        return scrollbackSize;
    }

    public void setScrollbackSize(int scrollbackSize) {
        this.scrollbackSize = scrollbackSize;
    }

    public void setPersist(boolean persist) {
        this.persist = persist;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }
}
