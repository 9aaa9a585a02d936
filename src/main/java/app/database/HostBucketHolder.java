/*
 * Holds one HostBucketWrapper under the FileTree tag 8; getHostBucket returns the instance given
 * to the constructor.
 */
package app.database;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

public final class HostBucketHolder extends FileTree {
    private final HostBucketWrapper hostBucket;

    public HostBucketHolder(HostBucketWrapper hostBucketWrapper) {
        super(8, null);
        this.hostBucket = hostBucketWrapper;
    }

    public final HostBucketWrapper getHostBucket() {
        return this.hostBucket;
    }
}
