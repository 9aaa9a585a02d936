package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.SyncableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes one table of the app database. "Not deleted" means status != 2. The where
 * strings callers pass are SQL fragments over the table's columns.
 */
public abstract class DbAdapterAbstract<T extends SyncableModel> {

    protected static final String NOT_DELETED = "status!=2";

    protected final SQLiteOpenHelper helper;
    protected final String tableName;

    protected DbAdapterAbstract(SQLiteOpenHelper helper, String tableName) {
        this.helper = helper;
        this.tableName = tableName;
    }

    protected abstract T fromCursor(Cursor cursor);

    public SQLiteOpenHelper getHelper() {
        return helper;
    }

    public String getTableName() {
        return tableName;
    }

    public T getItemByLocalId(long id) {
        List<T> items = query("_id=?", new String[]{String.valueOf(id)}, null);
        return items.isEmpty() ? null : items.get(0);
    }

    public List<T> getItemList(String where) {
        return query(where, null, null);
    }

    public List<T> getItemListWhichNotDeleted() {
        return query(NOT_DELETED, null, null);
    }

    public List<T> getAll() {
        return query(null, null, null);
    }

    public int getItemCount(String where) {
        try (Cursor cursor = helper.getReadableDatabase().query(tableName, new String[]{"_id"}, where, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    public int getItemsCountWhichNotDeleted() {
        return getItemCount(NOT_DELETED);
    }

    public long add(T item) {
        long id = helper.getWritableDatabase().insertOrThrow(tableName, null, item.toContentValues());
        item.setIdInDatabase(id);
        return id;
    }

    public int editByLocalId(long id, ContentValues values) {
        return helper.getWritableDatabase().update(tableName, values, "_id=?", new String[]{String.valueOf(id)});
    }

    public int removeItemByLocalId(long id) {
        return helper.getWritableDatabase().delete(tableName, "_id=?", new String[]{String.valueOf(id)});
    }

    /** True when another row that is not deleted repeats this one (see the subclasses). */
    public boolean checkOnRepeatInNotDeletedItems(T item) {
        return false;
    }

    /**
     * Called when a sync of this table fails. The local rows keep no upload state of their own,
     * so nothing changes here; the next full sync sends them again.
     */
    public void markTableAsUpdateFailed(Object reason) {
    }

    protected List<T> query(String where, String[] args, String orderBy) {
        List<T> items = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(tableName, null, where, args, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                items.add(fromCursor(cursor));
            }
        }
        return items;
    }

    protected T queryFirst(String where, String... args) {
        List<T> items = query(where, args, null);
        return items.isEmpty() ? null : items.get(0);
    }
}
