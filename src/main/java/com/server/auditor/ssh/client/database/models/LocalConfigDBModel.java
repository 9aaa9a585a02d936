/*
 * Holds the settings of one local-terminal host and maps them to and from the local_config table:
 * path, color scheme, charset, font size and startup snippet id. The cursor constructor and
 * putColumns name the same five columns. Font size and snippet id are nullable wrapper types.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the local_config table: the settings of a local-terminal host. */
public class LocalConfigDBModel extends SyncableModel {

    /**
     * Kept as text in local_path; not checked or resolved here.
     */
    private String localPath;
    private String colorScheme;
    private String charset;
    private Integer fontSize;
    /**
     * Id of a snippet row, stored in startup_snippet_id; nothing here checks that the snippet
     * exists.
     */
    private Long startupSnippetId;

    /**
     * Leaves every field null, so putColumns writes all five columns as null.
     */
    public LocalConfigDBModel() {
    }

    public LocalConfigDBModel(String localPath, String colorScheme, String charset, Integer fontSize, Long startupSnippetId) {
        this.localPath = localPath;
        this.colorScheme = colorScheme;
        this.charset = charset;
        this.fontSize = fontSize;
        this.startupSnippetId = startupSnippetId;
    }

    public LocalConfigDBModel(Cursor cursor) {
        super(cursor);
        localPath = getString(cursor, "local_path");
        colorScheme = getString(cursor, "color_scheme");
        charset = getString(cursor, "charset");
        // Read with the nullable helper into an Integer field, matching the Integer that
        // putColumns writes.
        fontSize = getNullableInt(cursor, "font_size");
        startupSnippetId = getNullableLong(cursor, "startup_snippet_id");
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("local_path", localPath);
        values.put("color_scheme", colorScheme);
        values.put("charset", charset);
        values.put("font_size", fontSize);
        values.put("startup_snippet_id", startupSnippetId);
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(String colorScheme) {
        this.colorScheme = colorScheme;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public Long getStartupSnippetId() {
        return startupSnippetId;
    }

    public void setStartupSnippetId(Long startupSnippetId) {
        this.startupSnippetId = startupSnippetId;
    }

}
