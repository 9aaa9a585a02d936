package com.server.auditor.ssh.client.ssh.creators.common.base;

import java.io.IOException;

import storage.SessionStorage;

/**
 * Creates a session of type S on a transport of type T made by the given creator; the subclass
 * builds the session and saves it to the session manager under the id.
 */
public abstract class AbstractSessionCreator<S, T> {

    private final long id;
    private final SessionStorage sessionManager;
    private final SessionCreator<T> creator;

    protected AbstractSessionCreator(long id, SessionStorage sessionManager, SessionCreator<T> creator) {
        this.id = id;
        this.sessionManager = sessionManager;
        this.creator = creator;
    }

    public S create() throws IOException {
        return createImpl(id, sessionManager, creator);
    }

    protected abstract S createImpl(long id, SessionStorage sessionManager, SessionCreator<T> creator) throws IOException;
}
