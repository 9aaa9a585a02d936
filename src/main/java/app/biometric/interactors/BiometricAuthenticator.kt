package app.biometric.interactors

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG

/**
 * Tells whether strong biometrics can guard a hardware-bound key on this device: available,
 * present but not enrolled (disabled), or not there at all.
 */
class BiometricAuthenticator(
    private val biometricManager: BiometricManager,
    private val callback: BiometricAuthenticatorCallback
) {

    interface BiometricAuthenticatorCallback {
        fun onBiometricAvailable()
        fun onBiometricNotAvailable()
        fun onBiometricDisabled()
    }

    fun checkBiometricAvailability() {
        when (biometricManager.canAuthenticate(BIOMETRIC_STRONG)) {
            BiometricManager.BIOMETRIC_SUCCESS -> callback.onBiometricAvailable()
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> callback.onBiometricDisabled()
            else -> callback.onBiometricNotAvailable()
        }
    }
}
