/*
 * Shows the logout screen for unsynced data: it summarises, per entity type, how many local
 * records the sync layer's bulk builder collects against the stored last-sync time, and offers
 * three choices. Enable sync opens the purchase plan overview flow and closes this screen. Stay
 * logged in just closes it. Log out asks for confirmation first. If a non-deleted SSH key has a
 * biometric alias, confirming opens the biometric-keys screen. Otherwise it starts an experimental
 * logout through the sync service helper and closes once that helper reports the logout action
 * back. A live account observer swaps the title when the account is in a logged-out state.
 */
package com.server.auditor.ssh.client.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.LoggedOutAccountState;
import com.server.auditor.ssh.client.models.UserAccount;
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity;
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity;
import com.server.auditor.ssh.client.synchronization.BulkModelCreator;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel;
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;

import java.util.ArrayList;

import app.interactor.AccountInteractor;
import app.interactor.UserAccountInteractor;

import navargs.PurchaseProPlanOverviewArgs;

import dialogs.ProgressDialogBuilder;
import logging.Logger;
import analytics.AnalyticsConstants;

/**
 * Implements the sync callback receiver so that the logout started from this screen can report
 * back through onServiceCallback.
 */
public class UnsyncedLogoutActivity extends TransparentStatusBarActivity implements SyncCallbackResultReceiver {

    private Button stayLoggedInButton;
    private Button enableSyncButton;
    private Button logoutButton;
    private TextView unsyncedTitle;
    private TextView countUnsyncedDataInfo;

    /**
     * Held in a field so the same observer instance is handed to the account live data in
     * onCreate.
     */
    private final Observer<UserAccount> subscriptionStateObserver = this::onSubscriptionStateChanged;

    /**
     * Both buttons go to onConfirmDialogClick, which tells them apart by the button id.
     */
    private void showLogoutConfirmDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        ProgressDialogBuilder newBuilder = new ProgressDialogBuilder(dialogBuilder);

        newBuilder.buildLogoutDialog()
                .setPositiveButton(R.string.ok, this::onConfirmDialogClick)
                .setNegativeButton(R.string.cancel, this::onConfirmDialogClick)
                .create()
                .show();
    }

    /**
     * Starts the router activity on the purchase plan overview action, with LOGOUT_SCREEN as the
     * plan source in the args bundle; the caller closes this screen afterwards.
     */
    private void openLogoutScreen() {
        Intent intent = new Intent(this, NavigationRouterActivity.class);
        PurchaseProPlanOverviewArgs.Builder argsBuilder =
                new PurchaseProPlanOverviewArgs.Builder(AnalyticsConstants.ChoosePlanSource.LOGOUT_SCREEN.name());

        Bundle bundle = argsBuilder.build().toBundle();
        intent.setAction("purchasePlanOverviewFlow");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Finishes right after starting the router, so this screen is not left under the
     * biometric-keys flow.
     */
    private void openBiometricKeysScreen() {
        Intent intent = new Intent(this, NavigationRouterActivity.class);
        intent.setAction("keepBiometricKeysOnLogoutFeature");
        startActivity(intent);
        finish();
    }

    /**
     * Registers this activity as a listener before starting the logout, so the result can reach
     * onServiceCallback; onDestroy unregisters it.
     */
    private void logoutWithoutSync() {
        AppComponent.getInstance().getSyncServiceHelper().addListener(this);
        AppComponent.getInstance().getSyncServiceHelper().startExperimentalLogout();
    }

    /**
     * Builds the summary text from a bulk model of changes since the stored last-sync time, then
     * joins one line per non-empty entity type and ends with the autocomplete label.
     */
    private String buildUnsyncedDataSummary() {
        String result = "";
        SharedPreferences preferences = TermiusStorage.getInstance().getMainPreferences();
        final String SYNC_TIME_KEY = "Last Synced Time for bulk";
        final String lastTimeSynced = preferences.getString(SYNC_TIME_KEY, "");

        BulkModel bulkModel;
        try {
            bulkModel = new BulkModelCreator().getBulkModel(false,
                    AppComponent.getInstance(), lastTimeSynced);
        } catch (IllegalAccessException e) {
            // If the bulk model cannot be built, the exception is recorded and the
            // unexpected-error text is shown in place of the summary.
            Logger.CrashReporter.recordException(e);
            return TermiusApplication.getTermiusAppContext().getString(R.string.unexpected_error);
        }

        // The suffix list and the count list below are matched by index, so any new entity type
        // must be added at the same position in both.
        ArrayList<String> entities = new ArrayList<>();
        String groupsSuffix = " groups\n";
        entities.add(groupsSuffix);
        String hostsSuffix = " hosts\n";
        entities.add(hostsSuffix);
        String knownHostsSuffix = " known hosts\n";
        entities.add(knownHostsSuffix);
        String snippetsSuffix = " snippets\n";
        entities.add(snippetsSuffix);
        String rulesSuffix = " rules\n";
        entities.add(rulesSuffix);
        String proxySuffix = " proxies\n";
        entities.add(proxySuffix);
        String sshConfigSuffix = " ssh configs\n";
        entities.add(sshConfigSuffix);
        String identitySuffix = " identities\n";
        entities.add(identitySuffix);
        String keySuffix = " keys\n";
        entities.add(keySuffix);
        String tagsSuffix = " tags\n";
        entities.add(tagsSuffix);
        String telnetSuffix = " telnet configs\n";
        entities.add(telnetSuffix);

        ArrayList<Integer> entitiesCount = new ArrayList<>();
        entitiesCount.add(bulkModel.groups.size());
        entitiesCount.add(bulkModel.hosts.size());
        entitiesCount.add(bulkModel.knownHosts.size());
        entitiesCount.add(bulkModel.mSnippetBulks.size());
        entitiesCount.add(bulkModel.pfRules.size());
        entitiesCount.add(bulkModel.proxies.size());
        entitiesCount.add(bulkModel.sshConfigs.size());
        entitiesCount.add(bulkModel.sshIdentities.size());
        entitiesCount.add(bulkModel.sshKeys.size());
        entitiesCount.add(bulkModel.tags.size());
        entitiesCount.add(bulkModel.telnetConfigs.size());


        // Types with a zero count are left out; for example, 0 groups, 2 hosts and 1 key give "2
        // hosts\n1 keys\n" before the trailing label.
        for (int i = 0; i < entitiesCount.size(); i++) {
            if (entitiesCount.get(i) != 0) {
                result = result.concat(entitiesCount.get(i) + entities.get(i));
            }
        }

        // Appended in every case, so when all counts are zero the text is only "Autocomplete
        // suggestions".
        String autocomplete = "Autocomplete suggestions";
        result = result.concat(autocomplete);
        return result;
    }

    /**
     * Looks only at keys that are not deleted and stops at the first one with a biometric alias.
     */
    private boolean hasBiometricKeys() {
        boolean hasBiometricKeys = false;
        for (SshKeyDBModel sshKeyDBModel : AppComponent.getInstance().getSshKeyDBAdapter().getItemListWhichNotDeleted()) {
            if (sshKeyDBModel.getBiometricAlias() != null) {
                hasBiometricKeys = true;
                break;
            }
        }

        return hasBiometricKeys;
    }

    /**
     * Only the positive button acts; cancel just closes the dialog.
     */
    private void onConfirmDialogClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (hasBiometricKeys()) {
                openBiometricKeysScreen();
            } else {
                logoutWithoutSync();
            }
        }

        // Runs for both buttons, so the dialog is closed whichever one was pressed.
        dialog.cancel();
        dialog.dismiss();
    }

    /**
     * Any account state other than logged-out leaves the title as the layout set it.
     */
    private void onSubscriptionStateChanged(UserAccount userAccount) {
        if (userAccount instanceof LoggedOutAccountState) {
            unsyncedTitle.setText(getString(R.string.title_free_logged_subtitle_subscription_expired_screen));
        }
    }

    @Override
    protected int getThemeMode() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsynced_logout);
        unsyncedTitle = findViewById(R.id.unsynced_title);
        enableSyncButton = findViewById(R.id.enable_sync_button);
        stayLoggedInButton = findViewById(R.id.stay_logged_in_button);
        logoutButton = findViewById(R.id.logout_button);
        countUnsyncedDataInfo = findViewById(R.id.count_unsynced_data_info);
        // Computed once, on the calling thread, while the activity is created; the text is not
        // refreshed later.
        countUnsyncedDataInfo.setText(buildUnsyncedDataSummary());

        // Built with a no-op callback; this screen only needs the account live data from it.
        AccountInteractor mAccountInteractor = new UserAccountInteractor(
                TermiusStorage.getInstance().getInsensitiveKeyValueRepository(), TermiusStorage.getInstance().getKeyValueStorage(),
                TermiusStorage.getInstance(),
                () -> { });
        // The observer is bound to this activity's lifecycle. refreshUserAccount() triggers a fresh state
        // emission.
        mAccountInteractor.getAccountLiveData().observe(this, subscriptionStateObserver);
        mAccountInteractor.refreshUserAccount();

        enableSyncButton.setOnClickListener(this::onEnableSyncClick);
        stayLoggedInButton.setOnClickListener(this::onStayLoggedInClick);
        logoutButton.setOnClickListener(this::onLogoutClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the sync listener added by logoutWithoutSync, so a late callback cannot reach a
        // destroyed activity.
        AppComponent.getInstance().getSyncServiceHelper().removeListener(this);
    }

    @Override
    public void onServiceCallback(int resultCode, Bundle resultData) {
        // A bundle without an action is ignored, and so is any action other than the logout one.
        String action = resultData.getString("bundle_action");

        if (action == null)
            return;

        if (action.equals("action_logout")) {
            finish();
        }
    }

    /**
     * Opens the plan overview flow and then closes this screen, so back navigation does not return
     * here.
     */
    private void onEnableSyncClick(View view) {
        openLogoutScreen();
        finish();
    }

    private void onStayLoggedInClick(View view) {
        finish();
    }

    private void onLogoutClick(View view) {
        showLogoutConfirmDialog();
    }
}
