package com.server.auditor.ssh.client.sftp;

/**
 * Counts the bytes of a running transfer against its total, for the progress shown to the user.
 */
public class SftpProgressMonitor {

    private final long total;
    private long transferred;

    public SftpProgressMonitor(long total) {
        this.total = total;
    }

    public synchronized void addProgress(long bytes) {
        transferred += bytes;
    }

    public synchronized long getTransferred() {
        return transferred;
    }

    public long getTotal() {
        return total;
    }
}
