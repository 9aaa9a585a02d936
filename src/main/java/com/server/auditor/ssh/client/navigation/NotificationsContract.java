/*
 * Contract between the notifications screen and the object that drives it. It covers notification
 * state as a StateFlow, resume, refresh and action-button hooks, and a callback for per-item
 * feedback.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.billing.ActionItem;

import app.data.BellNotificationsWrapper;

import com.server.auditor.ssh.client.widget.ProgressButton;

import kotlinx.coroutines.flow.StateFlow;

public interface NotificationsContract {

    StateFlow<BellNotificationsWrapper.NotificationsState> getNotifications();

    void onResume();

    void onActionButtonClicked(@NonNull ActionItem actionItem, @Nullable Integer position);

    void onViewCreated(@NonNull NotificationsCallback callback);

    void onSwipeToRefreshGesture();

    /**
     * Items are addressed by list position; openNewCryptoMigration takes an action id instead.
     */
    interface NotificationsCallback {
        void updateNotificationButtonStateById(int itemPosition, @NonNull ProgressButton.ProgressButtonState buttonState);
        void showErrorMessageForNotification(int itemPosition);
        void openNewCryptoMigration(int actionId);
        void showNetworkErrorMessage();
        void hideErrorMessageForNotification(int itemPosition);
    }
}
