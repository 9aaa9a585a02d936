/*
 * Exposes the storage's pro-mode flag as a small injectable check, which BiometricUnlockChecker
 * queries.
 */
package app.applock;

import com.server.auditor.ssh.client.app.TermiusStorage;

public final class ProModeCheck {
    private final TermiusStorage storage;

    public ProModeCheck(TermiusStorage termiusStorage) {
        this.storage = termiusStorage;
    }

    public final boolean isProModeEnabled() {
        return storage.isProMode();
    }
}
