package com.server.auditor.ssh.client.ssh.creators.common.base;

/**
 * Makes one object of a session's chain (a transport, a session) on each call.
 */
public interface SessionCreator<T> {
    T create();
}
