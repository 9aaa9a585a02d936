package com.server.auditor.ssh.client.models.properties;

/** Settings of a local-terminal host: the start directory and the terminal look. */
public class LocalProperties extends ConnectionProperties {

    private Long dbId;
    private String localPath;

    public LocalProperties() {
    }

    public LocalProperties(String localPath) {
        this.localPath = localPath;
    }

    public LocalProperties(LocalProperties other) {
        this.dbId = other.dbId;
        this.localPath = other.localPath;
        this.colorScheme = other.colorScheme;
        this.charset = other.charset;
        this.fontSize = other.fontSize;
        this.startupSnippet = other.startupSnippet;
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** Takes the look left unset here from the inherited (group) config of any kind. */
    public void patchConfig(ConnectionProperties other) {
        patchCommon(other);
        if (other instanceof LocalProperties && localPath == null) {
            localPath = ((LocalProperties) other).localPath;
        }
    }
}
