/*
 * Maps one proxy to and from the proxy table: its type, host, port and the id of the identity used
 * with it. The type is kept as plain text and is not checked against any set of kinds.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the proxy table (type http, socks or socks4). */
public class ProxyDBModel extends SyncableModel {

    private String type;
    private String host;
    /**
     * A nullable Integer, read with the nullable helper and written as it is, so a null port stays
     * null in the column.
     */
    private Integer port;
    /**
     * Id of an identity row; it may be null.
     */
    private Long identityId;

    public ProxyDBModel(String type, String host, Integer port, Long identityId) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.identityId = identityId;
    }

    public ProxyDBModel(Cursor cursor) {
        super(cursor);
        type = getString(cursor, "type");
        host = getString(cursor, "host");
        port = getNullableInt(cursor, "port");
        identityId = getNullableLong(cursor, "identity_id");
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("type", type);
        values.put("host", host);
        values.put("port", port);
        values.put("identity_id", identityId);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Long getIdentityId() {
        return identityId;
    }

    public void setIdentityId(Long identityId) {
        this.identityId = identityId;
    }

}
