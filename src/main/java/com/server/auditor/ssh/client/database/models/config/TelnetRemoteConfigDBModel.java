/*
 * Carries the Telnet settings row of a host or group: port, colour scheme, charset and font size.
 * Each is nullable, so an unset setting is NULL in the row and null in memory. The cursor
 * constructor reads them after SyncableModel's sync columns, and putColumns writes the same four
 * columns back.
 */
package com.server.auditor.ssh.client.database.models.config;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.SyncableModel;

/** A row of the telnet_config table: the Telnet settings of a host or group. */
public class TelnetRemoteConfigDBModel extends SyncableModel {

    private Integer port;
    private String colorScheme;
    private String charset;
    private Integer fontSize;

    /**
     * Leaves all four settings null, so a saved row stores NULL in each of them.
     */
    public TelnetRemoteConfigDBModel() {
    }

    public TelnetRemoteConfigDBModel(Integer port, String colorScheme, String charset, Integer fontSize) {
        this.port = port;
        this.colorScheme = colorScheme;
        this.charset = charset;
        this.fontSize = fontSize;
    }

    public TelnetRemoteConfigDBModel(Cursor cursor) {
        super(cursor);
        // getNullableInt keeps a NULL port as null rather than 0, so an unset port differs from a
        // stored port of 0.
        port = getNullableInt(cursor, "port");
        colorScheme = getString(cursor, "color_scheme");
        charset = getString(cursor, "charset");
        fontSize = getNullableInt(cursor, "font_size");
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("port", port);
        values.put("color_scheme", colorScheme);
        values.put("charset", charset);
        values.put("font_size", fontSize);
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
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

}
