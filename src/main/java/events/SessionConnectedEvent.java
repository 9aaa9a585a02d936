package events;

import com.server.auditor.ssh.client.models.ActiveConnection;
import com.valmenex.terminal.sessions.common.base.BaseSession;

import types.SessionType;

/**
 * Posted on the event bus once a session of the given kind is connected.
 */
public class SessionConnectedEvent {
    public final SessionType sessionType;
    public final ActiveConnection connection;
    public final BaseSession<?> session;
    public final int id;

    public SessionConnectedEvent(SessionType sessionType, ActiveConnection connection, BaseSession<?> session, int id) {
        this.sessionType = sessionType;
        this.connection = connection;
        this.session = session;
        this.id = id;
    }
}
