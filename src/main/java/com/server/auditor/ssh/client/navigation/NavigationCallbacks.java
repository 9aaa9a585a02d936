package com.server.auditor.ssh.client.navigation;

import androidx.annotation.NonNull;

/**
 * Actions raised from navigation UI. The url and message arguments are never null.
 */
public interface NavigationCallbacks {

    void onOpenUrl(@NonNull final String url);
    void showMoveHostsScreen();
    void showSharingError(@NonNull final String message);

    void showMoveChainHostsScreen();
    void showShareConfirmation();
    void showSharingResult();
    void showMoveResult();
    void showMoveChainHosts();
    void onCloseClicked();
    void onDoneClicked();
}
