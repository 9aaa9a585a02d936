package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the tag table. selected is only the state of a chip in the editor. */
public class TagDBModel extends SyncableModel implements Comparable<TagDBModel> {

    private String title;
    private boolean selected;

    public TagDBModel(String title) {
        this.title = title;
    }

    public TagDBModel(Cursor cursor) {
        super(cursor);
        title = getString(cursor, "title");
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("title", title);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Tags sort by title, ignoring case. */
    @Override
    public int compareTo(TagDBModel other) {
        return String.valueOf(title).compareToIgnoreCase(String.valueOf(other.title));
    }
}
