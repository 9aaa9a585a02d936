/*
 * Gives callers one call that disconnects every session held by the SessionManager passed to its
 * constructor.
 */
package session.control;

import com.valmenex.termius.libtermius.wrappers.SessionManager;

public final class SessionDisconnector {
    private final SessionManager sessionManager;

    public SessionDisconnector(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public final void disconnectAll() {
        sessionManager.disconnectAllSessions();
    }
}
