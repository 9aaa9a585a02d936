/*
 * Carries one SSH config's bulk-upload fields. The shared ids, update time and shared flag go to
 * CommonBulkShareable through the constructor. The proxy and startup-snippet links are held here
 * and serialized under "proxycommand" and "startup_snippet".
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** An SSH config record of a bulk upload with its proxy and startup-snippet links. */
public class SshConfigBulk extends CommonBulkShareable {
    /**
     * Declared as Object, so the caller chooses what JSON value is written for the link.
     */
    @SerializedName("proxycommand")
    private Object proxyId;
    @SerializedName("startup_snippet")
    private Object startupSnippetId;

    public SshConfigBulk(Object proxyId, Object startupSnippetId, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.proxyId = proxyId;
        this.startupSnippetId = startupSnippetId;
    }

    public Object getProxyId() {
        return proxyId;
    }

    public Object getStartupSnippetId() {
        return startupSnippetId;
    }
}
