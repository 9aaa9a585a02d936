package com.server.auditor.ssh.client.app;

/**
 * Whether terminal connections skip NewConnectionFlowQueue and start at once (the legacy flow).
 */
public final class ConnectionFlowSettings {
    private static final String LEGACY_CONNECTION_FLOW_KEY = "legacy_connection_flow";
    private static final ConnectionFlowSettings INSTANCE = new ConnectionFlowSettings();

    public static ConnectionFlowSettings getInstance() {
        return INSTANCE;
    }

    public boolean isLegacyConnectionFlow() {
        return TermiusStorage.getInstance().getInsensitiveKeyValueRepository()
                .getBoolean(LEGACY_CONNECTION_FLOW_KEY, false);
    }
}
