package com.server.auditor.ssh.client.navigation;

import androidx.annotation.NonNull;

/**
 * Actions raised from navigation UI. The url and query arguments are never null.
 */
public interface NavigationCallbacks {

    void onOpenUrl(@NonNull final String url);
    void onOpenTerminalClicked();
    void onSearchQueryChanged(@NonNull final String query);

    void onOpenSftpClicked();
    void onOpenSettingsClicked();
    void onShowHelpClicked();
    void onDisconnectClicked();
    void onConnectClicked();
    void onCloseClicked();
    void onLogoutClicked();
}
