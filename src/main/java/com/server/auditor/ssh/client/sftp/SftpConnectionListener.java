package com.server.auditor.ssh.client.sftp;

/**
 * Result of SftpManagerFactory: the opened file manager, or why it could not be opened.
 */
public interface SftpConnectionListener {
    void onConnected(BaseSftpManager manager);

    void onConnectionFailed(String message);

    void onDisconnected();
}
