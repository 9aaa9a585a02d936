package com.server.auditor.ssh.client.synchronization.api.adapters;

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.SyncableModel;

/**
 * Writes one table the way the app's edits do: a new row (status 1), an update of the whole row,
 * or a delete that marks the row with status 2, so the next sync can send the change. A changed
 * row loses its server time until the sync sends it.
 */
public abstract class ApiAdapterAbstract<T extends SyncableModel> {

    protected final DbAdapterAbstract<T> dbAdapter;

    protected ApiAdapterAbstract(DbAdapterAbstract<T> dbAdapter) {
        this.dbAdapter = dbAdapter;
    }

    /** Adds the item and returns its new local id (also set on the item). */
    public long postItem(T item) {
        item.setStatus(SyncableModel.STATUS_PRESENT);
        item.setUpdatedAtTime(null);
        return dbAdapter.add(item);
    }

    /** Rewrites the row of the item's local id with the item's values. */
    public int putItem(T item) {
        item.setStatus(SyncableModel.STATUS_PRESENT);
        item.setUpdatedAtTime(null);
        return dbAdapter.editByLocalId(item.getIdInDatabase(), item.toContentValues());
    }

    /** Marks the item's row deleted (status 2). */
    public int deleteItem(T item) {
        item.setStatus(SyncableModel.STATUS_DELETED);
        item.setUpdatedAtTime(null);
        return dbAdapter.editByLocalId(item.getIdInDatabase(), item.toContentValues());
    }
}
