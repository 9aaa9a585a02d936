/*
 * Maps one tag-to-host link to and from a row. The cursor constructor takes the sync fields from
 * SyncableModel and then the two ids. putColumns writes both ids back for toContentValues.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the tag_host table: links one tag to one host. */
public class TagHostDBModel extends SyncableModel {

    private long tagId;
    private long hostId;

    public TagHostDBModel(long tagId, long hostId) {
        this.tagId = tagId;
        this.hostId = hostId;
    }

    public TagHostDBModel(Cursor cursor) {
        super(cursor);
        // A missing or NULL id column reads as 0.
        tagId = getLong(cursor, "tag_id");
        hostId = getLong(cursor, "host_id");
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("tag_id", tagId);
        values.put("host_id", hostId);
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public long getHostId() {
        return hostId;
    }

    public void setHostId(long hostId) {
        this.hostId = hostId;
    }

}
