/*
 * Carries one proxy record for a bulk sync payload, with type, hostname and port as separate JSON
 * keys and hostname marked @EncryptedField. The ids, update time and shared flag go up to
 * ProxyBulk through the full constructor. The masked constructor resolves its defaults and then
 * delegates to the full constructor. The no-argument constructor passes a mask with every bit set.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import encryption.EncryptedField;

public final class ProxyBulkV3 extends ProxyBulk {
 @SerializedName("type") private String type;
 @SerializedName("hostname") @EncryptedField public String hostname;
 @SerializedName("port") private Integer port;

 public final Integer getPort() {
        return this.port;
    }

 public final void setPort(Integer port) {
        this.port = port;
    }

 public final String getType() {
        return this.type;
    }

 public final void setType(String type) {
        this.type = type;
    }

 public ProxyBulkV3(String type, String hostname, Integer port, Object identityId, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, identityId, updatedAt, isShared);
        this.type = type;
        this.hostname = hostname;
        this.port = port;
    }

    // Uses the default value for every parameter whose bit is set in mask.
 public ProxyBulkV3(String type, String hostname, Integer port, Object identityId, Long localId, long remoteId, String updatedAt, boolean isShared, int mask, DefaultConstructorMarker marker) {
        // Example: mask 96 (32 + 64) sets remoteId to 0L and updatedAt to CommonBulkShareable's
        // default, and passes the other six arguments through as given.
        this((mask & 1) != 0 ? null : type,
                (mask & 2) != 0 ? null : hostname,
                (mask & 4) != 0 ? null : port,
                (mask & 8) != 0 ? null : identityId,
                (mask & 16) != 0 ? null : localId,
                (mask & 32) != 0 ? 0L : remoteId,
                (mask & 64) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt,
                (mask & 128) != 0 ? false : isShared);
    }

 public ProxyBulkV3() {
        // 255 sets all eight bits, so every argument here is ignored: the reference fields end up
        // null, remoteId is 0L, updatedAt is the shared default and isShared is false. The null
        // marker is never read.
        this(null, null, null, null, null, 0L, null, false, 255, null);
    }
}
