/*
 * Single callback through which a component asks for a refresh.
 */
package com.server.auditor.ssh.client.sftp;

public interface RefreshListener {
    void onRefreshRequested();
}
