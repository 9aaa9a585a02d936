/*
 * Reports whether the app holds a runtime permission for biometric or fingerprint authentication.
 * The SDK version given at construction decides whether the biometric permission is checked at
 * all.
 */
package app.applock;

import com.server.auditor.ssh.client.app.TermiusApplication;

public final class BiometricPermissions {
    private final int sdkVersion;

    public BiometricPermissions(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    private final boolean hasBiometricPermission() {
        // Below SDK 28 this returns false without asking, because && short-circuits.
        return sdkVersion >= 28
                && androidx.core.content.ContextCompat.checkSelfPermission(TermiusApplication.getTermiusAppContext(), "android.permission.USE_BIOMETRIC") == 0;
    }

    private final boolean hasFingerprintPermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(TermiusApplication.getTermiusAppContext(), "android.permission.USE_FINGERPRINT") == 0;
    }

    public final boolean hasAnyBiometricPermission() {
        // The non-short-circuit | runs both checks; a result of 0 means the permission is granted.
        return this.hasFingerprintPermission() | this.hasBiometricPermission();
    }
}
