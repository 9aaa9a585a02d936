/*
 * Rebuilds a history entry as a connection. The constructor maps the stored row onto Connection's
 * fields and creates settings only for the protocol the row names. Next to the row id it keeps the
 * saved host's id and the server id, copies both in cloneConnection, and compares entries by row
 * id and server id.
 */
package com.server.auditor.ssh.client.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

import java.util.Objects;

import connectiontypes.ConnectionType;
import icons.OsIconProvider;

/** A connection of the history (a last_connection row), ready to connect again. */
public class UsedHost extends Connection implements Parcelable {

    private Long remoteId;
    /**
     * Kept apart from id, which here holds the history row's id; getHostId returns this field
     * instead of deriving the host from id.
     */
    private Long hostId;

    public UsedHost(LastConnectionDbModel model) {
        id = model.getId();
        // null until the row has been synced (no server id yet)
        remoteId = model.getIdOnServer() != 0 ? model.getIdOnServer() : null;
        hostId = model.getHostId();
        host = model.getHost();
        alias = model.getTitle();
        createdAt = model.getCreatedAt();
        osModelType = OsIconProvider.HostChainOption.fromName(model.getOsModelType());
        ConnectionType type = ConnectionType.getConnectionType(model.getConnectionType());
        // A both_ssh_telnet row gets SSH settings only, so getType on the result gives ssh: a
        // both_ssh_telnet row with port 22 yields SSH settings with port 22 and no Telnet
        // settings.
        if (type == ConnectionType.ssh || type == ConnectionType.both_ssh_telnet) {
            sshProperties = new SshProperties();
            sshProperties.setPort(model.getPort());
            // A null user name is skipped, leaving the new settings' own default user.
            if (model.getUserName() != null) {
                sshProperties.setUser(model.getUserName());
            }
        } else if (type == ConnectionType.telnet) {
            telnetProperties = new TelnetProperties();
            telnetProperties.setPort(model.getPort());
            if (model.getUserName() != null) {
                telnetProperties.setUser(model.getUserName());
            }
        } else if (type == ConnectionType.local) {
            localProperties = new LocalProperties();
        }
    }

    /**
     * Used by cloneConnection, which fills every field itself.
     */
    private UsedHost() {
    }

    public Long getRemoteId() {
        return remoteId;
    }

    @Override
    public Long getHostId() {
        return hostId;
    }

    @Override
    public UsedHost cloneConnection() {
        UsedHost copy = new UsedHost();
        // copyTo fills the Connection fields, with fresh copies of the SSH, Telnet and local
        // settings; this class's two fields are copied after it.
        copyTo(copy);
        copy.remoteId = remoteId;
        copy.hostId = hostId;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UsedHost)) return false;
        UsedHost that = (UsedHost) o;
        // Entries with the same row id still differ when one has a server id and the other has
        // null.
        return Objects.equals(id, that.id) && Objects.equals(remoteId, that.remoteId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, remoteId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<UsedHost> CREATOR = new Creator<UsedHost>() {
        @Override
        public UsedHost createFromParcel(Parcel source) {
            return (UsedHost) source.readSerializable();
        }

        @Override
        public UsedHost[] newArray(int size) {
            return new UsedHost[size];
        }
    };
}
