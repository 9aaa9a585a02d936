// Stand-in for the native SSH core's crypto system (libtermius): AES-256-GCM under one key, the
// sealed value laid out as version 4, format 1, a 12-byte nonce, then ciphertext and tag. A failed
// step leaves a nonzero code in lastError and returns null.
package com.valmenex.termius.libtermius.crypto;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each encrypt draws a fresh 12-byte nonce and every call resets lastError to its own result.
 * Input under 14 bytes or not led by 4, 1 fails decryption, and dispose zeroes the key so later
 * calls fail.
 */
public class CryptoSystem {
    static final int ERROR_NONE = 0;
    static final int ERROR_INIT = 1;
    static final int ERROR_ENCRYPT = 2;
    static final int ERROR_DECRYPT = 3;
    private static final int NONCE_LENGTH = 12;

    private byte[] key;
    private int lastError;

    CryptoSystem(byte[] key, int error) {
        this.key = key;
        this.lastError = key == null && error == ERROR_NONE ? ERROR_INIT : error;
    }

    public byte[] encrypt(byte[] message) {
        try {
            byte[] nonce = new byte[NONCE_LENGTH];
            Utils.RANDOM.nextBytes(nonce);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, nonce).doFinal(message);
            byte[] out = new byte[2 + NONCE_LENGTH + sealed.length];
            out[0] = 4;
            out[1] = 1;
            System.arraycopy(nonce, 0, out, 2, NONCE_LENGTH);
            System.arraycopy(sealed, 0, out, 2 + NONCE_LENGTH, sealed.length);
            lastError = ERROR_NONE;
            return out;
        } catch (Exception e) {
            lastError = ERROR_ENCRYPT;
            return null;
        }
    }

    public byte[] decrypt(byte[] cipherText) {
        try {
            if (cipherText == null || cipherText.length < 2 + NONCE_LENGTH || cipherText[0] != 4 || cipherText[1] != 1) {
                throw new IllegalArgumentException("Unknown format.");
            }
            byte[] nonce = Arrays.copyOfRange(cipherText, 2, 2 + NONCE_LENGTH);
            byte[] plain = cipher(Cipher.DECRYPT_MODE, nonce)
                    .doFinal(cipherText, 2 + NONCE_LENGTH, cipherText.length - 2 - NONCE_LENGTH);
            lastError = ERROR_NONE;
            return plain;
        } catch (Exception e) {
            lastError = ERROR_DECRYPT;
            return null;
        }
    }

    private Cipher cipher(int mode, byte[] nonce) throws Exception {
        if (key == null) {
            throw new IllegalStateException("No key.");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
        return cipher;
    }

    public int getLastError() {
        return lastError;
    }

    public int getLastErrorAndDispose() {
        int error = lastError;
        dispose();
        return error;
    }

    public void dispose() {
        if (key != null) {
            Arrays.fill(key, (byte) 0);
            key = null;
        }
    }
}
