package selvoro;

import androidx.lifecycle.LiveData;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.SASettings;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Each check reads one stored value and reports it to the view through exactly one of two
 * callbacks. The exception is checkSyncingNotRunning, which may report nothing.
 */
public final class SettingsPresenter {

    private final TermiusStorage storage;
    private final InsensitiveKeyValueRepository keyValueRepository;
    private final SshKeyDBAdapter sshKeyAdapter;
    private final Callback callback;

    public SettingsPresenter(
            TermiusStorage storage,
            InsensitiveKeyValueRepository keyValueRepository,
            SshKeyDBAdapter sshKeyAdapter,
            Callback callback) {
        Intrinsics.checkNotNullParameter(storage, "termiusStorage");
        Intrinsics.checkNotNullParameter(keyValueRepository, "insensitiveKeyValueRepository");
        Intrinsics.checkNotNullParameter(sshKeyAdapter, "sshKeyDBAdapter");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.storage = storage;
        this.keyValueRepository = keyValueRepository;
        this.sshKeyAdapter = sshKeyAdapter;
        this.callback = callback;
    }

    public final void checkTwoFactorStatus() {
        // A 2FA flag that was never stored counts as disabled.
        boolean isLoggedIn2FA = keyValueRepository.getBoolean("settingsTwoFactorEnabled", false);
        if (isLoggedIn2FA) {
            callback.on2faStatusEnabled();
        } else {
            callback.on2faStatusDisabled();
        }
    }

    public final void checkChangePasswordButton() {
        if (storage.isLoggedIn()) {
            callback.onChangePasswordButtonUnlocked();
        } else {
            callback.onChangePasswordButtonLocked();
        }
    }

    public final void checkEmailVerified() {
        if (storage.isEmailVerified()) {
            callback.onEmailVerified();
        } else {
            callback.onEmailUnverified();
        }
    }

    /**
     * Only keys not marked deleted are scanned. A key counts as biometric when its alias is
     * non-null. The filtered list is built, but only whether it is empty matters.
     */
    public final void checkBiometricKeys() {
        Iterable keys = sshKeyAdapter.getItemListWhichNotDeleted();
        Intrinsics.checkNotNullExpressionValue(keys, "sshKeyDBAdapter.itemListWhichNotDeleted");
        Collection biometricKeys = new ArrayList();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            if (((SshKeyDBModel) element).getBiometricAlias() != null) {
                biometricKeys.add(element);
            }
        }
        if (!biometricKeys.isEmpty()) {
            callback.onHasBiometricKeys();
        } else {
            callback.onNoBiometricKeys();
        }
    }

    public final void checkSubscriptionExpired() {
        if (storage.isSubscriptionExpired()) {
            callback.onSubscriptionIsExpired();
        } else {
            callback.onSubscriptionIsNotExpired();
        }
    }

    public final void checkSyncInProgress() {
        boolean isSyncInProgress = keyValueRepository.getBoolean("sync_in_progress", false);
        callback.onIsSyncInProgressStatusReceived(isSyncInProgress);
    }

    /**
     * Calls back only when no sync is running. An unset LiveData value counts as not syncing.
     * While a sync runs, the view gets no callback at all.
     */
    public final void checkSyncingNotRunning() {
        LiveData isSyncingLiveData = storage.getSyncInProgressLiveData();
        Intrinsics.checkNotNullExpressionValue(isSyncingLiveData, "termiusStorage.syncInProgressLiveData");
        Boolean isSyncInProgress = (Boolean) isSyncingLiveData.getValue();
        if (isSyncInProgress == null) {
            isSyncInProgress = false;
        }

        if (!isSyncInProgress) {
            callback.onSyncingIsNotRunningNow();
        }
    }

    public final void checkKeysAndPasswordsSync() {
        // Keys and passwords sync counts as enabled when the flag was never stored. This default
        // differs from the other flags, which default to false.
        if (keyValueRepository.getBoolean("use_sync_keys_and_passwords", true)) {
            callback.onKeysAndPasswordsSyncEnabled();
        } else {
            callback.onKeysAndPasswordsSyncDisabled();
        }
    }

    /**
     * Uses the same login condition that unlocks the change password button.
     */
    public final void checkReloadDataFeature() {
        if (storage.isLoggedIn()) {
            callback.onReloadDataFeatureIsAvailable();
        } else {
            callback.onReloadDataFeatureIsUnavailable();
        }
    }

    public final void checkSsoConnection() {
        if (storage.isSsoConnected()) {
            callback.onSSOConnected();
        } else {
            callback.onSSONotConnected();
        }
    }

    /**
     * Stores the flag, queues the settings for sync, then marks the storage's current table as
     * update-failed, in that order.
     */
    public final void enableKeysAndPasswordsSync() {
        keyValueRepository.edit()
                .putBoolean("use_sync_keys_and_passwords", true)
                .apply();

        SASettings settings = new SASettings();
        AppComponent.getInstance().getSyncServiceHelper().putSettings(settings);

        Integer userId = TermiusStorage.getInstance().getUserId();

        AppComponent.getInstance().getKeysTable().markTableAsUpdateFailed(userId);
    }

    public final void checkLastSyncDateTime(boolean even) {
        // A null stored value becomes an empty string, so the view never receives null. The even
        // flag is passed back unchanged.
        String value = keyValueRepository.getString("last_sync_datetime", "");
        if (value == null) {
            value = "";
        }
        String lastSyncDateTime = value;
        callback.onLastSyncDateTimeReceived(even, lastSyncDateTime);
    }

    public final void postSyncingStatus() {
        // Reads the persisted sync flag, false when unset, for the syncing LiveData.
        boolean isSyncInProgress = keyValueRepository.getBoolean("sync_in_progress", false);
        storage.getSyncInProgressLiveData().postValue(isSyncInProgress);
    }

    public final void checkCurrentTheme() {
        int currentThemeId = storage.getThemeId();
        callback.onCurrentThemeIdReceived(currentThemeId);
    }

    public interface Callback {

        void on2faStatusEnabled();

        void on2faStatusDisabled();

        void onChangePasswordButtonUnlocked();

        void onChangePasswordButtonLocked();

        void onEmailVerified();

        void onEmailUnverified();

        void onHasBiometricKeys();

        void onNoBiometricKeys();

        void onSubscriptionIsExpired();

        void onSubscriptionIsNotExpired();

        void onIsSyncInProgressStatusReceived(boolean inProgress);

        void onSyncingIsNotRunningNow();

        void onKeysAndPasswordsSyncEnabled();

        void onKeysAndPasswordsSyncDisabled();

        void onReloadDataFeatureIsAvailable();

        void onReloadDataFeatureIsUnavailable();

        void onSSOConnected();

        void onSSONotConnected();

        void onLastSyncDateTimeReceived(boolean value, String dateTime);

        void onCurrentThemeIdReceived(int themeId);
    }
}
