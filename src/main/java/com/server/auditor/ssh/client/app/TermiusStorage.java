package com.server.auditor.ssh.client.app;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import storage.KeyValueStorage;
import app.crypto.HashUtils;

import java.nio.charset.StandardCharsets;
import apikeys.ApiKeyManager;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

/**
 * The settings store. AppStorage and AppSettings are other names of it (subclasses without
 * members of their own), so the one instance answers all three getInstance() calls. Settings live
 * in the app's default SharedPreferences, flags in the insensitive repository, and byte[] values
 * in the key-value storage, all of which survive a restart.
 */
public class TermiusStorage implements TermiusKeyStorage {

    private static final String INSENSITIVE_PREFERENCES = "insensitive_key_value_storage";
    private static final String KEY_VALUE_PREFERENCES = "key_value_storage";
    private static final String IS_APP_LAUNCHED_FIRST_TIME = "is_app_launched_first_time";
    private static final String THEME_MODE = "theme_mode";
    private static final String SYNC_ENABLED = "sync_enabled";
    private static final String SYNC_ON_UNLOCK = "sync_on_unlock";
    private static final String ENCRYPTION_ENABLED = "encryption_enabled";

    private static AppSettings instance;
    private static volatile boolean themeChanged;
    private static Context instanceContext;

    private final SharedPreferences preferences;
    private final InsensitiveKeyValueRepository insensitiveKeyValueRepository;
    private final KeyValueStorage keyValueStorage;
    private final boolean firstLaunch;
    private final MutableLiveData<String> sessionStorage = new MutableLiveData<>("");
    private final MutableLiveData<String> connectionStatus = new MutableLiveData<>();
    private final MutableLiveData<Boolean> syncInProgress = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> loggedIn = new MutableLiveData<>();
    private final MutableLiveData<Boolean> paidAccount = new MutableLiveData<>();
    /** Held here: SharedPreferences keeps its listeners only weakly. */
    private final SharedPreferences.OnSharedPreferenceChangeListener accountListener =
            (changed, key) -> {
                loggedIn.postValue(isLoggedIn());
                paidAccount.postValue(isPaidAccount());
            };
    private boolean pinScreenStopped;

    protected TermiusStorage(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        insensitiveKeyValueRepository = new InsensitiveKeyValueRepository(
                context.getSharedPreferences(INSENSITIVE_PREFERENCES, Context.MODE_PRIVATE));
        keyValueStorage = KeyValueStorage.plain(new InsensitiveKeyValueRepository(
                context.getSharedPreferences(KEY_VALUE_PREFERENCES, Context.MODE_PRIVATE)));
        // No lock is set until one is chosen: a missing lock key holds the "disabled" marker
        // that the app lock settings write when the lock is turned off.
        putIfMissing("70696E5F73637265656E5F696E74656E745F636F6465", HashUtils.hashText("disabled_pin_code"));
        putIfMissing("365F6C656E6774685F70696E5F636F6465", HashUtils.hashText("disabled_pin_code_6_length"));
        putIfMissing("70696E5F73637265656E5F6C6F636B5F636F6465", HashUtils.hashKey("disabled_lock_pattern"));
        // Read before the splash screen stores false, so it holds for the whole first launch.
        firstLaunch = insensitiveKeyValueRepository.getBoolean(IS_APP_LAUNCHED_FIRST_TIME, true);
        // The key is stored in the key-value storage and the plan in the settings, so a change
        // of either updates the login and billing states.
        keyValueStorage.getRepository().registerOnSharedPreferenceChangeListener(accountListener);
        preferences.registerOnSharedPreferenceChangeListener(accountListener);
    }

    private void putIfMissing(String key, String value) {
        if (keyValueStorage.get(key, null) == null) {
            keyValueStorage.put(key, value.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One per application: a new application (as in each Robolectric test) gets a new one. */
    public static synchronized TermiusStorage getInstance() {
        Context context = TermiusApplication.getTermiusAppContext();
        if (instance == null || instanceContext != context) {
            instance = new AppSettings(context);
            instanceContext = context;
        }
        return instance;
    }

    static synchronized AppSettings getSettings() {
        getInstance();
        return instance;
    }

    public static void setThemeChanged(boolean changed) {
        themeChanged = changed;
    }

    /**
     * A restart is pending after the theme was changed (the main screen recreates itself); the
     * main screen then drops the intent it was started with, so its action does not run twice.
     */
    public boolean isRestartPending() {
        return themeChanged;
    }

    public void clearRestartPending() {
        themeChanged = false;
    }

    /** A 401 was met and is waiting for the user to sign in again (cleared after the re-login). */
    public boolean hasPendingAuthSync() {
        return insensitiveKeyValueRepository.getBoolean("unauthorized_request", false);
    }

    /** Keeps the 401 so every resume of the main screen asks for the password again. */
    public void markUnauthorizedHandled() {
        insensitiveKeyValueRepository.edit().putBoolean("unauthorized_request", true).apply();
    }

    public static boolean isFirstLaunch() {
        return ((TermiusStorage) getSettings()).firstLaunch;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    public SharedPreferences getMainPreferences() {
        return preferences;
    }

    public InsensitiveKeyValueRepository getInsensitiveKeyValueRepository() {
        return insensitiveKeyValueRepository;
    }

    public KeyValueStorage getKeyValueStorage() {
        return keyValueStorage;
    }

    /** The device key of the signed-in account, or null when logged out. */
    public ApiKey getApiKey() {
        return ApiKeyManager.INSTANCE.load(keyValueStorage);
    }

    /** Random salt of this installation, made on first use. */
    public byte[] getSalt() {
        return deviceSecret("device_salt", 16);
    }

    /** Random AES-256 key of this installation (the local keychain cipher's key), made on first use. */
    public javax.crypto.SecretKey getKey(android.content.Context context) {
        return new javax.crypto.spec.SecretKeySpec(deviceSecret("device_key", 32), "AES");
    }

    private synchronized byte[] deviceSecret(String name, int length) {
        byte[] value = keyValueStorage.getBytes(name, null);
        if (value == null) {
            value = new byte[length];
            new java.security.SecureRandom().nextBytes(value);
            keyValueStorage.putBytes(name, value);
        }
        return value;
    }

    /**
     * The key derived from the account password at sign-in (null when signed out); the app lock
     * accepts the master password that derives the same key.
     */
    public byte[] getMasterPassword() {
        return keyValueStorage.getBytes("password_key", null);
    }

    /** Signed in, but the key derived from the account password is not here (yet) to open the data. */
    public boolean isAccountLocked() {
        return isLoggedIn() && getMasterPassword() == null;
    }

    public void setPasswordKey(javax.crypto.SecretKey key) {
        keyValueStorage.putBytes("password_key", key.getEncoded());
    }

    /** The key derived from the account password, as the legacy cipher format uses it. */
    public javax.crypto.SecretKey getPasswordKey() {
        byte[] key = getMasterPassword();
        return key == null ? null : new javax.crypto.spec.SecretKeySpec(key, "AES");
    }

    public javax.crypto.SecretKey getHmacKey() {
        byte[] key = keyValueStorage.getBytes("hmac_key", null);
        return key == null ? null : new javax.crypto.spec.SecretKeySpec(key, "HmacSHA256");
    }

    public void setHmacKey(javax.crypto.SecretKey key) {
        keyValueStorage.putBytes("hmac_key", key.getEncoded());
    }

    // The account's key pair and team key (TermiusKeyStorage), as the encryption helper
    // stores them. The key-pair keys are the personal keys under another name.
    public byte[] getPersonalPublicKey() {
        return keyValueStorage.getBytes("personal_public_key", null);
    }

    public void setPersonalPublicKey(byte[] key) {
        keyValueStorage.putBytes("personal_public_key", key);
    }

    public byte[] getPersonalPrivateKey() {
        return keyValueStorage.getBytes("personal_private_key", null);
    }

    public void setPersonalPrivateKey(byte[] key) {
        keyValueStorage.putBytes("personal_private_key", key);
    }

    public byte[] getKeyPairPublicKey() {
        return getPersonalPublicKey();
    }

    public byte[] getKeyPairPrivateKey() {
        return getPersonalPrivateKey();
    }

    /** Stored as encrypted with the key pair; the member crypto system opens it. */
    public byte[] getPersonalEncryptionKey() {
        return keyValueStorage.getBytes("personal_encryption_key", null);
    }

    public void setEncryptedPersonalEncryptionKey(byte[] key) {
        keyValueStorage.putBytes("personal_encryption_key", key);
    }

    public void setEncryptedPrivateKey(String base64Key) {
        insensitiveKeyValueRepository.edit().putString("encrypted_private_key", base64Key).apply();
    }

    /** The private key as the password system sealed it (base64), or null. */
    public String getEncryptedPrivateKey() {
        return insensitiveKeyValueRepository.getString("encrypted_private_key", null);
    }

    public byte[] getMemberPublicKey() {
        return keyValueStorage.getBytes("member_public_key", null);
    }

    public void setMemberPublicKey(byte[] key) {
        keyValueStorage.putBytes("member_public_key", key);
    }

    public Integer getTeamId() {
        return preferences.contains("team_id") ? preferences.getInt("team_id", 0) : null;
    }

    /** The plan the account is on as the server named it, "" when none is stored. */
    public String getCurrentPlanType() {
        return preferences.getString("key_account_plan_type", "");
    }

    // The account as a team deactivation answers it (plan, pro mode, the team's name,
    // owner, key and data); null clears a team field.
    public String getPlanType() {
        return getCurrentPlanType();
    }

    public void setPlanType(String planType) {
        preferences.edit().putString("key_account_plan_type", planType).apply();
    }

    public void setProMode(boolean proMode) {
        preferences.edit().putBoolean("pro_mode", proMode).apply();
    }

    public TermiusStorage setName(byte[] name) {
        putUtf8("key_team_name", name);
        return this;
    }

    public TermiusStorage setOwner(byte[] owner) {
        putUtf8("key_team_owner_email", owner);
        return this;
    }

    public TermiusStorage setKey(byte[] key) {
        putOrRemove("team_key", key);
        return this;
    }

    public TermiusStorage setData(byte[] data) {
        putOrRemove("team_data", data);
        return this;
    }

    private void putOrRemove(String key, byte[] value) {
        if (value == null) {
            keyValueStorage.remove(key);
        } else {
            keyValueStorage.putBytes(key, value);
        }
    }

    private void putUtf8(String key, byte[] value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, new String(value, java.nio.charset.StandardCharsets.UTF_8)).apply();
        }
    }

    /** The team's name (UTF-8), null when the account has no team. */
    public byte[] getTeamNameLazy() {
        return utf8(preferences.getString("key_team_name", null));
    }

    /** The team owner a member sees (UTF-8), null when the account has no team. */
    public byte[] getTeamMemberNameLazy() {
        return utf8(preferences.getString("key_team_owner_email", null));
    }

    private static byte[] utf8(String value) {
        return value == null ? null : value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    public boolean isTeamKeyPending() {
        return insensitiveKeyValueRepository.getBoolean("team_key_pending", false);
    }

    public void setTeamKeyPending(boolean pending) {
        insensitiveKeyValueRepository.edit().putBoolean("team_key_pending", pending).apply();
    }

    public boolean isTeamKeyReady() {
        return insensitiveKeyValueRepository.getBoolean("key_account_has_team_key", false);
    }

    /** Team keys opened with the own key pair (team owners) rather than as a member. */
    public boolean isSensitiveKeyEnabled() {
        return preferences.getBoolean("key_is_team_owner", false);
    }

    /** Pro features (biometric unlock); off until the account's plan says otherwise. */
    /** Signed in: the account's API key is stored. */
    public boolean isLoggedIn() {
        return getApiKey() != null;
    }

    public LiveData<Boolean> getLoggedInLiveData() {
        if (loggedIn.getValue() == null) {
            loggedIn.setValue(isLoggedIn());
        }
        return loggedIn;
    }

    /** A paid (pro) account, as the account's plan stored at sign-in and sync says. */
    public boolean isPaidAccount() {
        return isProMode();
    }

    public LiveData<Boolean> getBillingLiveData() {
        if (paidAccount.getValue() == null) {
            paidAccount.setValue(isPaidAccount());
        }
        return paidAccount;
    }

    public MutableLiveData<Boolean> getSyncInProgressLiveData() {
        return syncInProgress;
    }

    public void setAutoSyncEnabled(boolean enabled) {
        setSyncEnabled(enabled);
    }

    public boolean isProMode() {
        return getMainPreferences().getBoolean("pro_mode", false);
    }

    // Premium features screen. A paid account, and the purchase the registration flow
    // reports (kept for the account's next sync; it grants nothing itself).
    public boolean isUserPremium() {
        return isPaidAccount();
    }

    /** Deactivated team data goes as v5 bulks (BulkConverter) once the account uses encryption schema v5. */
    public boolean isBulkConverterEnabled() {
        return "v5".equals(insensitiveKeyValueRepository.getString("feature_toggle_encryption_schema", "v3"));
    }

    public void setIsSubscriptionPurchased(boolean purchased) {
        getMainPreferences().edit().putBoolean("is_subscription_purchased", purchased).apply();
    }

    /** Whether hotkey 0 (the account page) is on; on unless stored off. */
    public boolean isTabSwitchHotkeyEnabled() {
        return getMainPreferences().getBoolean("tab_switch_hotkey", true);
    }

    /** Whether quick connect offers the Bonjour (DNS-SD) search for local hosts; on unless stored off. */
    public boolean isLocalDiscoveryEnabled() {
        return getMainPreferences().getBoolean("local_discovery", true);
    }

    /**
     * Screenshots of the lock and key screens are blocked while this is set: the app lock
     * settings' Screenshots row keeps its choice in LockTimer.
     */
    public boolean isScreenSecurityEnabled() {
        return new app.security.LockTimer(keyValueStorage, logging.Logger.crashReporter,
                app.time.TimeSource.DEFAULT).isBlocked();
    }

    /** Terminal tabs show unless the terminal's tabs setting says otherwise. */
    public boolean isTabsEnabled() {
        return "show_always".equals(getPreferences().getString("terminal_tabs_settings", "show_always"));
    }

    public InsensitiveKeyValueRepository getKeyValueRepository() {
        return insensitiveKeyValueRepository;
    }

    public int getThemeMode() {
        return preferences.getInt(THEME_MODE, 0);
    }

    public void setThemeMode(int themeMode) {
        preferences.edit().putInt(THEME_MODE, themeMode).apply();
    }

    /** Theme by its settings name: "Dark" is mode 1, any other name mode 0. */
    public void setTheme(String themeName) {
        setThemeMode("Dark".equals(themeName) ? 1 : 0);
    }

    public int getAppThemeMode() {
        return getThemeMode();
    }

    public int getThemeId() {
        return getThemeMode();
    }

    public int getThemeType() {
        return getThemeMode();
    }

    public int getTheme() {
        return getThemeMode();
    }

    public int getColorScheme() {
        return getThemeMode();
    }

    // Team sharing of groups and hosts. Off unless a team account turns it on.
    public boolean isSharingAvailable() {
        return preferences.getBoolean("sharing_available", false);
    }

    public boolean isSharingEnabled() {
        return preferences.getBoolean("sharing_enabled", false);
    }

    public boolean isSharingAllowed() {
        return isSharingAvailable() && isSharingEnabled();
    }

    public boolean isSharingFeatureOn() {
        return isSharingEnabled();
    }

    public boolean canSeeSharedGroups() {
        return isSharingAvailable();
    }

    public boolean isTeamSharingEnabled() {
        return isSharingAllowed();
    }

    /** Team sharing is switched off for this account by its team. */
    public boolean isSharingRestricted() {
        return preferences.getBoolean("sharing_restricted", false);
    }

    /** Identities are shared with the team, so editors showing passwords block screenshots. */
    public boolean isSharedIdentityEnabled() {
        return preferences.getBoolean("shared_identity_enabled", false);
    }

    public boolean isTeamMember() {
        return getTeamId() != null;
    }

    // Sync state as the editors show it.
    public boolean isSyncActive() {
        return isLoggedIn() && isSyncEnabled();
    }

    /** The account has no desktop device yet (the promo flag PromoPrefs reads), so editors suggest one. */
    public boolean isDesktopSyncSuggested() {
        return isSyncActive() && !insensitiveKeyValueRepository.getBoolean("promotions_has_desktop_device", false);
    }

    // Pro gates of the host editor rows.
    public boolean isProModeEnabled() {
        return isProMode();
    }

    public boolean isProSubscriptionActive() {
        return isPaidAccount();
    }

    public boolean isProModeActive() {
        return isLoggedIn() && isProMode();
    }

    // In-app message routing. Team access requests and the new-crypto migration prompt
    // show only where the account turns them on; nothing is skipped unless set.
    public boolean shouldSkipConfirmAccess() {
        return preferences.getBoolean("skip_confirm_access", false);
    }

    public boolean isConfirmAccessAvailable() {
        return preferences.getBoolean("confirm_access_available", false);
    }

    public boolean isNewCryptoMigrationAvailable() {
        return preferences.getBoolean("new_crypto_migration_available", false);
    }

    /** Kept at sign-in from the account's feature toggles: the move to the new encryption is offered. */
    public void setNewCryptoMigrationAvailable(boolean available) {
        preferences.edit().putBoolean("new_crypto_migration_available", available).apply();
    }

    public boolean isNewCryptoMigrationDone() {
        return preferences.getBoolean("new_crypto_migration_done", false);
    }

    // The account belongs to a team (a team id is stored with it).
    public boolean hasTeam() {
        return getTeamId() != null;
    }

    // The team's vault is already on the new encryption.
    public boolean isTeamNewCryptoEnabled() {
        return preferences.getBoolean("team_new_crypto_enabled", false);
    }

    /** The user owns the team (flag stored with the account); only the owner edits shared items. */
    public boolean isTeamOwner() {
        return preferences.getBoolean("key_is_team_owner", false);
    }

    // The user's team role; shared items may only be deleted by a team admin.
    public boolean isTeamAdmin() {
        return preferences.getBoolean("team_admin", false);
    }

    // The hosts list's group menu (GroupMenuVisibility).
    /** The account may share with a team (its team turned sharing on). */
    public boolean canShare() {
        return isSharingAllowed();
    }

    /** A paid plan: the account's own, or its team's (a running team trial included). */
    public boolean hasPaidPlan() {
        return isPaidAccount() || (hasTeam() && !isTeamBlocked());
    }

    /** The team's plan or trial ended: the account fetch stored an expiry screen for it. */
    public boolean isTeamBlocked() {
        return hasTeam() && insensitiveKeyValueRepository.getString("expired_screen_type", null) != null;
    }

    /** The member reaches the team's shared data: the team is not on the new encryption, or its key is here. */
    public boolean hasTeamAccess() {
        return !isTeamNewCryptoEnabled() || isTeamKeyReady();
    }

    /** Shared hosts may be moved, deleted or duplicated by the team's owner or an admin. */
    public boolean canEditSharedHosts() {
        return isTeamOwner() || isTeamAdmin();
    }

    /** Signed in with sync turned off: what is edited here stays on this device for now. */
    public boolean hasUnsyncedData() {
        return isLoggedIn() && !isSyncEnabled();
    }

    public boolean isSyncEnabled() {
        return preferences.getBoolean(SYNC_ENABLED, false);
    }

    public void setSyncEnabled(boolean enabled) {
        preferences.edit().putBoolean(SYNC_ENABLED, enabled).apply();
        syncState.postValue(enabled);
    }

    /** "offline" once a network check has failed; observers show the offline state. */
    public MutableLiveData<String> getConnectionStatus() {
        return connectionStatus;
    }

    /** Whether unlocking the app starts a sync; on unless the setting turns it off. */
    public boolean isSyncOnUnlockEnabled() {
        return preferences.getBoolean(SYNC_ON_UNLOCK, true);
    }

    /** Synced data is end-to-end encrypted once the account's encryption keys are set up. */
    public boolean isEncryptionEnabled() {
        return preferences.getBoolean(ENCRYPTION_ENABLED, false);
    }

    /** The version code of the installed app. */
    public int getVersionCode() {
        try {
            Context context = TermiusApplication.getTermiusAppContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public MutableLiveData<String> getSessionStorage() {
        return sessionStorage;
    }

    /** Set once the user has signed in through enterprise single sign-on (the debug panel can flip it). */
    public boolean wasLoggedEnterpriseSso() {
        return preferences.getBoolean("was_logged_enterprise_sso", false);
    }

    public void setWasLoggedEnterpriseSso(boolean value) {
        preferences.edit().putBoolean("was_logged_enterprise_sso", value).apply();
    }

    /** Whether the account signs in through single sign-on (kept at login from the account's has_sso). */
    public boolean isSsoConnected() {
        return preferences.getBoolean("sso_enabled", false);
    }

    public void setSsoEnabled(boolean value) {
        preferences.edit().putBoolean("sso_enabled", value).apply();
    }

    /** Whether the account's email address is confirmed, as kept with the account. */
    public boolean isEmailVerified() {
        return preferences.getBoolean("key_account_email_verified", false);
    }

    /** Signed in without a paid plan (never bought or expired): this device's changes cannot sync. */
    public boolean isSubscriptionExpired() {
        return isLoggedIn() && !isProMode();
    }

    public void onPinScreenStopped() {
        pinScreenStopped = true;
    }

    private final MutableLiveData<String> bulkAccountResult = new MutableLiveData<>("");

    /** Result of the last account fetch: "success", "failed", "offline" (or "" before any). */
    public MutableLiveData<String> getBulkAccountResult() {
        return bulkAccountResult;
    }

    // The history screen's members.
    private final MutableLiveData<Boolean> syncState = new MutableLiveData<>();

    /** Number of hosts the history list shows. */
    public void setHistoryCount(int count) {
        preferences.edit().putInt("history_count", count).apply();
    }

    /** A connection was added to the history: the history list reloads. */
    public void onConnectionHistoryUpdated() {
        app.util.SharedInstanceHolder.getInstance().post(new app.history.ResultFlag());
    }

    /** Whether sync is on; it changes with setSyncEnabled. */
    public LiveData<Boolean> getSyncState() {
        if (syncState.getValue() == null) {
            syncState.setValue(isSyncEnabled());
        }
        return syncState;
    }

    /** Debug builds show the QA keys in the shortcut editor. */
    public boolean isDebugEnabled() {
        return TermiusApplication.isDebug();
    }

    // The sign-in chain's members (master password, key saving, team change).
    /** A personal account: no team is stored. */
    public boolean isPersonalAccountMode() {
        return !isTeamMember();
    }

    /** The short-lived token of a re-authentication; null removes it. */
    public void setSessionToken(String token) {
        SharedPreferences.Editor editor = insensitiveKeyValueRepository.edit();
        (token == null ? editor.remove("session_token") : editor.putString("session_token", token)).apply();
    }

    /** Tells the observers of the signed-in state that the API key was stored or removed. */
    public void onApiKeyUpdated() {
        loggedIn.postValue(isLoggedIn());
    }

    /** What the single sign-on screens record once the account keys are in place. */
    public void setKeysGenerated(boolean generated) {
        insensitiveKeyValueRepository.edit().putBoolean("keys_generated", generated).apply();
    }

    public void setSyncCompleted(boolean completed) {
        insensitiveKeyValueRepository.edit().putBoolean("sync_completed", completed).apply();
    }

    public void setTeamMode(boolean teamMode) {
        insensitiveKeyValueRepository.edit().putBoolean("team_mode", teamMode).apply();
    }

    public void setApiKeyUpdated(boolean updated) {
        insensitiveKeyValueRepository.edit().putBoolean("api_key_updated", updated).apply();
    }

    public TermiusStorage setTeamName(String name) {
        return putTeamValue("key_team_name", name);
    }

    public TermiusStorage setTeamOwnerName(String name) {
        return putTeamValue("key_team_owner_name", name);
    }

    public TermiusStorage setTeamOwnerEmail(String email) {
        return putTeamValue("key_team_owner_email", email);
    }

    public TermiusStorage setTeamRole(String role) {
        return putTeamValue("key_team_role", role);
    }

    private TermiusStorage putTeamValue(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        (value == null ? editor.remove(key) : editor.putString(key, value)).apply();
        return this;
    }

    // Onboarding and app-lock settings.
    /** Marks the trial promo as shown, where the expiry handler and the account state read it. */
    public void setTrialPromoShown(boolean shown) {
        insensitiveKeyValueRepository.edit().putBoolean("IS_TRIAL_PROMO_SHOWED", shown).apply();
    }

    /** The signed-in account's user id, kept with the account by the profile sync; null before. */
    public Integer getUserId() {
        return preferences.contains("key_account_user_id") ? preferences.getInt("key_account_user_id", 0) : null;
    }

    // Names the account helpers read (AccountFlags, HelpdeskInfoFormatter, TeamInfoLoader).
    public boolean isPro() {
        return isProMode();
    }

    /** A bulk sync has finished at least once (the sync keeps its time until logout). */
    public boolean isSynchronized() {
        return preferences.contains(com.server.auditor.ssh.client.synchronization.SyncServiceHelper.LAST_SYNC_KEY);
    }

    public String getPlan() {
        return getCurrentPlanType();
    }

    /** The team owner a member sees (UTF-8), null without a team. */
    public byte[] getTeamInfo() {
        return getTeamMemberNameLazy();
    }

    /** The unlocked key of a biometric login, handed from the key unlock to the connection flow's prompt. */
    private androidx.biometric.BiometricPrompt.CryptoObject cryptoObject;

    public androidx.biometric.BiometricPrompt.CryptoObject getCryptoObject() {
        return cryptoObject;
    }

    public void setCryptoObject(androidx.biometric.BiometricPrompt.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    /** The signed-in account's vault can be opened here: its password-derived key is stored. */
    public boolean isStorageReady() {
        return isLoggedIn() && getPasswordKey() != null;
    }
}
