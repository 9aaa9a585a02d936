/*
 * Reads the biometric-unlock setting from the application-wide key-value storage, where the flag
 * is stored in salted form together with its key.
 */
package app.applock;

import com.server.auditor.ssh.client.app.TermiusStorage;

import storage.KeyValueStorage;

import java.nio.charset.Charset;

public final class BiometricUnlockPreference {
    private final KeyValueStorage storage;

    public BiometricUnlockPreference(KeyValueStorage keyValueStorage) {
        this.storage = keyValueStorage;
    }

    public final boolean isBiometricUnlockEnabled() {
        // The salted form of false is used as the default, so a missing entry yields that value.
        String flag = LockFlagUtils.saltWithFlag(false, "7573655F746F7563685F6964");
        Charset charset = kotlin.text.Charsets.UTF_8;
        byte[] defaultValue = flag.getBytes(charset);
        byte[] storedValue = TermiusStorage.getInstance().getKeyValueStorage().read(
                        "7573655F746F7563685F6964",
                        defaultValue);
        // The stored bytes are decoded as UTF-8 and parsed with the same key that salted them;
        // false is the fallback given to the parser.
        return LockFlagUtils.parseSaltedFlag(new String(storedValue, charset), "7573655F746F7563685F6964", false);
    }
}
