package events;

import types.SessionType;

/**
 * Posted on the event bus once a session of the given kind is closed.
 */
public class SessionDisconnectedEvent {
    public final SessionType sessionType;
    public final int id;

    public SessionDisconnectedEvent(SessionType sessionType, int id) {
        this.sessionType = sessionType;
        this.id = id;
    }
}
