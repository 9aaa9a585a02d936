/*
 * Seals bytes with an AES key and a separate HMAC key and opens them again; the text helpers turn
 * failures into handleError calls that give null. Salting goes through SaltedKey, which replaces
 * the key bytes with an HMAC-SHA256 of the salt and keeps the salt so encryptWithKeys can write it
 * into the output. decryptWithKeys reads the salts back and derives the same keys from the
 * unsalted ones. The MAC over header and ciphertext is checked before any decryption.
 */
package app.crypto;

import android.util.Base64;

import app.cipher.Cipher;

import em.CipherError;
import em.EncryptionException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Common part of the ciphers: the helper for the versioned and team formats (cipherUtils), and
 * the key-based format (cipherFormat) that seals a value with an AES key and an HMAC key.
 */
public abstract class BaseCipher implements Cipher {
    protected final CipherUtils cipherUtils;
    protected final CipherFormat cipherFormat = new CipherFormat();
    protected int lastError;

    protected BaseCipher(CipherUtils cipherUtils) {
        this.cipherUtils = cipherUtils;
    }

    public int getLastError() {
        return lastError;
    }

    /** UTF-8 bytes of the text sealed with the key and the HMAC key; null after an error. */
    protected byte[] encryptToBytes(String plainText, SecretKey key, SecretKey iv) {
        try {
            return encryptBytes(plainText.getBytes(StandardCharsets.UTF_8), key, iv);
        } catch (EncryptionException e) {
            // The wrapped failure goes to the subclass's handleError with the label "encrypt"; the
            // caller sees only null.
            handleError(new CipherError("encrypt", e));
            return null;
        }
    }

    protected byte[] encryptBytes(byte[] bytes, SecretKey key, SecretKey iv) throws EncryptionException {
        return cipherFormat.encryptWithKeys(bytes, key, iv);
    }

    /** The text opened with the key and the HMAC key; null after an error. */
    protected String decryptToString(byte[] bytes, SecretKey key, SecretKey iv) {
        try {
            return new String(cipherFormat.decryptWithKeys(bytes, key, iv), StandardCharsets.UTF_8);
        } catch (EncryptionException e) {
            handleError(new CipherError("decrypt", e));
            return null;
        }
    }

    /**
     * The key with a salt applied. The format writes the salt into the sealed value, so opening
     * it needs only the unsalted key.
     */
    protected SecretKey applySalt(SecretKey key, String base64Salt) {
        return new SaltedKey(key, Base64.decode(base64Salt, Base64.NO_WRAP));
    }

    private static final class SaltedKey extends SecretKeySpec {
        private final byte[] salt;

        SaltedKey(SecretKey base, byte[] salt) {
            // The derived bytes are 32 long, the HMAC-SHA256 size, so the key seals with AES-256
            // whatever the length of the base key.
            super(CipherFormat.derive(base.getEncoded(), salt), base.getAlgorithm());
            this.salt = salt;
        }
    }

    /**
     * Layout: version 3, options (1 when salts follow), [salt length, salt] for the key and the
     * HMAC key when salted, IV (16), AES-256-CBC/PKCS5 ciphertext, HMAC-SHA256 of all before it.
     */
    protected static final class CipherFormat {
        private static final int VERSION = 3;
        private static final int IV_LENGTH = 16;
        private static final int MAC_LENGTH = 32;
        private final SecureRandom random = new SecureRandom();

        public byte[] encryptWithKeys(byte[] plain, SecretKey key, SecretKey hmacKey) throws EncryptionException {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(VERSION);
                // The salt header is written only when both keys are salted; otherwise the option
                // byte is 0 and the keys are used as given.
                boolean salted = key instanceof SaltedKey && hmacKey instanceof SaltedKey;
                out.write(salted ? 1 : 0);
                if (salted) {
                    writeSalt(out, ((SaltedKey) key).salt);
                    writeSalt(out, ((SaltedKey) hmacKey).salt);
                }
                // A fresh random IV on each call, so sealing the same text twice gives different
                // bytes.
                byte[] iv = new byte[IV_LENGTH];
                random.nextBytes(iv);
                out.write(iv);
                javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                aes.init(javax.crypto.Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
                // Example: 5 plain bytes pad to one 16-byte block, so an unsalted value is
                // 1+1+16+16+32 = 66 bytes; two 32-byte salts add 2×(1+32), giving 132.
                out.write(aes.doFinal(plain));
                // The MAC covers every byte written so far (version, option, salts, IV,
                // ciphertext) and is appended last, which is why decryptWithKeys takes the final
                // 32 bytes as the tag.
                out.write(mac(hmacKey, out.toByteArray(), out.size()));
                return out.toByteArray();
            } catch (GeneralSecurityException | java.io.IOException | RuntimeException e) {
                throw new EncryptionException("Failed to encrypt.", e);
            }
        }

        public byte[] decryptWithKeys(byte[] sealed, SecretKey key, SecretKey hmacKey) throws EncryptionException {
            try {
                // 50 bytes (version, option, IV, MAC) is the least this check accepts; a shorter
                // input or another version byte is rejected before any key work.
                if (sealed == null || sealed.length < 2 + IV_LENGTH + MAC_LENGTH || sealed[0] != VERSION) {
                    throw new EncryptionException("Unknown format.");
                }
                int position = 2;
                // Each salt is read as an unsigned length byte followed by that many bytes. The
                // keys are then derived from the keys passed in, the same way SaltedKey did when
                // sealing.
                if (sealed[1] == 1) {
                    int keySaltLength = sealed[position++] & 0xFF;
                    byte[] keySalt = Arrays.copyOfRange(sealed, position, position + keySaltLength);
                    position += keySaltLength;
                    int macSaltLength = sealed[position++] & 0xFF;
                    byte[] macSalt = Arrays.copyOfRange(sealed, position, position + macSaltLength);
                    position += macSaltLength;
                    key = new SecretKeySpec(derive(key.getEncoded(), keySalt), key.getAlgorithm());
                    hmacKey = new SecretKeySpec(derive(hmacKey.getEncoded(), macSalt), hmacKey.getAlgorithm());
                }
                int macStart = sealed.length - MAC_LENGTH;
                // The tag is checked before decrypting, so a changed byte anywhere in the header
                // or ciphertext fails here instead of reaching AES.
                byte[] expected = mac(hmacKey, sealed, macStart);
                if (!MessageDigest.isEqual(expected, Arrays.copyOfRange(sealed, macStart, sealed.length))) {
                    throw new EncryptionException("HMAC mismatch.");
                }
                javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                aes.init(javax.crypto.Cipher.DECRYPT_MODE, aesKey(key),
                        new IvParameterSpec(sealed, position, IV_LENGTH));
                // The ciphertext runs from after the IV up to the MAC. For the 66-byte example,
                // position is 2, so 66−32−2−16 = 16 bytes.
                return aes.doFinal(sealed, position + IV_LENGTH, macStart - position - IV_LENGTH);
            } catch (GeneralSecurityException | RuntimeException e) {
                throw new EncryptionException("Failed to decrypt.", e);
            }
        }

        static byte[] derive(byte[] keyBytes, byte[] salt) {
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(keyBytes, "HmacSHA256"));
                // The key bytes key the HMAC and the salt is the message, so the same key and salt
                // always give the same 32 bytes.
                return mac.doFinal(salt);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        private static SecretKeySpec aesKey(SecretKey key) {
            return new SecretKeySpec(key.getEncoded(), "AES");
        }

        private static byte[] mac(SecretKey hmacKey, byte[] data, int length) throws GeneralSecurityException {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(hmacKey.getEncoded(), "HmacSHA256"));
            mac.update(data, 0, length);
            return mac.doFinal();
        }

        private static void writeSalt(ByteArrayOutputStream out, byte[] salt) {
            // The length is written as one byte, which decryptWithKeys reads back with & 0xFF.
            out.write(salt.length);
            out.write(salt, 0, salt.length);
        }
    }
}
