/*
 * Holds one group row. The cursor constructor reads title, parent id, SSH and Telnet config ids
 * and sharing mode, and putColumns writes the same five columns back. The nested-host count and
 * the parent model are neither read nor written, so they exist only in memory and callers must set
 * them after loading. Equality rests on the database id, title and parent id alone.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Objects;

/** A row of the groups table. parentGroupDBModel is the parent picked in the editor, not stored. */
public class GroupDBModel extends SyncableModel {

    private String title;
    private Long parentGroupId;
    private Long sshConfigId;
    private Long telnetConfigId;
    private String sharingMode;
    /**
     * Belongs to no column; it stays 0 until setCountAllNestedHosts is called on the loaded model.
     */
    private int countAllNestedHosts;
    public GroupDBModel parentGroupDBModel;

    /**
     * Leaves the parent and config ids null, so a group saved from here writes null
     * parent_group_id, ssh_config_id and telnet_config_id.
     */
    public GroupDBModel(String title) {
        this.title = title;
    }

    public GroupDBModel(String title, Long parentGroupId, Long sshConfigId, Long telnetConfigId) {
        this.title = title;
        this.parentGroupId = parentGroupId;
        this.sshConfigId = sshConfigId;
        this.telnetConfigId = telnetConfigId;
    }

    /**
     * Fills only the five stored columns; countAllNestedHosts stays 0 and parentGroupDBModel stays
     * null.
     */
    public GroupDBModel(Cursor cursor) {
        super(cursor);
        title = getString(cursor, "title");
        parentGroupId = getNullableLong(cursor, "parent_group_id");
        sshConfigId = getNullableLong(cursor, "ssh_config_id");
        telnetConfigId = getNullableLong(cursor, "telnet_config_id");
        sharingMode = getString(cursor, "sharing_mode");
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("title", title);
        values.put("parent_group_id", parentGroupId);
        values.put("ssh_config_id", sshConfigId);
        values.put("telnet_config_id", telnetConfigId);
        values.put("sharing_mode", sharingMode);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getParentGroupId() {
        return parentGroupId;
    }

    public void setParentGroupId(Long parentGroupId) {
        this.parentGroupId = parentGroupId;
    }

    public Long getSshConfigId() {
        return sshConfigId;
    }

    public void setSshConfigId(Long sshConfigId) {
        this.sshConfigId = sshConfigId;
    }

    public Long getTelnetConfigId() {
        return telnetConfigId;
    }

    public void setTelnetConfigId(Long telnetConfigId) {
        this.telnetConfigId = telnetConfigId;
    }

    public String getSharingMode() {
        return sharingMode;
    }

    public void setSharingMode(String sharingMode) {
        this.sharingMode = sharingMode;
    }

    public int getCountAllNestedHosts() {
        return countAllNestedHosts;
    }

    public void setCountAllNestedHosts(int countAllNestedHosts) {
        this.countAllNestedHosts = countAllNestedHosts;
    }

    public GroupDBModel getParentGroupDBModel() {
        return parentGroupDBModel;
    }

    public void setParentGroupDBModel(GroupDBModel parentGroupDBModel) {
        this.parentGroupDBModel = parentGroupDBModel;
    }

    /**
     * Config ids and sharing mode are ignored. For example, two models with id 5, title Prod and
     * parent 2 are equal even when their sshConfigId differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GroupDBModel)) return false;
        GroupDBModel that = (GroupDBModel) o;
        return idInDatabase == that.idInDatabase && Objects.equals(title, that.title)
                && Objects.equals(parentGroupId, that.parentGroupId);
    }

    /**
     * Hashes the same three fields that equals compares, so equal groups share a hash code.
     * Changing the title or parent of a group held in a hash set or used as a map key changes its
     * hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(idInDatabase, title, parentGroupId);
    }
}
