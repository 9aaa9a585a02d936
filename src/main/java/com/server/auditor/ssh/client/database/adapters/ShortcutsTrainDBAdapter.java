package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.ShortcutsTrainDBModel;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyboardKeyArrays;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.ShortcutGroup;

import java.util.Arrays;
import java.util.List;

import shortcuts.ShortcutsSettings;

/**
 * The shortcuts_train table: the extra keyboard's key groups, ordered by position. Until the
 * default groups are in place (ShortcutsSettings' flag), reading puts them back, so clearing the
 * flag restores the defaults.
 */
public class ShortcutsTrainDBAdapter extends DbAdapterAbstract<ShortcutsTrainDBModel> {

    public ShortcutsTrainDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "shortcuts_train");
    }

    @Override
    protected ShortcutsTrainDBModel fromCursor(Cursor cursor) {
        return new ShortcutsTrainDBModel(cursor);
    }

    @Override
    public List<ShortcutsTrainDBModel> getItemList(String where) {
        if (!ShortcutsSettings.getFlag()) {
            helper.getWritableDatabase().delete(tableName, null, null);
            for (int i = 0; i < KeyboardKeyArrays.DEFAULT_GROUPS.length; i++) {
                add(new ShortcutsTrainDBModel(new ShortcutGroup(Arrays.asList(KeyboardKeyArrays.DEFAULT_GROUPS[i]), i * 100)));
            }
            ShortcutsSettings.setFlag(true);
        }
        return query(where, null, "position, _id");
    }
}
