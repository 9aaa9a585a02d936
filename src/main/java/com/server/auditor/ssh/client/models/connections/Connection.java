/*
 * Describes one endpoint with optional settings for each protocol. Which settings are non-null
 * decides the type that getType reports, and that type in turn steers getCharset, getUri and
 * setConfig. Subclasses add their own fields and implement cloneConnection, as UsedHost does, by
 * creating an empty instance and calling copyTo. The whole object, subclass fields included,
 * travels through parcels by Java serialization, so every field it holds must stay serializable or
 * writing fails with NotSerializableException.
 */
package com.server.auditor.ssh.client.models.connections;

import android.text.TextUtils;

import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.ConnectionProperties;
import com.server.auditor.ssh.client.models.properties.ConnectionRemoteProperties;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SerialProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

import app.history.ConnectionStatus;
import connectiontypes.ConnectionType;
import icons.OsIconProvider;
import types.HostType;

/**
 * Something the app can connect to: an address with the settings of each protocol it offers
 * (SSH, Telnet, local terminal, serial). Saved hosts and running sessions are both connections.
 */
public abstract class Connection implements Serializable, Parcelable {

    /**
     * A value of 0 or less means the connection is not stored; getHostId and setHostId read and
     * write this same field.
     */
    protected long id;
    protected String host;
    protected String alias;
    protected SshProperties sshProperties;
    protected TelnetProperties telnetProperties;
    protected LocalProperties localProperties;
    protected SerialProperties serialProperties;
    protected OsIconProvider.HostChainOption osModelType;
    protected Boolean backspaceType;
    protected String uuid;
    protected String createdAt;
    protected String errorMessage;
    /**
     * Starts as unknown for every new connection, and copyTo carries it over.
     */
    protected ConnectionStatus connectionStatus = ConnectionStatus.unknown;

    /**
     * Each subclass returns an independent copy of its own type.
     */
    public abstract Connection cloneConnection();

    @Override
    public int describeContents() {
        return 0;
    }

    /** Connections travel in bundles as their serialized form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclass fields are written too, because the whole object graph is serialized.
        dest.writeSerializable(this);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The saved host this connection belongs to; null when it is not stored. */
    public Long getHostId() {
        // For example id 0 gives null and id 42 gives 42.
        return id > 0 ? id : null;
    }

    public void setHostId(Long hostId) {
        // Null maps back to 0, so setHostId(null) followed by getHostId() gives null.
        this.id = hostId != null ? hostId : 0;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** The label a list shows: the alias, or the address when there is none. */
    public String getHeaderText() {
        return TextUtils.isEmpty(alias) ? host : alias;
    }

    public ConnectionType getType() {
        // A local or serial host keeps the SSH settings its groups give it, and stays local or serial.
        if (localProperties != null) {
            return ConnectionType.local;
        } else if (serialProperties != null) {
            return ConnectionType.serial;
        } else if (sshProperties != null && telnetProperties != null) {
            return ConnectionType.both_ssh_telnet;
        } else if (sshProperties != null) {
            return ConnectionType.ssh;
        } else if (telnetProperties != null) {
            return ConnectionType.telnet;
        }
        return ConnectionType.none;
    }

    public HostType getHostType() {
        // Any connection without local settings counts as remote, serial ones included.
        return localProperties != null ? HostType.local : HostType.remote;
    }

    /** Sets (or with null removes) the settings of one protocol. */
    public void setConfig(ConnectionType type, ConnectionProperties properties) {
        // both_ssh_telnet and none change nothing; properties of a class other than the one the
        // type names throw ClassCastException at the cast.
        switch (type) {
            case ssh:
                sshProperties = (SshProperties) properties;
                break;
            case telnet:
                telnetProperties = (TelnetProperties) properties;
                break;
            case local:
                localProperties = (LocalProperties) properties;
                break;
            case serial:
                serialProperties = (SerialProperties) properties;
                break;
            default:
                break;
        }
    }

    public SshProperties getSshProperties() {
        return sshProperties;
    }

    public void setSshProperties(SshProperties sshProperties) {
        this.sshProperties = sshProperties;
    }

    public TelnetProperties getTelnetProperties() {
        return telnetProperties;
    }

    public void setTelnetProperties(TelnetProperties telnetProperties) {
        this.telnetProperties = telnetProperties;
    }

    public LocalProperties getLocalProperties() {
        return localProperties;
    }

    public void setLocalProperties(LocalProperties localProperties) {
        this.localProperties = localProperties;
    }

    public SerialProperties getSerialProperties() {
        return serialProperties;
    }

    /** The SSH settings, or empty ones when the connection has none. */
    public SshProperties getSafeSshProperties() {
        // The empty object is not stored on the connection, so changes made to it are lost.
        return sshProperties != null ? sshProperties : new SshProperties();
    }

    /** The Telnet settings, or empty ones when the connection has none. */
    public TelnetProperties getSafeTelnetProperties() {
        // Like the SSH variant, it returns a fresh, unattached object on each call when Telnet
        // settings are absent.
        return telnetProperties != null ? telnetProperties : new TelnetProperties();
    }

    /** The colour scheme of the protocol the connection uses. */
    /** The charset of the protocol this connection uses; null when none is set. */
    public String getCharset() {
        ConnectionType type = getType();
        // getType returns telnet only when telnetProperties is set, and local only when
        // localProperties is set, so these calls never hit null; serial and both_ssh_telnet fall
        // through to the SSH settings.
        if (type == ConnectionType.telnet) return telnetProperties.getCharset();
        if (type == ConnectionType.local) return localProperties.getCharset();
        return sshProperties != null ? sshProperties.getCharset() : null;
    }

    public String getColorScheme() {
        // SSH wins over Telnet, and Telnet over local, when several are present.
        if (sshProperties != null) return sshProperties.getColorScheme();
        if (telnetProperties != null) return telnetProperties.getColorScheme();
        if (localProperties != null) return localProperties.getColorScheme();
        return null;
    }

    /** The terminal tab's colour scheme is kept in the connection's properties. */
    public void setColorScheme(String colorScheme) {
        // Every settings object present gets the scheme, so a connection with both SSH and Telnet
        // settings reads back the same value.
        if (sshProperties != null) sshProperties.setColorScheme(colorScheme);
        if (telnetProperties != null) telnetProperties.setColorScheme(colorScheme);
        if (localProperties != null) localProperties.setColorScheme(colorScheme);
    }

    public OsIconProvider.HostChainOption getOsModelType() {
        return osModelType != null ? osModelType : OsIconProvider.HostChainOption.unknown;
    }

    public void setOsModelType(OsIconProvider.HostChainOption osModelType) {
        this.osModelType = osModelType;
    }

    public Boolean getBackspaceType() {
        return backspaceType;
    }

    public void setBackspaceType(Boolean backspaceType) {
        this.backspaceType = backspaceType;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    /** scheme://user@host:port of the first protocol the connection offers; null when it has none. */
    public URI getUri() {
        ConnectionRemoteProperties remote = null;
        String scheme;
        switch (getType()) {
            case ssh:
            case both_ssh_telnet:
                remote = sshProperties;
                scheme = sshProperties.isUseMosh() ? "mosh" : "ssh";
                break;
            case telnet:
                remote = telnetProperties;
                scheme = "telnet";
                break;
            case local:
                // remote stays null, so the URI carries only the scheme and the host.
                scheme = "local";
                break;
            default:
                // Serial and none connections have no URI.
                return null;
        }
        try {
            if (remote == null) {
                return new URI(scheme, host, null, null);
            }
            Identity identity = remote.getIdentity();
            // An empty user name becomes null, so the URI has no "user@" part.
            String user = identity != null && !TextUtils.isEmpty(identity.getUsername()) ? identity.getUsername() : null;
            return new URI(scheme, user, host, remote.getPortOrDefaultValue(), null, null, null);
        } catch (URISyntaxException e) {
            // Thrown when the parts do not form a valid URI.
            return null;
        }
    }

    protected void copyTo(Connection copy) {
        copy.id = id;
        copy.host = host;
        copy.alias = alias;
        // The SSH, Telnet and local settings are copied, so edits on the copy leave the original
        // alone; both connections share the same serial settings object.
        copy.sshProperties = sshProperties != null ? new SshProperties(sshProperties) : null;
        copy.telnetProperties = telnetProperties != null ? new TelnetProperties(telnetProperties) : null;
        copy.localProperties = localProperties != null ? new LocalProperties(localProperties) : null;
        copy.serialProperties = serialProperties;
        copy.osModelType = osModelType;
        copy.backspaceType = backspaceType;
        copy.uuid = uuid;
        copy.createdAt = createdAt;
        copy.errorMessage = errorMessage;
        // Subclasses copy their own fields after this call.
        copy.connectionStatus = connectionStatus;
    }
}
