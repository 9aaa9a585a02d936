/*
 * Holds one group of extra-keyboard keys and its double-valued position in the list. It is built
 * from a stored row or from a ShortcutGroup, and putColumns writes back the position and the
 * joined keys.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.ShortcutGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A row of shortcuts_train: one group of extra-keyboard keys and its place in the list. */
public class ShortcutsTrainDBModel extends SyncableModel {

    /** Keys are stored joined by this character, which no key name holds. */
    private static final String SEPARATOR = "\n";

    private double position;
    private List<String> keys;

    public ShortcutsTrainDBModel(Cursor cursor) {
        super(cursor);
        position = cursor.getDouble(cursor.getColumnIndexOrThrow("position"));
        String stored = getString(cursor, "keys");
        // A null or empty column gives an empty list; otherwise "a\nb" splits into [a, b]. The
        // result is copied into an ArrayList because the list from Arrays.asList cannot grow.
        keys = stored == null || stored.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(stored.split(SEPARATOR)));
    }

    public ShortcutsTrainDBModel(ShortcutGroup group) {
        // Copies the group's local id into the row id, and copies the keys into a new list so that
        // later changes to the group's list do not reach this model.
        idInDatabase = group.getLocalId();
        position = group.getPosition();
        keys = new ArrayList<>(group.getKeys());
    }

    public double getPosition() {
        return position;
    }

    public List<String> getKeys() {
        return keys;
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("position", position);
        values.put("keys", TextUtils.join(SEPARATOR, keys));
    }
}
