/*
 * Single callback that delivers a text message as a string.
 */
package com.server.auditor.ssh.client.sftp;

public interface SftpMessageListener {
    void onMessage(String message);
}
