/*
 * Fetches the certificates attached to one key id, limited to rows that are not deleted; all other
 * reads and writes come from the base adapter.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;

import java.util.List;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.SshCertificateDBModel;

/** The ssh_certificate table. */
public class SshCertificateDBAdapter extends DbAdapterAbstract<SshCertificateDBModel> {

    public SshCertificateDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "ssh_certificate");
    }

    @Override
    protected SshCertificateDBModel fromCursor(Cursor cursor) {
        return new SshCertificateDBModel(cursor);
    }

    public List<SshCertificateDBModel> getCertificatesBySshKeyId(long keyId) {
        // A key with no certificates that are not deleted yields an empty list, never null, and
        // the order is left to the database.
        return query("key_id=? AND " + NOT_DELETED, new String[]{String.valueOf(keyId)}, null);
    }
}
