/*
 * Holds one snippet and maps it to and from the snippet table: title, command text,
 * close-after-run flag, package id and script structure. Title is stored in the label column and
 * the command in the script column. The snippet can travel in a Parcel: writeToParcel serializes
 * the whole object, and the CREATOR reads it back the same way.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/** A row of the snippet table. */
public class SnippetDBModel extends SyncableModel implements Parcelable {

    private String title;
    private String expression;
    private boolean closeAfterRun;
    private Long packageId;
    private String scriptStructure;

    /**
     * Leaves closeAfterRun false and packageId and scriptStructure null.
     */
    public SnippetDBModel(String title, String expression) {
        this.title = title;
        this.expression = expression;
    }

    public SnippetDBModel(String title, String expression, boolean closeAfterRun) {
        this.title = title;
        this.expression = expression;
        this.closeAfterRun = closeAfterRun;
    }

    public SnippetDBModel(Cursor cursor) {
        super(cursor);
        title = getString(cursor, "label");
        expression = getString(cursor, "script");
        // Only 1 reads as true; putColumns writes 1 or 0.
        closeAfterRun = getLong(cursor, "auto_close") == 1;
        // Id of a snippet_package row; it may be null.
        packageId = getNullableLong(cursor, "package_id");
        scriptStructure = getString(cursor, "script_structure");
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("label", title);
        values.put("script", expression);
        values.put("auto_close", closeAfterRun ? 1 : 0);
        values.put("package_id", packageId);
        values.put("script_structure", scriptStructure);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public boolean isCloseAfterRun() {
        return closeAfterRun;
    }

    public void setCloseAfterRun(boolean closeAfterRun) {
        this.closeAfterRun = closeAfterRun;
    }

    public Long getPackageId() {
        return packageId;
    }

    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    public String getScriptStructure() {
        return scriptStructure;
    }

    public void setScriptStructure(String scriptStructure) {
        this.scriptStructure = scriptStructure;
    }

    // The snippet editor gets the snippet in its arguments.
    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the object as one value, so createFromParcel must read it back with
        // readSerializable.
        dest.writeSerializable(this);
    }

    public static final Creator<SnippetDBModel> CREATOR = new Creator<SnippetDBModel>() {
        @Override
        public SnippetDBModel createFromParcel(Parcel source) {
            return (SnippetDBModel) source.readSerializable();
        }

        @Override
        public SnippetDBModel[] newArray(int size) {
            // Returns an empty array of the requested size for the platform to fill.
            return new SnippetDBModel[size];
        }
    };
}
