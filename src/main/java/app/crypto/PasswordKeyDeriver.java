/*
 * Turns a password and a Base64 salt into a 256-bit AES key using PBKDF2 with HMAC-SHA1 and 10000
 * iterations. deriveKey and deriveHmacKey follow the same path and differ only in which salt the
 * caller passes. Both decode the salt and run the same derivation. Temporary byte and char copies
 * of the password are zeroed once the spec is built.
 */
package app.crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.text.Charsets;

import logging.Logger;

public final class PasswordKeyDeriver {

    public static final KeyDerivationCompanion KeyDerivationCompanion = new KeyDerivationCompanion();

    private final SecretKey deriveKeyPbkdf2(byte[] encodedPassword, byte[] salt) {
        try {
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // The password bytes are read as UTF-8, then converted by HashUtils to bytes and on to
            // the char array that PBEKeySpec requires.
            byte[] bytes = HashUtils.toBytes(new String(encodedPassword, Charsets.UTF_8));
            char[] chars = HashUtils.toChars(bytes);
            Arrays.fill(bytes, (byte) 0);
            // 10000 iterations and a 256-bit output length. Changing either yields keys that no
            // longer match ones derived earlier from the same password and salt.
            PBEKeySpec pBEKeySpec = new PBEKeySpec(chars, salt, 10000, 256);
            // Only the raw derived bytes are kept, relabelled as an AES key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKeyFactory.generateSecret(pBEKeySpec).getEncoded(), "AES");
            // The spec's internal password copy and the local chars are cleared before returning.
            pBEKeySpec.clearPassword();
            Arrays.fill(chars, '\0');
            return secretKeySpec;
        } catch (GeneralSecurityException e) {
            Logger.CrashReporter.d(e);
            // Derivation failed: no key can be produced
            throw new CryptoException();
        }
    }

    private SecretKey deriveKeyFromSalt(byte[] encodedPassword, String salt) {
        // Malformed input throws IllegalArgumentException, which this method does not catch.
        byte[] decode = Base64.decode(salt, Base64.DEFAULT);
        return deriveKeyPbkdf2(encodedPassword, decode);
    }

    public final SecretKey deriveHmacKey(byte[] encodedPassword, String hMacSalt) {
        return deriveKeyFromSalt(encodedPassword, hMacSalt);
    }

    public final SecretKey deriveKey(byte[] encodedPassword, String salt) {
        return deriveKeyFromSalt(encodedPassword, salt);
    }

    public static final class KeyDerivationCompanion {
        private KeyDerivationCompanion() {
        }
    }
}
