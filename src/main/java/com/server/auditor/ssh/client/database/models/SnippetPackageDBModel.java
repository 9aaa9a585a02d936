/*
 * Maps one snippet package, which has only a label, to and from the snippet_package table.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the snippet_package table. */
public class SnippetPackageDBModel extends SyncableModel {

    private String label;

    public SnippetPackageDBModel(String label) {
        this.label = label;
    }

    public SnippetPackageDBModel(Cursor cursor) {
        super(cursor);
        label = getString(cursor, "label");
    }

    @Override
    protected void putColumns(ContentValues values) {
        // The label is the only column this model puts.
        values.put("label", label);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
