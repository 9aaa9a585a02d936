/*
 * Upload form of a snippet. It adds a package link to the ids, time stamp and shared flag from
 * CommonBulkShareable.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** A snippet record of a bulk upload; packageId links its snippet package. */
public class SnippetBulk extends CommonBulkShareable {
    @SerializedName("package")
    private Object packageId;

    /**
     * packageId comes last, after the inherited values, which is the reverse of the link-first
     * order GroupBulk and HostBulk use.
     */
    public SnippetBulk(Long localId, long remoteId, String updatedAt, boolean isShared, Object packageId) {
        super(localId, remoteId, updatedAt, isShared);
        this.packageId = packageId;
    }

    public Object getPackageId() {
        return packageId;
    }
}
