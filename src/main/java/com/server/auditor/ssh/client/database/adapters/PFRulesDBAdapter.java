package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.RuleDBModel;

/** The pf_rules table. */
public class PFRulesDBAdapter extends DbAdapterAbstract<RuleDBModel> {

    public PFRulesDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "pf_rules");
    }

    @Override
    protected RuleDBModel fromCursor(Cursor cursor) {
        return new RuleDBModel(cursor);
    }
}
