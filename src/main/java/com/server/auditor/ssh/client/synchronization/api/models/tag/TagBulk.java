/*
 * Passes a tag's local and remote ids, update time and shared flag straight to CommonBulkShareable
 * and adds nothing.
 */
package com.server.auditor.ssh.client.synchronization.api.models.tag;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** A tag record of a bulk upload. */
public class TagBulk extends CommonBulkShareable {
    public TagBulk(Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
    }
}
