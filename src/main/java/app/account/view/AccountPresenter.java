/*
 * Declares the calls a settings screen's presenter must handle. The view reports button presses
 * and lifecycle events through the void callbacks, and getUserAccountData returns a LiveData the
 * view can observe for UserAccount changes. create receives the SettingsView, and
 * onServiceCallback takes a result code with a Bundle; call order and any state are left to
 * implementations.
 */
package app.account.view;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.server.auditor.ssh.client.models.UserAccount;

public interface AccountPresenter {

    void regainAccessButtonPressed();

    void updateSyncStatusForTitle(boolean isSyncing);

    LiveData<UserAccount> getUserAccountData();

    void create(SettingsView settingsView);

    void refreshUserAccountData();

    void onLogoutButtonClicked();

    void onPositiveLogoutConfirmation();

    void onReloadDataButtonClicked();

    void onSyncButtonClicked();

    void managePlanButtonPressed();

    void onVerifyEmailButtonClicked();

    void accountLinkTitlePressed();

    void manageLinkTitlePressed();

    void onRestoreSubscriptionsButtonClicked();

    void onActiveDevicesButtonPressed();

    void onThemeColorsRequested();

    void onChangePasswordButtonClicked();

    void onChangeUserButtonClicked();

    void onUpdateViews();

    void onBuyButtonVisibilityRequest();

    void onYearlyBuyButtonClicked();

    void onMonthlyBuyButtonClicked();

    void onChange2faState();

    void onIsSyncStateInit();

    void onSyncKeysAndIdentitiesEnabled();

    void initSyncServiceHelper();

    void onReloadProcessRun(boolean isRun);

    void onServiceCallback(int resultCode, Bundle resultData);
}
