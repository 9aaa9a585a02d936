package com.server.auditor.ssh.client.app;

/**
 * Tells whether the user is being asked for an identity (user name, password or key) for a
 * connection that failed to log in; such a connection is retried and keeps its place in
 * NewConnectionFlowQueue. Only the connection prompt flow asks, and it is not in this build, so no
 * prompt is ever open here.
 */
public final class IdentityService {

    public boolean isInProgress() {
        return false;
    }
}
