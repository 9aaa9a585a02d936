/*
 * Supplies the four-digit variant of PinProtection: a length of 4, its own storage key, a default
 * byte array and a hash that marks the PIN as disabled. PinProtection.loadPinState reads these
 * hooks to initialize its state.
 */
package app.applock;

import app.crypto.HashUtils;
import storage.KeyValueStorage;

import java.nio.charset.Charset;

public final class FourDigitPinProtection extends PinProtection {
    public static final FourDigitPinProtection.Companion companion = new FourDigitPinProtection.Companion();
    private static final byte[] pinBytes;

    @Override
    public byte[] getDefaultPin() {
        // Returns the shared static array itself on every call.
        return pinBytes;
    }

    @Override
    public byte[] getEmptyPin() {
        // The hash of a fixed marker text is encoded as UTF-8, like the hashed entered PINs, so
        // isPinEmpty can compare the bytes directly.
        String emptyPinHash = HashUtils.getSHA256("disabled_pin_code");
        Charset charset = kotlin.text.Charsets.UTF_8;
        byte[] emptyPinBytes = emptyPinHash.getBytes(charset);
        return emptyPinBytes;
    }

    @Override
    public String getPinStorageKey() {
        // This key differs from the six-digit variant's key, so the two PINs are stored
        // separately.
        return "70696E5F73637265656E5F696E74656E745F636F6465";
    }

    @Override
    public int getPinLength() {
        return 4;
    }

    public FourDigitPinProtection(KeyValueStorage keyValueStorage) {
        super(keyValueStorage);
    }

    static {
        pinBytes = new byte[]{(byte)-3, (byte)-4, (byte)-5, (byte)-1};
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
