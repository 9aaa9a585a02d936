/*
 * Builds the account section of settings and routes its clicks to login, registration, logout,
 * purchase restore or the devices screen, depending on whether TermiusStorage reports a logged-in
 * user. The constructor reads a BillingHelper from the activity's NavHeaderViewModel and runs a
 * blocking biometric key count; its callback sets biometricKeysOnLogout, which later decides how
 * logout proceeds. createPreferences must run before clicks arrive, because onPreferenceClick
 * compares the clicked preference by reference against the fields the setup methods fill.
 * setupLogout must run before setupCreateAccount, which may remove and rebuild the logout entry.
 * The context is cast to SshNavigationDrawerActivity throughout.
 */
package app.settings2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;
import com.server.auditor.ssh.client.fragments.userprofile.UserProfileActivity;
import com.server.auditor.ssh.client.navigation.NavHeaderViewModel;
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.settings.UnsyncedLogoutActivity;

import app.biometric.interactors.BiometricKeysCountInteractor;

import app.util.Snackbars;

import auth.navigation.LoginFragmentArgs;
import auth.navigation.RegistrationFragmentArgs;

import billing.BillingHelper;

import dialogs.ProgressDialogBuilder;

import preferences.BasePreferenceController;

import kotlinx.coroutines.Dispatchers;

public class AccountPreferenceController extends BasePreferenceController
        implements Preference.OnPreferenceClickListener {

    private Preference logoutPreference;
    private Preference createAccountPreference;
    private Preference loginPreference;
    private Preference activeDevicesPreference;

    private final FragmentManager fragmentManager;

    private final BillingHelper billingHelper;

    /**
     * Counts biometric keys through the SSH key adapter and reports the count to
     * setKeepBiometricKeys.
     */
    private final BiometricKeysCountInteractor billingHelperOwner;

    /**
     * True when the reported count is non-zero: 2 keys gives true, 0 gives false. Only
     * onLogoutConfirmed reads it.
     */
    private boolean biometricKeysOnLogout = false;

    public AccountPreferenceController(Context context,
                                       FragmentManager fragmentManager,
                                       PreferenceCategory category) {
        super(context, category);
        this.fragmentManager = fragmentManager;
        // getValue returns whatever the LiveData holds at construction time, which can be null;
        // restorePurchaseFlow checks for that before using it.
        billingHelper = new ViewModelProvider((SshNavigationDrawerActivity) this.context)
                .get(NavHeaderViewModel.class)
                .getBillingHelperMutableLiveData()
                .getValue();
        billingHelperOwner = new BiometricKeysCountInteractor(
                AppComponent.getInstance().getSshKeyDBAdapter(),
                Dispatchers.getIO(),
                this::setKeepBiometricKeys);
        // The count is requested on the calling thread in blocking form; the result arrives
        // through the setKeepBiometricKeys callback.
        billingHelperOwner.requestBiometricKeysCountBlocking();
    }

    private void setupLogin() {
        loginPreference = findPreference(R.string.settings_key_login);
        // Logged in with an API key shows the username; logged in without one shows a fixed
        // fallback title; logged out shows the login title.
        if (TermiusStorage.getInstance().isLoggedIn()) {
            if (TermiusStorage.getInstance().getApiKey() != null) {
                loginPreference.setTitle(TermiusStorage.getInstance().getApiKey().getUsername());
            } else {
                loginPreference.setTitle(R.string.settings_null_apikey_title);
            }
        } else {
            loginPreference.setTitle(context.getString(R.string.settings_login_title));
        }
        loginPreference.setOnPreferenceClickListener(this);
    }

    private void setupActiveDevices() {
        activeDevicesPreference = findPreference(R.string.settings_key_active_devices);
        if (TermiusStorage.getInstance().isLoggedIn()) {
            // The entry is visible and clickable only when logged in; when logged out, no listener
            // is attached.
            activeDevicesPreference.setVisible(true);
            activeDevicesPreference.setOnPreferenceClickListener(this);
        } else {
            activeDevicesPreference.setVisible(false);
        }
    }

    private void setupCreateAccount() {
        createAccountPreference = findPreference(R.string.settings_key_create_account);
        // Logged in: the create-account entry is removed if it was found. Logged out with the
        // entry found: it is added back and given the click listener.
        if (TermiusStorage.getInstance().isLoggedIn()) {
            if(createAccountPreference != null) {
                category.removePreference(createAccountPreference);
            }
        } else {
            if(createAccountPreference != null) {
                category.addPreference(createAccountPreference);
                createAccountPreference.setOnPreferenceClickListener(this);
            }else{
                // When the create-account entry was not found, the logout entry from setupLogout
                // is removed and both entries are rebuilt in code, create-account first, so the
                // logout or restore entry ends up after it. This branch runs only when logged out,
                // so the inner isLoggedIn check picks the restore title.
                category.removePreference(logoutPreference);
                createAccountPreference = new Preference(context);
                createAccountPreference.setKey(context.getString(R.string.settings_key_create_account));
                createAccountPreference.setTitle( context.getString(R.string.settings_create_account_title));
                createAccountPreference.setOnPreferenceClickListener(this);
                category.addPreference(createAccountPreference);
                logoutPreference = new Preference(context);
                logoutPreference.setKey(context.getString(R.string.settings_key_logout));
                if (TermiusStorage.getInstance().isLoggedIn()) {
                    logoutPreference.setTitle( context.getString(R.string.settings_logout_title));
                } else {
                    logoutPreference.setTitle( context.getString(R.string.restore_subscription));
                }
                logoutPreference.setOnPreferenceClickListener(this);
                category.addPreference(logoutPreference);
            }

        }
    }

    private void setupLogout() {
        logoutPreference = findPreference(R.string.settings_key_logout);
        if (TermiusStorage.getInstance().isLoggedIn()) {
            logoutPreference.setTitle(context.getString(R.string.settings_logout_title));
        } else {
            logoutPreference.setTitle(context.getString(R.string.restore_subscription));
        }
        logoutPreference.setOnPreferenceClickListener(this);
    }

    private void onLogoutConfirmed(SshNavigationDrawerActivity activity, DialogInterface dialog, int paramInt) {
        // Both dialog buttons call this method; only the positive button acts, and every path ends
        // by closing the dialog below.
        switch (paramInt) {
            case DialogInterface.BUTTON_POSITIVE:
                // With biometric keys present, logout is handed to NavigationRouterActivity with
                // the keep-keys action instead of being started here.
                if(biometricKeysOnLogout) {
                    Intent intent = new Intent(context, NavigationRouterActivity.class);
                    intent.setAction("keepBiometricKeysOnLogoutFeature");
                    context.startActivity(intent);
                }
                else {
                    // Starts logout through the sync helper, pops the settings fragment, then lets
                    // the activity show its follow-up dialog.
                    AppComponent.getInstance().getSyncServiceHelper().startExperimentalLogout();
                    fragmentManager.popBackStack();
                    activity.showLogoutDialogIfNeeded();
                }
                break;
        }
        dialog.cancel();
        dialog.dismiss();
    }

    private void showLogoutDialog() {
        SshNavigationDrawerActivity activity = (SshNavigationDrawerActivity) context;
        // The cast throws ClassCastException for any other context type instead of producing null,
        // so this check only catches a null context.
        if (activity == null) {
            return;
        }

        // Unsynced data sends the user to UnsyncedLogoutActivity instead of showing the
        // confirmation dialog.
        if (TermiusStorage.getInstance().hasUnsyncedData()) {
            Intent unsyncedLogout = new Intent(context, UnsyncedLogoutActivity.class);
            context.startActivity(unsyncedLogout);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            ProgressDialogBuilder dialogBuilder = new ProgressDialogBuilder(builder);

            dialogBuilder.buildLogoutDialog()
                    .setPositiveButton(
                            R.string.ok,
                            (dialog, which) -> onLogoutConfirmed(activity, dialog, which))
                    .setNegativeButton(
                            R.string.cancel,
                            (dialog, which) -> onLogoutConfirmed(activity, dialog, which))
                    .create()
                    .show();
        }
    }

    private void openBackupAndSync() {
        SshNavigationDrawerActivity activity = (SshNavigationDrawerActivity) context;
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, NavigationRouterActivity.class);
        intent.setAction("backUpAndSyncDevicesScreen");
        activity.startActivity(intent);
    }

    private void openLoginFlow() {
        SshNavigationDrawerActivity activity = (SshNavigationDrawerActivity) context;
        if (activity == null) return;

        // Pops the current fragment before launching, so the settings screen is not left on the
        // back stack behind the login result.
        activity.getSupportFragmentManager().popBackStack();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setAction("loginFlowAction");
        // The login screen is opened through the activity's loginLauncher, so the result returns
        // to that activity rather than to this controller.
        intent.putExtras(new LoginFragmentArgs.Builder(true).build().toBundle());
        activity.loginLauncher.launch(intent);
    }

    private void openRegistrationFlow() {
        SshNavigationDrawerActivity activity = (SshNavigationDrawerActivity) context;
        if (activity == null) return;

        activity.getSupportFragmentManager().popBackStack();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setAction("registrationFlowAction");
        intent.putExtras(
                new RegistrationFragmentArgs.Builder()
                        .setFeatureType(113)
                        .setNeedTrialAccount(true)
                        .build()
                        .toBundle()
        );
        activity.loginLauncher.launch(intent);
    }

    private void restorePurchaseFlow() {
        SshNavigationDrawerActivity activity = (SshNavigationDrawerActivity) context;
        if (activity == null || billingHelper == null) return;

        // TextUtils.isEmpty treats both null and "" as having no token to restore, and in that
        // case a snackbar is shown instead.
        String subscriptionKey = billingHelper.getPurchaseToken();

        if (TextUtils.isEmpty(subscriptionKey)) {
            showNoSubscriptionSnackbar();
        } else {
            SharedPreferences userPrefs = TermiusStorage.getInstance().getSharedPreferences();
            // The token and SKU are saved in two separate edits before registration opens. Here
            // needTrialAccount is false, whereas openRegistrationFlow passes true.
            userPrefs.edit()
                    .putString("sa_pro_purchase_tooken", subscriptionKey)
                    .apply();

            userPrefs.edit()
                    .putString("sa_pro_subscription_sku", billingHelper.getSubscriptionSku())
                    .apply();

            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setAction("registrationFlowAction");
            intent.putExtras(
                    new RegistrationFragmentArgs.Builder()
                            .setNeedTrialAccount(false)
                            .build()
                            .toBundle()
            );
            activity.loginLauncher.launch(intent);
        }
    }

    private void showNoSubscriptionSnackbar() {
        SshNavigationDrawerActivity activity = (SshNavigationDrawerActivity) context;
        if(activity == null) {
            return;
        }

        View view = activity.findViewById(R.id.content_frame);
        // Without the content frame there is nothing to anchor the snackbar to, so nothing is
        // shown.
        if(view == null) {
            return;
        }

        Snackbars.Companion.make(
                context,
                view,
                R.string.no_subscription_found_snackbar,
                0
        ).show();
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == loginPreference) {
            if (TermiusStorage.getInstance().isLoggedIn()) {
                Intent loginIntent = new Intent(preference.getContext(), UserProfileActivity.class);
                preference.getContext().startActivity(loginIntent);
            } else {
                openLoginFlow();
            }
        } else if (preference == createAccountPreference) {
            // Ignored when already logged in, although the entry is normally removed in that
            // state.
            if (TermiusStorage.getInstance().isLoggedIn())
                return false;
            openRegistrationFlow();
        } else if (preference == logoutPreference) {
            // The same entry means logout when logged in and subscription restore when logged out,
            // matching the title setupLogout gave it.
            if (TermiusStorage.getInstance().isLoggedIn())
                showLogoutDialog();
            else
                restorePurchaseFlow();
        } else if (preference == activeDevicesPreference) {
            if (TermiusStorage.getInstance().isLoggedIn())
                openBackupAndSync();
            else
                activeDevicesPreference.setVisible(false);
        }
        return false;
    }

    @Override
    public void createPreferences() {
        setupLogin();
        setupActiveDevices();
        setupLogout();
        setupCreateAccount();
    }
    private void setKeepBiometricKeys(int keepBiometricKeys) {
        // Any non-zero count keeps biometric keys on logout; for example, 1 gives true.
        biometricKeysOnLogout = keepBiometricKeys != 0;
    }
}
