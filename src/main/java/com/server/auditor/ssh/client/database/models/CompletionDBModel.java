/*
 * Maps a completion row that has no fields of its own beyond what the base cursor constructor
 * reads.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the completion table. */
public class CompletionDBModel extends SyncableModel {

    public CompletionDBModel(Cursor cursor) {
        super(cursor);
    }

    /**
     * Puts no columns of its own.
     */
    @Override
    protected void putColumns(ContentValues values) {
    }
}
