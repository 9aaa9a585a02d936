/*
 * Adds to Connection a group, a shared flag and a list-row check state, with constructors for SSH,
 * telnet, local and serial setups. Equality and hashing use only id, host and alias.
 * cloneConnection copies the base fields through copyTo, then the group and the shared flag.
 * Parcelling goes through Java serialization, as in ChainingHost.
 */
package com.server.auditor.ssh.client.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.ConnectionProperties;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SerialProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

import java.util.Objects;

import icons.OsIconProvider;

/** A saved host (a hosts row with its configs, identities and group), or one built to connect. */
public class Host extends Connection implements Parcelable {

    /**
     * Null when the host is in no group; getGroupId then returns null.
     */
    private GroupDBModel group;
    private boolean shared;
    private boolean checked;

    public Host(String host) {
        this.host = host;
    }

    public Host(String host, String alias, ConnectionProperties properties) {
        this.host = host;
        this.alias = alias;
        // Only the slot matching the runtime type is filled. Null or any other properties type
        // leaves all four slots unset.
        if (properties instanceof SshProperties) {
            sshProperties = (SshProperties) properties;
        } else if (properties instanceof TelnetProperties) {
            telnetProperties = (TelnetProperties) properties;
        } else if (properties instanceof LocalProperties) {
            localProperties = (LocalProperties) properties;
        } else if (properties instanceof SerialProperties) {
            serialProperties = (SerialProperties) properties;
        }
    }

    public Host(String alias, SerialProperties serialProperties) {
        // A serial host uses its alias as both host and alias.
        this(alias, alias, serialProperties);
    }

    public Host(String host, String alias, SshProperties sshProperties, TelnetProperties telnetProperties,
                LocalProperties localProperties, GroupDBModel group, Boolean backspaceType) {
        this.host = host;
        this.alias = alias;
        this.sshProperties = sshProperties;
        this.telnetProperties = telnetProperties;
        this.localProperties = localProperties;
        this.group = group;
        this.backspaceType = backspaceType;
    }

    public Host(String host, String alias, SshProperties sshProperties, TelnetProperties telnetProperties,
                LocalProperties localProperties, GroupDBModel group, String osModelType, Boolean backspaceType) {
        this(host, alias, sshProperties, telnetProperties, localProperties, group, backspaceType);
        // Runs after the delegated constructor, turning the stored name into the option through
        // fromName.
        this.osModelType = OsIconProvider.HostChainOption.fromName(osModelType);
    }

    public GroupDBModel getGroup() {
        return group;
    }

    public void setGroup(GroupDBModel group) {
        this.group = group;
    }

    public Long getGroupId() {
        return group != null ? group.getIdInDatabase() : null;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /** Selection state of the host's row in a list. */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getItemId() {
        // The Connection id, exposed as the list item id.
        return id;
    }

    @Override
    public Host cloneConnection() {
        Host copy = new Host(host);
        // checked is not copied, so the copy starts unchecked. The group is the same object, not a
        // copy.
        copyTo(copy);
        copy.group = group;
        copy.shared = shared;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Host)) return false;
        Host that = (Host) o;
        // Properties, group and flags are ignored, so two hosts with equal id, host and alias are
        // equal even if their ports differ. hashCode uses the same three fields to stay
        // consistent.
        return id == that.id && Objects.equals(host, that.host) && Objects.equals(alias, that.alias);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, host, alias);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as one serializable; CREATOR reads it back and casts it to Host.
        dest.writeSerializable(this);
    }

    public static final Creator<Host> CREATOR = new Creator<Host>() {
        @Override
        public Host createFromParcel(Parcel source) {
            return (Host) source.readSerializable();
        }

        @Override
        public Host[] newArray(int size) {
            return new Host[size];
        }
    };
}
