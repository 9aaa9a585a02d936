/*
 * Builds a port-forwarding session. It takes a transport from the generic creator, casts it to
 * PortForwardingSessionTransport and wraps it in a PortForwardingSession. The session is saved in
 * storage under the id before it is returned.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.server.auditor.ssh.client.ssh.creators.common.base.AbstractSessionCreator;
import com.server.auditor.ssh.client.ssh.creators.common.base.SessionCreator;

import storage.SessionStorage;

public final class PortForwardingSessionCreator extends AbstractSessionCreator<PortForwardingSession, PortForwardingSessionTransport> {

    public PortForwardingSessionCreator(long id, SessionStorage storage, SessionCreator<PortForwardingSessionTransport> creator) {
        super(id, storage, creator);
    }

    @Override
    protected PortForwardingSession createImpl(long id, SessionStorage storage, SessionCreator<PortForwardingSessionTransport> creator) {
        // The cast throws ClassCastException if the creator returns any other transport type.
        PortForwardingSessionTransport transport = (PortForwardingSessionTransport) creator.create();
        PortForwardingSession session = new PortForwardingSession(transport);
        // Saving here means storage already holds the session under this id when the caller
        // receives it.
        storage.savePFSession(id, session);
        return session;
    }
}
