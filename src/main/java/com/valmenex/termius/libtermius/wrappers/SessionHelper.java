package com.valmenex.termius.libtermius.wrappers;

import android.text.TextUtils;

import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.valmenex.terminal.sessions.common.base.BaseSession;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import app.util.SharedInstanceHolder;
import connectiontypes.ConnectionType;
import events.ConnectionsChangedEvent;

/**
 * What the session helpers (terminal, port forwarding, SFTP, exec, host chain) share: checks of a
 * connection before it is opened, the connection copies the prompts answer with, and the chain log.
 * T is the kind of session the helper keeps.
 */
public abstract class SessionHelper<T> {

    /**
     * A connection needs a host to connect to; without one the options are told it failed.
     */
    protected boolean validateAddress(Connection connection, SshOptions options) {
        if (TextUtils.isEmpty(connection.getHost())) {
            options.onFailed("Host address is empty");
            return false;
        }
        return true;
    }

    /**
     * An SSH connection needs a port in range and a user name to log in with; a missing user
     * name is asked in the connection flow when one is open to prompts.
     */
    protected boolean validateLibTermiusConnection(Connection connection, SshOptions options) {
        SshProperties properties = connection.getSafeSshProperties();
        int port = properties.getPortOrDefaultValue();
        if (port < 1 || port > 65535) {
            options.onFailed("Port " + port + " is out of range");
            return false;
        }
        if (TextUtils.isEmpty(options.getUsername())) {
            if (!options.onPromptUsername()) {
                options.onFailed("User name is empty");
            }
            return false;
        }
        return true;
    }

    /**
     * A copy of the connection that logs in with the identity the user picked.
     */
    protected Connection getClonedConnection(Identity identity, Connection connection) {
        Connection cloned = connection.cloneConnection();
        SshProperties properties = new SshProperties(cloned.getSafeSshProperties());
        properties.setIdentity(identity);
        cloned.setConfig(ConnectionType.ssh, properties);
        return cloned;
    }

    /**
     * Sets the protocol (SSH or Telnet) and port the user chose for a connection that had both or
     * none.
     */
    protected void updateConnectionByType(Connection connection, ConnectionType type, int port, boolean useTls) {
        if (type == ConnectionType.telnet) {
            TelnetProperties properties = new TelnetProperties(connection.getSafeTelnetProperties());
            properties.setPort(port);
            connection.setConfig(ConnectionType.ssh, null);
            connection.setConfig(ConnectionType.telnet, properties);
        } else if (type == ConnectionType.ssh) {
            SshProperties properties = new SshProperties(connection.getSafeSshProperties());
            properties.setPort(port);
            connection.setConfig(ConnectionType.telnet, null);
            connection.setConfig(ConnectionType.ssh, properties);
        }
    }

    /**
     * A connection made through a jump-host chain writes into the chain's log, so one log tells
     * every hop.
     */
    protected void maybeSetHostChainLogger(Connection connection, BaseSession<?> session) {
        Integer chainId = connection.getSafeSshProperties().getHostChainSessionId();
        SessionStorageService service = SessionManager.getInstance().mSessionStorageService;
        if (chainId == null || service == null) {
            return;
        }
        HostChainSession chain = service.getHostChainSession(chainId);
        if (chain != null) {
            session.setConnectionLogger(chain.getConnectionLogger());
        }
    }

    protected void notifyConnectionsChanged() {
        SharedInstanceHolder.getInstance().post(new ConnectionsChangedEvent());
    }

    /**
     * The log of the exec session that started mosh-server, as the user sees it.
     */
    protected String getMoshCommandErrorLog(int sessionId) {
        SessionStorageService service = SessionManager.getInstance().mSessionStorageService;
        ExecSession execSession = service != null ? service.execSessions.get(sessionId) : null;
        if (execSession == null) {
            return "";
        }
        return LoggingUtils.Formatting.formatEntries(execSession.getConnectionLogger().getLogs());
    }

    public void closeHostChainSession(int sessionId) {
        SessionManager.getInstance().closeHostChainSession(sessionId);
    }
}
