/*
 * Carries the SSH settings row of a host or group, where any setting may be unset. Every field is
 * a boxed type, so NULL in the database stays null in memory and is written back as NULL. The
 * cursor constructor reads the nullable columns with SyncableModel's getNullable helpers.
 * putColumns turns the two Boolean flags into 1, 0 or NULL with toInt before toContentValues adds
 * the sync columns.
 */
package com.server.auditor.ssh.client.database.models.config;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.SyncableModel;

/** A row of the ssh_config table: the SSH settings of a host or group. */
public class SshRemoteConfigDBModel extends SyncableModel {

    private Integer port;
    private String colorScheme;
    private String charset;
    private Boolean useMosh;
    private String moshServerCommand;
    private String environmentVariables;
    private Boolean useAgentForwarding;
    private Long proxyId;
    private Long startupSnippetId;
    private Integer fontSize;

    /**
     * Leaves every setting null, so a saved row stores NULL in each settings column.
     */
    public SshRemoteConfigDBModel() {
    }

    /**
     * Takes every setting except the font size, which stays null until setFontSize is called.
     */
    public SshRemoteConfigDBModel(Integer port, String colorScheme, String charset, Boolean useMosh, String moshServerCommand, String environmentVariables, Boolean useAgentForwarding, Long proxyId, Long startupSnippetId) {
        this.port = port;
        this.colorScheme = colorScheme;
        this.charset = charset;
        this.useMosh = useMosh;
        this.moshServerCommand = moshServerCommand;
        this.environmentVariables = environmentVariables;
        this.useAgentForwarding = useAgentForwarding;
        this.proxyId = proxyId;
        this.startupSnippetId = startupSnippetId;
    }

    public SshRemoteConfigDBModel(Cursor cursor) {
        super(cursor);
        port = getNullableInt(cursor, "port");
        colorScheme = getString(cursor, "color_scheme");
        charset = getString(cursor, "charset");
        // A stored 1 reads as true, 0 or any other number as false, and NULL as null.
        useMosh = getNullableBoolean(cursor, "use_mosh");
        moshServerCommand = getString(cursor, "mosh_server_command");
        environmentVariables = getString(cursor, "environment_variables");
        useAgentForwarding = getNullableBoolean(cursor, "use_agent_forwarding");
        // The reference ids stay nullable, so "no proxy" or "no snippet" remains distinct from an
        // id of 0.
        proxyId = getNullableLong(cursor, "proxy_id");
        startupSnippetId = getNullableLong(cursor, "startup_snippet_id");
        fontSize = getNullableInt(cursor, "font_size");
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("port", port);
        values.put("color_scheme", colorScheme);
        values.put("charset", charset);
        // Flags are stored as integers: true gives 1, false gives 0, and null leaves the column
        // NULL. This matches how the cursor constructor reads them back.
        values.put("use_mosh", toInt(useMosh));
        values.put("mosh_server_command", moshServerCommand);
        values.put("environment_variables", environmentVariables);
        values.put("use_agent_forwarding", toInt(useAgentForwarding));
        values.put("proxy_id", proxyId);
        values.put("startup_snippet_id", startupSnippetId);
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

    /**
     * Returns null when the setting is unset. Unboxing the result into a boolean without a null
     * check would throw.
     */
    public Boolean isUseMosh() {
        return useMosh;
    }

    public void setUseMosh(Boolean useMosh) {
        this.useMosh = useMosh;
    }

    public String getMoshServerCommand() {
        return moshServerCommand;
    }

    public void setMoshServerCommand(String moshServerCommand) {
        this.moshServerCommand = moshServerCommand;
    }

    public String getEnvironmentVariables() {
        return environmentVariables;
    }

    public void setEnvironmentVariables(String environmentVariables) {
        this.environmentVariables = environmentVariables;
    }

    public Boolean isUseAgentForwarding() {
        return useAgentForwarding;
    }

    public void setUseAgentForwarding(Boolean useAgentForwarding) {
        this.useAgentForwarding = useAgentForwarding;
    }

    public Long getProxyId() {
        return proxyId;
    }

    public void setProxyId(Long proxyId) {
        this.proxyId = proxyId;
    }

    public Long getStartupSnippetId() {
        return startupSnippetId;
    }

    public void setStartupSnippetId(Long startupSnippetId) {
        this.startupSnippetId = startupSnippetId;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

}
