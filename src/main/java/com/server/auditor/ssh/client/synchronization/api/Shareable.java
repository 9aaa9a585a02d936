package com.server.auditor.ssh.client.synchronization.api;

/** A sync record that carries the server's is_shared flag (null when the server sent none). */
public interface Shareable {
    Boolean getShared();
}
