/*
 * Records one connection for the history. The ActiveConnection constructor takes title, host,
 * type, OS type, creation time and host id from a live connection, and copies port and user from
 * its SSH or Telnet properties. The cursor constructor and putColumns map the same eight columns,
 * with the connection type and OS type kept as their enum names.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.properties.ConnectionRemoteProperties;

/** A row of the last_connection table: one connection made, for the history. */
public class LastConnectionDbModel extends SyncableModel {

    private String title;
    private String host;
    private Integer port;
    private String userName;
    private String connectionType;
    private String osModelType;
    private String createdAt;
    private Long hostId;

    public LastConnectionDbModel(ActiveConnection connection) {
        title = connection.getAlias();
        host = connection.getHost();
        // Stored as the enum name text; the cursor constructor reads it back as plain text, not as
        // the enum.
        connectionType = connection.getType().name();
        osModelType = connection.getOsModelType().name();
        createdAt = connection.getCreatedAt();
        hostId = connection.getHostId();
        // SSH properties win when both are present; the Telnet properties are used only when the
        // SSH ones are null.
        ConnectionRemoteProperties remote = connection.getSshProperties() != null
                ? connection.getSshProperties() : connection.getTelnetProperties();
        // With neither set, port and userName stay null and are written as null columns.
        if (remote != null) {
            // Takes the port through getPortOrDefaultValue rather than from the raw property.
            port = remote.getPortOrDefaultValue();
            userName = remote.getUser();
        }
    }

    public LastConnectionDbModel(Cursor cursor) {
        super(cursor);
        title = getString(cursor, "title");
        host = getString(cursor, "host");
        port = getNullableInt(cursor, "port");
        userName = getString(cursor, "user_name");
        connectionType = getString(cursor, "connection_type");
        osModelType = getString(cursor, "os_model_type");
        createdAt = getString(cursor, "created_at");
        hostId = getNullableLong(cursor, "host_id");
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("title", title);
        values.put("host", host);
        values.put("port", port);
        values.put("user_name", userName);
        values.put("connection_type", connectionType);
        values.put("os_model_type", osModelType);
        values.put("created_at", createdAt);
        values.put("host_id", hostId);
    }

    /**
     * Exposes the base row id as the id of this history entry.
     */
    public long getId() {
        return idInDatabase;
    }

    public String getTitle() {
        return title;
    }

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public String getOsModelType() {
        return osModelType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Long getHostId() {
        return hostId;
    }
}
