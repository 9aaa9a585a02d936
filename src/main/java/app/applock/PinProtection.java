/*
 * Holds PIN state for a lock screen. The digits typed so far live in a StringBuilder. The current
 * PIN and the disabled marker are held as UTF-8 bytes of SHA-256 hex text, and the default array
 * comes directly from the subclass. loadPinState must run before the comparisons, because it fills
 * those arrays from the subclass hooks and the key-value storage. commitPinInput hashes the typed
 * digits into the current PIN, and savePin writes it back.
 */
package app.applock;

import app.crypto.HashUtils;
import storage.KeyValueStorage;

import java.nio.charset.Charset;
import java.util.Arrays;

public abstract class PinProtection implements LockScreenListener.PinStateHolder {
    /**
     * Holds plain digit characters; they are cleared by commitPinInput and clearPinState, but not
     * by isPinMatching.
     */
    private final StringBuilder pinCodeBuilder;
    /**
     * This stays null until loadPinState or commitPinInput runs.
     */
    private byte[] pin;
    private byte[] emptyPin;
    private byte[] defaultPin;
    private boolean pinReset;
    private boolean pinLocked;
    private boolean pinModified;
    private final KeyValueStorage keyValueStorage;

    @Override
    public void commitPinInput() {
        String pinValue = this.pinCodeBuilder.toString();
        String hashedPin = HashUtils.getSHA256(pinValue);
        Charset charset = kotlin.text.Charsets.UTF_8;
        byte[] hashedPinBytes = hashedPin.getBytes(charset);
        this.pin = hashedPinBytes;
        // Clearing here lets the next entry start empty. For example, typing 1, 2, 3, 4 and
        // committing stores the hash bytes of "1234" and resets getEnteredLength to 0.
        kotlin.text.StringsKt.clear(this.pinCodeBuilder);
    }

    @Override
    public int getEnteredLength() {
        return this.pinCodeBuilder.length();
    }

    @Override
    public boolean deleteLastDigit() {
        boolean hasDigits = this.pinCodeBuilder.length() > 0;
        if (hasDigits) {
            this.pinCodeBuilder.deleteCharAt(this.pinCodeBuilder.length() - 1);
        }

        return hasDigits;
    }

    @Override
    public boolean appendDigit(int value) {
        boolean appended = true;
        // Input is rejected when the value is negative or the entry is already at getPinLength
        // characters.
        if (value >= 0 && this.pinCodeBuilder.length() < this.getPinLength()) {
            this.pinCodeBuilder.append(String.valueOf(value));
        } else {
            appended = false;
        }

        return appended;
    }

    @Override
    public boolean isPinMatching() {
        String pinValue = this.pinCodeBuilder.toString();
        String hashedPin = HashUtils.getSHA256(pinValue);
        Charset charset = kotlin.text.Charsets.UTF_8;
        byte[] hashedPinBytes = hashedPin.getBytes(charset);
        // The bytes of the hash text are compared; the typed digits remain afterwards.
        return Arrays.equals(hashedPinBytes, this.pin);
    }

    @Override
    public boolean isPinFull() {
        return this.pinCodeBuilder.length() == this.getPinLength();
    }

    @Override
    public boolean isPinEmpty() {
        // The marker comes from getEmptyPin, so each variant has its own marker.
        return Arrays.equals(this.pin, this.emptyPin);
    }

    @Override
    public void clearPinState() {
        kotlin.text.StringsKt.clear(this.pinCodeBuilder);
    }

    @Override
    public void resetPinToEmpty() {
        this.pin = this.emptyPin;
    }

    public void loadPinState() {
        this.defaultPin = this.getDefaultPin();
        this.emptyPin = this.getEmptyPin();
        // With no stored entry, the current PIN becomes the default array itself, so isPinChanged
        // then returns false.
        byte[] storedPin = this.keyValueStorage.read(this.getPinStorageKey(), this.defaultPin);
        this.pin = storedPin;
        // Any PIN other than the disabled marker counts as modified, including the default.
        this.setPinModified(!Arrays.equals(storedPin, this.emptyPin));
        this.setPinLocked(false);
        this.setPinReset(false);
    }

    @Override
    public void savePin() {
        // The value written is whatever pin holds, which is null before loadPinState or
        // commitPinInput.
        this.keyValueStorage.write(this.getPinStorageKey(), this.pin);
    }

    @Override
    public boolean isPinChanged() {
        // In both subclasses the marker differs from the default, so after resetPinToEmpty this
        // returns true.
        return !Arrays.equals(this.pin, this.defaultPin);
    }

    @Override
    public boolean isPinReset() {
        return this.pinReset;
    }

    public void setPinReset(boolean pinReset) {
        this.pinReset = pinReset;
    }

    @Override
    public boolean isPinLocked() {
        return this.pinLocked;
    }

    @Override
    public void setPinLocked(boolean pinLocked) {
        this.pinLocked = pinLocked;
    }

    @Override
    public boolean isPinModified() {
        return this.pinModified;
    }

    @Override
    public void setPinModified(boolean pinModified) {
        this.pinModified = pinModified;
    }

    public abstract byte[] getDefaultPin();

    public abstract byte[] getEmptyPin();

    public abstract String getPinStorageKey();

    public PinProtection(KeyValueStorage keyValueStorage) {
        this.keyValueStorage = keyValueStorage;
        this.pinCodeBuilder = new StringBuilder();
    }
}
