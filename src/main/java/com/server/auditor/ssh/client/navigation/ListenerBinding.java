/*
 * Wraps a ListenerManager as a ConnectionActions.Marker, keeping the manager reachable through its
 * final field.
 */
package com.server.auditor.ssh.client.navigation;

import app.history.ConnectionActions;

public final class ListenerBinding implements ConnectionActions.Marker {
    public final SshNavigationDrawerActivity.ListenerManager listenerManager;
    public ListenerBinding(SshNavigationDrawerActivity.ListenerManager listenerManager) {
        this.listenerManager = listenerManager;
    }
}
