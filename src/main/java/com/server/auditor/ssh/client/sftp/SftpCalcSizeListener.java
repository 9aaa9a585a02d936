package com.server.auditor.ssh.client.sftp;

/** Waits for the size of the entries chosen for a transfer. */
public interface SftpCalcSizeListener {
}
