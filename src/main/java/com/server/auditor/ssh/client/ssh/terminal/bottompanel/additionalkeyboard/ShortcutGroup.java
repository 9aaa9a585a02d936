/*
 * Keeps one key group as its own copy of the key names plus a sortable position, built either from
 * given keys or from a stored model whose database id becomes the local id.
 */
package com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard;

import com.server.auditor.ssh.client.database.models.ShortcutsTrainDBModel;

import java.util.ArrayList;
import java.util.List;

/** Up to four keys shown together in the extra keyboard, ordered among the groups by position. */
public class ShortcutGroup {

    /**
     * Stays 0 for a group built from keys alone until setLocalId is called.
     */
    private long localId;
    private double position;
    private final List<String> keys;

    public ShortcutGroup(List<String> keys, double position) {
        this.keys = new ArrayList<>(keys);
        this.position = position;
    }

    public ShortcutGroup(ShortcutsTrainDBModel model) {
        this(model.getKeys(), model.getPosition());
        localId = model.getIdInDatabase();
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public double getPosition() {
        return position;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    /**
     * Returns the group's own list, so changes made through it alter this group.
     */
    public List<String> getKeys() {
        return keys;
    }
}
