package logout;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.database.DatabaseOpenHelper;
import com.server.auditor.ssh.client.synchronization.BulkModelCreator;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import java.security.KeyStore;
import java.security.KeyStoreException;

import apikeys.ApiKeyManager;

/**
 * Ends the account session on this device: the vault rows, the device key and the sync state go.
 * The server side (sending what is unsynced, ending the device session) is
 * SyncServiceHelper.startExperimentalLogout, which reports "action_logout" before this runs.
 */
public final class LogoutHelper {

    private LogoutHelper() {
    }

    public static void logout(Context context) {
        logout(context, false);
    }

    /** keepBiometricKeys keeps the keystore entries of biometric keys for the next login. */
    public static void logout(Context context, boolean keepBiometricKeys) {
        if (!keepBiometricKeys) {
            removeBiometricKeys(context);
        }
        clearLocalData(context);
        AppStorage storage = AppStorage.getInstance();
        ApiKeyManager.INSTANCE.remove(storage.getKeyValueStorage());
        storage.getMainPreferences().edit()
                .remove(SyncServiceHelper.LAST_SYNC_KEY)
                .putBoolean("sync_in_progress", false)
                .remove("key_account_plan_type").remove("key_account_has_team").remove("team_id")
                .remove("key_is_team_owner").remove("key_team_name").remove("key_team_owner_email")
                .remove("sharing_available").remove("sharing_enabled")
                .apply();
        // the account the profile sync kept (SyncServiceHelper.saveAccount)
        storage.getInsensitiveKeyValueRepository().edit()
                .remove("key_account_user_type").remove("key_account_now")
                .remove("key_user_account_period_from").remove("key_user_account_period_until")
                .remove("key_account_has_personal_subscription").remove("settingsTwoFactorEnabled")
                .remove("key_team_trial_created_at").remove("key_team_trial_valid_until")
                .remove("promotions_has_desktop_device")
                .apply();
    }

    /** Logout without asking, as when the server no longer accepts this device. */
    public static void forceLogout(Context context) {
        logout(context, false);
    }

    /** Deletes every row of the synced tables. */
    public static void clearLocalData(Context context) {
        SQLiteDatabase db = DatabaseOpenHelper.getInstance(context).getWritableDatabase();
        for (String table : BulkModelCreator.TABLE_ORDER) {
            db.delete(table, null, null);
        }
    }

    private static void removeBiometricKeys(Context context) {
        SQLiteDatabase db = DatabaseOpenHelper.getInstance(context).getReadableDatabase();
        try (Cursor cursor = db.query("ssh_key", new String[]{"biometric_alias"}, "biometric_alias IS NOT NULL", null, null, null, null)) {
            KeyStore keyStore = TermiusApplication.getInstance().getAndroidKeyStore();
            while (cursor.moveToNext()) {
                if (keyStore != null) keyStore.deleteEntry(cursor.getString(0));
            }
        } catch (KeyStoreException | RuntimeException ignored) {
            // no keystore here: nothing is kept in it
        }
    }
}
