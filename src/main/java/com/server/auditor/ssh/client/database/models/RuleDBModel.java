/*
 * Holds one port-forwarding rule of a host and maps it to and from the pf_rules table: type, bound
 * address, local port, target host, remote port and label. The class also implements the rule
 * interface of the terminal transport and can be passed in a Parcel. Parceling writes the whole
 * object with writeSerializable, and the CREATOR reads it back with readSerializable, so the two
 * must stay paired.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/** A row of the pf_rules table: a port-forwarding rule of a host. */
public class RuleDBModel extends SyncableModel implements com.valmenex.terminal.transport.ssh.portforwarding.IPFRule, Parcelable {

    private Long hostId;
    /**
     * Stored in the pf_type column, not in a column named type.
     */
    private String type;
    private String boundAddress;
    private int localPort;
    private String host;
    private int remotePort;
    private String label;

    public RuleDBModel(Long hostId, String type, String boundAddress, int localPort, String host, int remotePort, String label) {
        this.hostId = hostId;
        this.type = type;
        this.boundAddress = boundAddress;
        this.localPort = localPort;
        this.host = host;
        this.remotePort = remotePort;
        this.label = label;
    }

    public RuleDBModel(Cursor cursor) {
        super(cursor);
        hostId = getNullableLong(cursor, "host_id");
        type = getString(cursor, "pf_type");
        boundAddress = getString(cursor, "bound_address");
        // Read as a long and cast to int. Port numbers from 0 to 65535 fit, but a value beyond the
        // int range would wrap in the cast.
        localPort = (int) getLong(cursor, "local_port");
        host = getString(cursor, "host");
        remotePort = (int) getLong(cursor, "remote_port");
        label = getString(cursor, "label");
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("host_id", hostId);
        values.put("pf_type", type);
        values.put("bound_address", boundAddress);
        // Written as int and read back through the long cast above.
        values.put("local_port", localPort);
        values.put("host", host);
        values.put("remote_port", remotePort);
        values.put("label", label);
    }

    public Long getHostId() {
        return hostId;
    }

    public void setHostId(Long hostId) {
        this.hostId = hostId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBoundAddress() {
        return boundAddress;
    }

    public void setBoundAddress(String boundAddress) {
        this.boundAddress = boundAddress;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sends the object through Java serialization instead of writing its fields one by one.
        dest.writeSerializable(this);
    }

    public static final Creator<RuleDBModel> CREATOR = new Creator<RuleDBModel>() {
        @Override
        public RuleDBModel createFromParcel(Parcel source) {
            // Reads back the object that writeToParcel serialized and casts it to this class.
            return (RuleDBModel) source.readSerializable();
        }

        @Override
        public RuleDBModel[] newArray(int size) {
            // Returns an empty array of the requested size for the platform to fill.
            return new RuleDBModel[size];
        }
    };
}
