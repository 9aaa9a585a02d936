package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.MultiKeyDBModel;

import java.util.ArrayList;
import java.util.List;

import keymanager.SshMultiKeyItem;

/** The multi_key table: team keys, listed per team in the keychain. */
public class MultiKeyDBAdapter extends DbAdapterAbstract<MultiKeyDBModel> {

    public MultiKeyDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "multi_key");
    }

    @Override
    protected MultiKeyDBModel fromCursor(Cursor cursor) {
        return new MultiKeyDBModel(cursor);
    }

    /** The team's keys that are not deleted, as list entries named after their label. */
    public List<SshMultiKeyItem> getItemsForBaseAdapter(String teamId) {
        List<SshMultiKeyItem> items = new ArrayList<>();
        for (MultiKeyDBModel model : query("team_id=? AND " + NOT_DELETED, new String[]{teamId}, null)) {
            String label = model.getLabel() == null ? "" : model.getLabel();
            items.add(SshMultiKeyItem.Companion.fromDbModel(model, label));
        }
        return items;
    }
}
