/*
 * Decides whether biometric unlock can be offered by requiring three conditions together: pro
 * mode, a granted permission with BiometricManager ready, and the stored biometric-unlock
 * preference. All collaborators are injected through the constructor and queried again on each
 * call, so the answer follows their current state.
 */
package app.applock;

import androidx.biometric.BiometricManager;

public final class BiometricUnlockChecker {
    private final BiometricPermissions permissions;
    private final BiometricUnlockPreference biometricUnlockPreference;
    private final BiometricManager biometricManager;
    private final ProModeCheck proModeCheck;

    public BiometricUnlockChecker(
            BiometricPermissions biometricPermissionsRepository,
            BiometricUnlockPreference biometricUnlockPreferenceRepository,
            BiometricManager biometricManager,
            ProModeCheck isProModeRepository) {
        this.permissions = biometricPermissionsRepository;
        this.biometricUnlockPreference = biometricUnlockPreferenceRepository;
        this.biometricManager = biometricManager;
        this.proModeCheck = isProModeRepository;
    }

    public final boolean isBiometricUnlockAvailable() {
        // Pro mode and the preference are read on every call, even when another condition is
        // already false; canAuthenticate is skipped when no permission is held.
        boolean isProMode = this.proModeCheck.isProModeEnabled();
        // 255 selects weak biometric authenticators; 0 means authentication is possible
        boolean hasFullBiometricPermissions =
                this.permissions.hasAnyBiometricPermission()
                        && this.biometricManager.canAuthenticate(255) == 0;
        boolean isBiometricUnlockEnabled = this.biometricUnlockPreference.isBiometricUnlockEnabled();
        // For example, pro mode on and permission granted but preference off gives false.
        return isProMode && hasFullBiometricPermissions && isBiometricUnlockEnabled;
    }
}
