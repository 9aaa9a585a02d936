/*
 * Models one snippet for the screens that list, edit and run it, filled from a database row, from
 * another item, or from a title and script alone. The flags and the icon are changed through
 * setters after construction. Equality looks only at the id, title and script.
 */
package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.database.models.SnippetDBModel;

import java.io.Serializable;
import java.util.Objects;

/** A snippet as lists and editors show it (a snippet row, or a command from the history). */
public class SnippetItem implements Serializable {

    private long id;
    private String title;
    private String script;
    /**
     * Null when the snippet is in no package; clearPackage puts it back to null.
     */
    private Long packageId;
    // Empty (no parsed parts) for snippets saved without one, as history commands are.
    private String scriptStructure = "";
    /**
     * Stays 0 when the item is built from a title and script alone.
     */
    private long remoteId;
    private boolean shared;
    private boolean closeAfterRun;
    private int icon;
    private boolean execute;

    public SnippetItem(String title, String script, long id) {
        this.title = title;
        this.script = script;
        this.id = id;
    }

    public SnippetItem(String title, String script, long id, Long packageId, String scriptStructure, long remoteId) {
        this(title, script, id);
        this.packageId = packageId;
        // A null structure from a row becomes "", so items built through this constructor hold ""
        // rather than null.
        this.scriptStructure = scriptStructure != null ? scriptStructure : "";
        this.remoteId = remoteId;
    }

    public SnippetItem(SnippetDBModel model) {
        // The row's expression becomes the script and its server id becomes remoteId.
        this(model.getTitle(), model.getExpression(), model.getIdInDatabase(), model.getPackageId(),
                model.getScriptStructure(), model.getIdOnServer());
        this.shared = model.isShared();
        this.closeAfterRun = model.isCloseAfterRun();
    }

    // A copy the snippet variables step fills in before a run.
    public SnippetItem(SnippetItem other) {
        // execute is not copied, so the copy starts as not to be run even when the original is
        // marked.
        this(other.title, other.script, other.id, other.packageId, other.scriptStructure, other.remoteId);
        this.shared = other.shared;
        this.closeAfterRun = other.closeAfterRun;
        this.icon = other.icon;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the same id as getId.
     */
    public long getIdInDatabase() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public Long getPackageId() {
        return packageId;
    }

    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    public void clearPackage() {
        packageId = null;
    }

    public String getScriptStructure() {
        return scriptStructure;
    }

    public void setScriptStructure(String scriptStructure) {
        this.scriptStructure = scriptStructure;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isCloseAfterRun() {
        return closeAfterRun;
    }

    public void setCloseAfterRun(boolean closeAfterRun) {
        this.closeAfterRun = closeAfterRun;
    }

    /** The item is to be run (set by the snippets screen when it is tapped). */
    public boolean isExecute() {
        return execute;
    }

    public void setExecute(boolean execute) {
        this.execute = execute;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SnippetItem)) return false;
        SnippetItem that = (SnippetItem) o;
        // Two items with the same id, title and script are equal even when their package,
        // structure or flags differ; hashCode uses the same three fields.
        return id == that.id && Objects.equals(title, that.title) && Objects.equals(script, that.script);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, script);
    }
}
