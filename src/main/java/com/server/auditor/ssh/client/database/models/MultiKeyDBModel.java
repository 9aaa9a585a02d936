package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of the multi_key table: the team key of one team, with its label and the username it
 * signs in as. The keychain lists these under the multi keys header.
 */
public class MultiKeyDBModel extends SyncableModel {

    private String label;
    private String username;
    private String teamId;

    public MultiKeyDBModel(String label, String username, String teamId) {
        this.label = label;
        this.username = username;
        this.teamId = teamId;
    }

    public MultiKeyDBModel(Cursor cursor) {
        super(cursor);
        label = getString(cursor, "label");
        username = getString(cursor, "username");
        teamId = getString(cursor, "team_id");
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("label", label);
        values.put("username", username);
        values.put("team_id", teamId);
    }

    public String getLabel() {
        return label;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTeamId() {
        return teamId;
    }
}
