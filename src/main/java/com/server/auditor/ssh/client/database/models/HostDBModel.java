/*
 * Holds one host row and maps it to and from the hosts table: the cursor constructor reads nine
 * columns and putColumns writes the same nine. The OS type is an enum in memory and its name text
 * in the database, converted with fromName on read and name() on write. The backspace type is a
 * nullable Boolean written through toInt. The label-and-address constructor leaves every link id
 * null.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import icons.OsIconProvider;

/** A row of the hosts table. */
public class HostDBModel extends SyncableModel {

    private String address;
    private OsIconProvider.HostChainOption osModelType;
    private String label;
    private Long sshConfigId;
    private Long telnetConfigId;
    private Long localConfigId;
    private Long groupId;
    private Boolean backspaceType;
    private String interactionDate;

    public HostDBModel(String label, String address) {
        this.label = label;
        this.address = address;
    }

    /**
     * Takes the OS type as text and converts it with fromName, the same conversion used when a row
     * is read, so callers must pass the stored name form.
     */
    public HostDBModel(String address, String osModelType, String label, Long sshConfigId, Long telnetConfigId,
                       Long localConfigId, Long groupId, Boolean backspaceType, String interactionDate) {
        this.address = address;
        this.osModelType = OsIconProvider.HostChainOption.fromName(osModelType);
        this.label = label;
        this.sshConfigId = sshConfigId;
        this.telnetConfigId = telnetConfigId;
        this.localConfigId = localConfigId;
        this.groupId = groupId;
        this.backspaceType = backspaceType;
        this.interactionDate = interactionDate;
    }

    public HostDBModel(Cursor cursor) {
        super(cursor);
        address = getString(cursor, "address");
        // Stored as text; fromName turns it back into the enum that putColumns wrote with name().
        osModelType = OsIconProvider.HostChainOption.fromName(getString(cursor, "os_model_type"));
        label = getString(cursor, "label");
        sshConfigId = getNullableLong(cursor, "ssh_config_id");
        telnetConfigId = getNullableLong(cursor, "telnet_config_id");
        localConfigId = getNullableLong(cursor, "local_config_id");
        groupId = getNullableLong(cursor, "group_id");
        backspaceType = getNullableBoolean(cursor, "backspace_type");
        // Kept as the stored string; nothing here parses the date.
        interactionDate = getString(cursor, "interaction_date");
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("address", address);
        // A null enum is written as a null column instead of calling name() on it, which would
        // throw a NullPointerException.
        values.put("os_model_type", osModelType != null ? osModelType.name() : null);
        values.put("label", label);
        values.put("ssh_config_id", sshConfigId);
        values.put("telnet_config_id", telnetConfigId);
        values.put("local_config_id", localConfigId);
        values.put("group_id", groupId);
        // Passes through toInt because the field is a nullable Boolean and not a number.
        values.put("backspace_type", toInt(backspaceType));
        values.put("interaction_date", interactionDate);
    }

    public String getAddress() {
        return address;
    }

    public OsIconProvider.HostChainOption getOsModelType() {
        return osModelType;
    }

    public void setOsModelType(OsIconProvider.HostChainOption osModelType) {
        this.osModelType = osModelType;
    }

    public String getLabel() {
        return label;
    }

    public Long getSshConfigId() {
        return sshConfigId;
    }

    public Long getTelnetConfigId() {
        return telnetConfigId;
    }

    public Long getLocalConfigId() {
        return localConfigId;
    }

    // Links of a host built from fetched team data.
    public void setSshConfigId(Long sshConfigId) {
        this.sshConfigId = sshConfigId;
    }

    public void setTelnetConfigId(Long telnetConfigId) {
        this.telnetConfigId = telnetConfigId;
    }

    public void setLocalConfigId(Long localConfigId) {
        this.localConfigId = localConfigId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Boolean getBackspaceType() {
        return backspaceType;
    }

    public String getInteractionDate() {
        return interactionDate;
    }
}
