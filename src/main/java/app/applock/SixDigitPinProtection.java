/*
 * Supplies the six-digit variant of PinProtection: a length of 6, a separate storage key, a
 * default byte array and the hash that marks the PIN as disabled, all read by loadPinState.
 */
package app.applock;

import app.crypto.HashUtils;
import storage.KeyValueStorage;

import java.nio.charset.Charset;

public final class SixDigitPinProtection extends PinProtection {
    public static final SixDigitPinProtection.Companion companion = new SixDigitPinProtection.Companion();
    private static final byte[] pinBytes;

    @Override
    public byte[] getDefaultPin() {
        // Returns the same static array on every call.
        return pinBytes;
    }

    @Override
    public byte[] getEmptyPin() {
        // The marker text differs from the four-digit one, so the disabled hashes of the two
        // variants never compare equal.
        String emptyPinHash = HashUtils.getSHA256("disabled_pin_code_6_length");
        Charset charset = kotlin.text.Charsets.UTF_8;
        byte[] emptyPinBytes = emptyPinHash.getBytes(charset);
        return emptyPinBytes;
    }

    @Override
    public String getPinStorageKey() {
        // This key is separate from the four-digit key, so each variant keeps its own stored PIN.
        return "365F6C656E6774685F70696E5F636F6465";
    }

    @Override
    public int getPinLength() {
        return 6;
    }

    public SixDigitPinProtection(KeyValueStorage keyValueStorage) {
        super(keyValueStorage);
    }

    static {
        // The array is built once in the static initializer and shared by all instances.
        pinBytes = new byte[]{(byte)-3, (byte)-4, (byte)-7, (byte)-2, (byte)-2, (byte)-4};
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
