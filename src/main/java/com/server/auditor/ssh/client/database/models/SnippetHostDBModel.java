/*
 * Links one snippet to one host through the snippet_host table. Both ids are primitive longs,
 * mapped to snippet_id and host_id by the cursor constructor and putColumns.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the snippet_host table: a host a snippet runs on. */
public class SnippetHostDBModel extends SyncableModel {

    /**
     * Primitive, so the link never holds a null id in memory; each constructor sets both ids.
     */
    private long snippetId;
    private long hostId;

    public SnippetHostDBModel(long snippetId, long hostId) {
        this.snippetId = snippetId;
        this.hostId = hostId;
    }

    public SnippetHostDBModel(Cursor cursor) {
        super(cursor);
        snippetId = getLong(cursor, "snippet_id");
        hostId = getLong(cursor, "host_id");
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("snippet_id", snippetId);
        values.put("host_id", hostId);
    }

    public long getSnippetId() {
        return snippetId;
    }

    public void setSnippetId(long snippetId) {
        this.snippetId = snippetId;
    }

    public long getHostId() {
        return hostId;
    }

    public void setHostId(long hostId) {
        this.hostId = hostId;
    }

}
