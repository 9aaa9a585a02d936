package com.server.auditor.ssh.client.models;

import java.util.Objects;

/**
 * A snippet package as the lists show it: its label, database id, team sharing and the number of
 * snippets in it. Equal when the id, label and sharing are.
 */
public class PackageItem {
    private final String label;
    private final long id;
    private final boolean isShared;
    private int snippetsCount;

    public PackageItem(String label, long id, boolean isShared) {
        this.label = label;
        this.id = id;
        this.isShared = isShared;
    }

    public String getLabel() {
        return label;
    }

    public long getId() {
        return id;
    }

    public boolean isShared() {
        return isShared;
    }

    public int getSnippetsCount() {
        return snippetsCount;
    }

    public void setSnippetsCount(int snippetsCount) {
        this.snippetsCount = snippetsCount;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PackageItem)) {
            return false;
        }
        PackageItem item = (PackageItem) other;
        return id == item.id && isShared == item.isShared && Objects.equals(label, item.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, label, isShared);
    }
}
