/*
 * Declares the contract between a lock-screen controller and its views. The controller receives
 * user input through this interface and drives pattern, password, PIN and biometric views through
 * the nested view interfaces. It changes screens through the LockNavigator passed to onCreate.
 * PinStateHolder is the PIN-state contract, and PinProtection implements it.
 */
package app.applock;

import android.view.KeyEvent;

import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView;

import java.util.List;

public interface LockScreenListener {
    /**
     * Supplies the navigator for later screen changes, together with the screen title.
     */
    void onCreate(LockScreenListener.LockNavigator navigator, String title);

    void updateFragmentView(PatternLockView patternLockView);

    void updateFragmentView(PasswordLockView passwordLockView);

    /**
     * This overload takes views that carry only the empty LockViewMarker type.
     */
    void updateFragmentView(LockViewMarker MarkLockView);

    void updateFragmentView(PinLockView pinLockView);

    void updateFragmentView(BiometricLockView biometricLockView);

    void onPatternStart();

    void onPatternCellAdded(List<LockPatternView.Cell> cells);

    void onPatternCleared();

    void onPatternDetected(List<LockPatternView.Cell> cells);

    void onPatternConfirmButtonClick();

    void onPatternCancelButtonClick();

    void onBackPressed();

    void onUnlockButtonClick();

    void onUnlockWithMasterPasswordClick();

    void onSuccessBiometricAuthentication();

    void onPinButtonClick(int digit);

    /**
     * The password is passed as bytes rather than as a String.
     */
    void onPasswordFieldTextChanged(byte[] password);

    boolean onKeyDown(int keyCode, KeyEvent event);

    public interface PasswordLockView {
        void initViews();

        void showAuthorizationError(String message);

        void hideAuthorizationError();

        void showInvalidPasswordError();

        void showUnexpectedError();

        void showRequestProgress(String status);

        void hideRequestProgress();

        void enablePasswordInputField();

        void disablePasswordInputField();

        void enableUnlockButton();

        void disableUnlockButton();
    }

    public interface LockTimer {
        void startLockTimer();

        void stopLockTimer();

        long getLockEndTime();

        long getRemainingLockTime();

        boolean isLocked();
    }

    /**
     * PinProtection, which implements this, keeps the typed digits apart from the hashed current
     * PIN. commitPinInput moves the first into the second, and savePin persists the result.
     */
    public interface PinStateHolder {
        /**
         * In PinProtection, this writes the current hashed PIN under the variant's storage key.
         */
        void savePin();

        /**
         * In PinProtection, this is true when the current PIN differs from the default value, not
         * from the previously stored one.
         */
        boolean isPinChanged();

        void commitPinInput();

        void clearPinState();

        /**
         * This concerns only the typed digits, while isPinEmpty looks at the stored PIN.
         */
        boolean isPinFull();

        /**
         * In PinProtection, this is true when the current PIN equals the disabled marker, not when
         * no digits are typed.
         */
        boolean isPinEmpty();

        /**
         * This changes only the in-memory PIN; savePin must follow for the change to persist.
         */
        void resetPinToEmpty();

        /**
         * In PinProtection, this returns false for a negative value or once getPinLength digits
         * are already typed.
         */
        boolean appendDigit(int value);

        /**
         * This returns false when there is no digit to remove.
         */
        boolean deleteLastDigit();

        int getEnteredLength();

        /**
         * In PinProtection, this hashes the typed digits and compares them with the current PIN,
         * without clearing them.
         */
        boolean isPinMatching();

        int getPinLength();

        /**
         * PinProtection sets this on load to whether the stored PIN differs from the disabled
         * marker.
         */
        boolean isPinModified();

        void setPinModified(boolean pinModified);

        boolean isPinReset();

        boolean isPinLocked();

        void setPinLocked(boolean pinLocked);
    }

    public interface BiometricLockView {
        void showBiometricMessage(String message);

        void setBiometricAttempts(int attempts);

        void showBiometricError(String error);

        void setBiometricState(int state);
    }

    public interface PinLockView {
        void showPinDots(int count, boolean animate);

        void showPinError();

        void showPinMessage(String message);

        void showPinSuccess();

        void showPinAttempts(int attempts, boolean visible);

        void resetPinInput();

        void clearPinInput();

        void showPinLocked();

        void hidePinHint();

        void setPinButtonsEnabled(boolean enabled);

        void showPinCompleted();
    }

    /**
     * These callbacks cover recording, validating and resetting a drawn pattern, kept apart from
     * the view updates in PatternLockView.
     */
    public interface PatternCallbacks {
        void onPatternRecorded(List<LockPatternView.Cell> cells);

        boolean isPatternValid(List<LockPatternView.Cell> cells);

        void resetPatternView();

        void clearPatternState();

        boolean isPatternEmpty();

        boolean isPatternSet();

        boolean isPatternStarted();

        boolean isPatternConfirmed();

        boolean isPatternCleared();

        void setPatternLocked(boolean locked);

        void setPatternVisible(boolean visible);
    }

    /**
     * A controller uses these methods to update the pattern screen's buttons, texts and error
     * display.
     */
    public interface PatternLockView {
        void initViews();

        void updateDisplayMode(LockPatternView.DisplayMode displayMode);

        void updateNegativeButtonVisibility(boolean visible);

        void updatePositiveButtonVisibility(boolean visible);

        void updateMasterPasswordButtonVisibility(boolean visible);

        void updateConfirmButtonEnable(boolean enabled);

        /**
         * title is a string resource id.
         */
        void updateConfirmButtonTitle(int title);

        void updateTextInfo(String text);

        void unlockWithPassphraseButtonTitle();

        void showError(String message);

        void hideError();

        void clearPattern();

        void freezePatternView();
    }

    public interface LockViewMarker {
    }

    /**
     * Every method here switches the lock flow to another screen or leaves it.
     */
    public interface LockNavigator {
        void showPin4();

        void showPin6();

        void showPattern();

        void showEnterMasterPassword();

        /**
         * The timed lock shown after too many failed attempts.
         */
        void showLock();

        void showAttackShield();

        /**
         * This starts the system biometric prompt, and success is expected back through
         * onSuccessBiometricAuthentication.
         */
        void startBiometricAuthentication();

        /**
         * Sets RESULT_OK: the code was set or confirmed.
         */
        void navigateToPinSetup();

        /**
         * Sets RESULT_CANCELED.
         */
        void navigateToPatternSetup();

        /**
         * Leaves the app for the home screen.
         */
        void performRestart();

        void close();
    }
}
