/*
 * Carries one stored host key with the host it was seen for, built from a database row or read
 * back from a parcel. The id, host and key are fixed once built; only the saved-host flag changes
 * afterwards.
 */
package com.server.auditor.ssh.client.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;

/** A known host (a known_hosts row): the host ("[host]:port") and the key it presented. */
public class KnownHost implements Parcelable {

    private final long id;
    private final String host;
    private final String key;
    /**
     * Not written to the parcel, so a copy read back through CREATOR starts with false.
     */
    private boolean isInHosts;

    public KnownHost(KnownHostsDBModel model) {
        this(model.getIdInDatabase(), model.getHost(), model.getPublicKey());
    }

    public KnownHost(long id, String host, String key) {
        this.id = id;
        this.host = host;
        this.key = key;
    }

    public long getId() {
        return id;
    }

    public String getHost() {
        return host;
    }

    public String getKey() {
        return key;
    }

    /** Whether a saved host has this known host's address; set when the list is built. */
    public boolean getIsInHosts() {
        return isInHosts;
    }

    public void setIsInHosts(boolean isInHosts) {
        this.isInHosts = isInHosts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel, which reads the long, then the host, then the
        // key.
        dest.writeLong(id);
        dest.writeString(host);
        dest.writeString(key);
    }

    public static final Creator<KnownHost> CREATOR = new Creator<KnownHost>() {
        @Override
        public KnownHost createFromParcel(Parcel source) {
            // Java evaluates the arguments left to right, so the reads happen in the same order
            // the values were written.
            return new KnownHost(source.readLong(), source.readString(), source.readString());
        }

        @Override
        public KnownHost[] newArray(int size) {
            return new KnownHost[size];
        }
    };
}
