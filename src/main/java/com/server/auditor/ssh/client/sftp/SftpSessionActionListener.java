package com.server.auditor.ssh.client.sftp;

/** Told when a pane's file operation has finished. */
public interface SftpSessionActionListener {
}
