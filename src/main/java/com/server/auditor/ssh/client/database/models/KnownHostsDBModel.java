/*
 * Maps one known-hosts entry, a host name and its public key, to and from the known_hosts table.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the known_hosts table. */
public class KnownHostsDBModel extends SyncableModel {

    private String host;
    private String publicKey;

    public KnownHostsDBModel(String host, String publicKey) {
        this.host = host;
        this.publicKey = publicKey;
    }

    public KnownHostsDBModel(Cursor cursor) {
        super(cursor);
        // The host field lives in the hostname column, not in a column named host; the read and
        // putColumns must keep that name alike.
        host = getString(cursor, "hostname");
        publicKey = getString(cursor, "public_key");
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("hostname", host);
        values.put("public_key", publicKey);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

}
