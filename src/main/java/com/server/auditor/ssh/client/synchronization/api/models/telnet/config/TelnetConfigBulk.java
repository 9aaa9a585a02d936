package com.server.auditor.ssh.client.synchronization.api.models.telnet.config;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** A telnet config record of a bulk upload. */
public class TelnetConfigBulk extends CommonBulkShareable {
    public TelnetConfigBulk(Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
    }
}
