/*
 * Chooses and initializes the key-value storage for app-lock data. The SDK level recorded under
 * versionKey on first use selects the implementation, not the current level. A recorded 0 gives
 * unencrypted PlainKeyValueStorage, a level below 23 gives KeyStoreSecretStorage, and higher
 * levels give KeyStoreSecretStore. Without a key store, plain storage is used only when no other
 * data exists. Any failure falls back to plain storage under that same condition and is rethrown
 * otherwise.
 */
package app.applock;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

import logging.Logger;
import app.storage.KeyValueStorage;
import app.storage.SecureStorageLockedException;

import java.security.KeyStore;

public final class StorageFactory {
    public static final StorageFactory.Companion companion =
            new StorageFactory.Companion();
    /**
     * This key holds the recorded SDK level and is excluded when judging whether other data
     * exists.
     */
    private final String versionKey = "applock_storage_api_int";

    // Picks the storage implementation that matches the SDK version recorded on first use.
    public final KeyValueStorage createStorage(
            KeyStore androidKeyStore,
            InsensitiveKeyValueRepository keyValueRepository,
            int sdkInt) {
        // Checked before the version key can be written below; a recorded version key alone never
        // counts as stored data.
        boolean isLegacyStorageEmpty = keyValueRepository.getAll().keySet().isEmpty()
                || (keyValueRepository.getAll().keySet().size() == 1
                        && keyValueRepository.contains(versionKey));

        try {
            int sdkIntVersion = sdkInt;

            KeyValueStorage result;
            // On first use the current SDK is recorded; afterwards the recorded value wins. For
            // example, a value of 22 recorded on a device now at 30 still selects
            // KeyStoreSecretStorage.
            if (!keyValueRepository.contains(versionKey)) {
                keyValueRepository.edit().putInt(versionKey, sdkInt).commit();
            } else {
                sdkIntVersion = keyValueRepository.getInt(versionKey, sdkInt);
            }

            // A recorded value above the current one is only reported, and selection continues
            // with the recorded value.
            if (sdkIntVersion > sdkInt) {
                Logger.CrashReporter.recordException(
                        new SecureStorageLockedException(
                                "Actual sdk version is lower than currently uses "
                                        + sdkIntVersion
                                        + "/"
                                        + sdkInt
                                        + "."));
                Logger.CrashReporter.log(
                        "Actual sdk version is lower than currently uses "
                                + sdkIntVersion
                                + "/"
                                + sdkInt
                                + ".");
            }

            if (sdkIntVersion != 0) {
                if (androidKeyStore == null) {
                    // The logged message states that the key store is required to decrypt the
                    // existing data.
                    if (!isLegacyStorageEmpty) {
                        Logger.CrashReporter.log(
                                "AndroidKeyStore is required to decrypt data (sdkInt "
                                        + sdkIntVersion
                                        + ")");
                        throw new SecureStorageLockedException("");
                    }

                    // Recording 0 makes later calls take the plain branch directly, even once a
                    // key store becomes available.
                    keyValueRepository.edit().putInt(versionKey, 0).commit();
                    result = new PlainKeyValueStorage(keyValueRepository);
                } else if (sdkIntVersion < 23) {
                    result = new KeyStoreSecretStorage(androidKeyStore, keyValueRepository);
                } else {
                    result = new KeyStoreSecretStore(androidKeyStore, keyValueRepository);
                }
            } else {
                // This branch is reached when 0 was recorded earlier, or when the current sdkInt
                // is 0 on first use.
                keyValueRepository.edit().putInt(versionKey, 0).commit();
                result = new PlainKeyValueStorage(keyValueRepository);
            }

            // initialize runs inside the try, so its failures also reach the fallback below.
            result.initialize();
            return result;
        } catch (Throwable err) {
            Logger.CrashReporter.recordException(err);
            // The exception thrown above for a missing key store always reaches the rethrow,
            // because it occurs only when other data exists.
            if (isLegacyStorageEmpty) {
                keyValueRepository.edit().putInt(versionKey, 0).commit();
                KeyValueStorage result = new PlainKeyValueStorage(keyValueRepository);
                result.initialize();
                return result;
            } else {
                throw err;
            }
        }
    }

    public static final class Companion {
        private Companion() {}
    }
}
