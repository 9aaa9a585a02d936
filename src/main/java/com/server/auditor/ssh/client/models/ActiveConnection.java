package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.models.connections.Connection;

import app.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A connection that is opened or being opened: a copy of the saved host (if any) it came from,
 * with the session's own id, the commands typed in it and what the server reported.
 */
public class ActiveConnection extends Connection {

    private Long hostId;
    private List<String> historyCommands = new ArrayList<>();
    private String metaHostAddress;
    private String metaPort;

    public ActiveConnection(String host) {
        this.host = host;
        createdAt = DateFormatUtils.formatDisplayDateTime(new Date());
    }

    /** A session of the connection; a saved host becomes the host the session belongs to. */
    public ActiveConnection(Connection connection) {
        copyFrom(connection);
        if (connection instanceof ActiveConnection) {
            ActiveConnection active = (ActiveConnection) connection;
            id = active.id;
            hostId = active.hostId;
            historyCommands = new ArrayList<>(active.historyCommands);
            metaHostAddress = active.metaHostAddress;
            metaPort = active.metaPort;
        } else {
            id = 0;
            hostId = connection.getHostId();
            // A session opened now: the history lists it under this time.
            createdAt = DateFormatUtils.formatDisplayDateTime(new Date());
        }
    }

    private void copyFrom(Connection connection) {
        Connection copy = connection.cloneConnection();
        host = copy.getHost();
        alias = copy.getAlias();
        sshProperties = copy.getSshProperties();
        telnetProperties = copy.getTelnetProperties();
        localProperties = copy.getLocalProperties();
        serialProperties = copy.getSerialProperties();
        osModelType = copy.getOsModelType();
        backspaceType = copy.getBackspaceType();
        uuid = copy.getUUID();
        createdAt = copy.getCreatedAt();
        errorMessage = copy.getErrorMessage();
        connectionStatus = copy.getConnectionStatus();
    }

    @Override
    public Long getHostId() {
        return hostId;
    }

    public void setHostId(Long hostId) {
        this.hostId = hostId;
    }

    public List<String> getHistoryCommands() {
        return historyCommands;
    }

    public void setHistoryCommands(List<String> historyCommands) {
        this.historyCommands = historyCommands;
    }

    public String getMetaHostAddress() {
        return metaHostAddress;
    }

    public void setMetaHostAddress(String metaHostAddress) {
        this.metaHostAddress = metaHostAddress;
    }

    public String getMetaPort() {
        return metaPort;
    }

    public void setMetaPort(String metaPort) {
        this.metaPort = metaPort;
    }

    @Override
    public ActiveConnection cloneConnection() {
        ActiveConnection copy = new ActiveConnection(host);
        copyTo(copy);
        copy.hostId = hostId;
        copy.historyCommands = new ArrayList<>(historyCommands);
        copy.metaHostAddress = metaHostAddress;
        copy.metaPort = metaPort;
        return copy;
    }
}
