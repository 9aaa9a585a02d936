/*
 * Binds the base adapter to one table; all queries, counts and writes are inherited, and only the
 * row-to-model conversion is supplied here.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.CompletionDBModel;

/** The completion table. */
public class CompletionDBAdapter extends DbAdapterAbstract<CompletionDBModel> {

    public CompletionDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "completion");
    }

    @Override
    protected CompletionDBModel fromCursor(Cursor cursor) {
        return new CompletionDBModel(cursor);
    }
}
