package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import keymanager.SshKeyItem;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

/** The ssh_key table. */
public class SshKeyDBAdapter extends DbAdapterAbstract<SshKeyDBModel> {

    public SshKeyDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "ssh_key");
    }

    @Override
    protected SshKeyDBModel fromCursor(Cursor cursor) {
        return new SshKeyDBModel(cursor);
    }

    /** The stored keys that are not deleted, as the keychain lists them. */
    public List<SshKeyItem> getStorageKeysItemListView() {
        List<SshKeyItem> items = new ArrayList<>();
        for (SshKeyDBModel model : query(NOT_DELETED, null, "label COLLATE NOCASE")) {
            items.add(new SshKeyItem(model));
        }
        return items;
    }

    /** True when a key that is not deleted already has this label. */
    public boolean isSshKeyExists(String label) {
        return queryFirst("label=? AND " + NOT_DELETED, label) != null;
    }
}
