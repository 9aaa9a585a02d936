/*
 * Supplies the sync columns shared by every model row, plus the cursor helpers that subclasses use
 * to read their own columns. A subclass constructor calls the cursor constructor first and then
 * reads its own columns. For writing, toContentValues lets the subclass add its columns through
 * putColumns, then adds the server id, status, update time and shared flag after them. The helpers
 * turn a missing column or a NULL value into null or 0, so a projection that lacks a column yields
 * a default instead of an error.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import app.mvp.ContentValuesConvertible;
import app.mvp.SyncableItem;

/**
 * A row of one of the synced tables: local id, server id, status (1 = present, 2 = deleted,
 * 3 = delete failed), last update time and the shared flag. Subclasses add their own columns.
 */
public abstract class SyncableModel implements SyncableItem, ContentValuesConvertible, Serializable {

    public static final int STATUS_PRESENT = 1;
    public static final int STATUS_DELETED = 2;
    public static final int STATUS_DELETE_FAILED = 3;

    protected long idInDatabase;
    protected long idOnServer;
    /**
     * New rows start as STATUS_PRESENT. The cursor constructor overwrites this, and writes 0 when
     * the status column is missing or NULL.
     */
    protected int status = STATUS_PRESENT;
    protected String updatedAtTime;
    protected boolean isShared;

    protected SyncableModel() {
    }

    protected SyncableModel(Cursor cursor) {
        idInDatabase = getLong(cursor, "_id");
        idOnServer = getLong(cursor, "id_on_server");
        // Status is read as a long and then narrowed to an int; the stored values 1 to 3 pass
        // through unchanged.
        status = (int) getLong(cursor, "status");
        updatedAtTime = getString(cursor, "updated_at");
        // Only a stored 1 means shared; 0, NULL or any other number, such as 2, reads as false.
        isShared = getLong(cursor, "is_shared") == 1;
    }

    @Override
    public long getIdInDatabase() {
        return idInDatabase;
    }

    @Override
    public void setIdInDatabase(long id) {
        idInDatabase = id;
    }

    @Override
    public long getIdOnServer() {
        return idOnServer;
    }

    public void setIdOnServer(long idOnServer) {
        this.idOnServer = idOnServer;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public String getUpdatedAtTime() {
        return updatedAtTime;
    }

    public void setUpdatedAtTime(String updatedAtTime) {
        this.updatedAtTime = updatedAtTime;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    // The record's encrypted sync content as a fetch received it (team shared data); not
    // a column.
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The table's own columns; the sync columns are added by toContentValues. */
    protected abstract void putColumns(ContentValues values);

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Subclass columns go in first, so if a subclass put one of the sync keys, the lines below
        // would replace it.
        putColumns(values);
        // _id is not put, so idInDatabase stays out of the values and only the server id travels
        // with them.
        values.put("id_on_server", idOnServer);
        values.put("status", status);
        values.put("updated_at", updatedAtTime);
        values.put("is_shared", isShared ? 1 : 0);
        return values;
    }

    protected static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex returns -1 for a column the cursor lacks, and that case is treated the
        // same as NULL.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    protected static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // Defaults to 0, so a caller can't tell a missing or NULL value from a stored 0. The
        // getNullable helpers below keep that difference.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    protected static Long getNullableLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getLong(index);
    }

    protected static Integer getNullableInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getInt(index);
    }

    protected static Boolean getNullableBoolean(Cursor cursor, String column) {
        Long value = getNullableLong(cursor, column);
        // Only 1 becomes true. 0 or any other number becomes false, and NULL stays null.
        return value == null ? null : value == 1;
    }

    protected static Integer toInt(Boolean value) {
        // The write-side counterpart of getNullableBoolean. null stays null so the column is
        // stored as NULL, true gives 1 and false gives 0.
        return value == null ? null : (value ? 1 : 0);
    }
}
