package com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** A snippet package record of a bulk upload. */
public class PackageBulk extends CommonBulkShareable {
    public PackageBulk(Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
    }
}
