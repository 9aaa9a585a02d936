package com.server.auditor.ssh.client.synchronization.api.models;

import com.google.gson.annotations.SerializedName;

import app.util.DateFormatUtils;

import java.util.Date;

/** The ids, time stamp and shared flag that every record of a bulk upload carries. */
public class CommonBulkShareable {
    public static final Companion Companion = new Companion();

    @SerializedName("local_id")
    private Long localId;
    @SerializedName("id")
    private long remoteId;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("is_shared")
    private boolean isShared;

    public CommonBulkShareable(Long localId, long remoteId, String updatedAt, boolean isShared) {
        this.localId = localId;
        this.remoteId = remoteId;
        this.updatedAt = updatedAt;
        this.isShared = isShared;
    }

    public Long getLocalId() {
        return localId;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isShared() {
        return isShared;
    }

    public static final class Companion {
        private Companion() {
        }

        /** Now, in the server's time format, for records that were never stamped. */
        public String getDefaultUpdatedAt() {
            return DateFormatUtils.createUtcDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        }
    }
}
