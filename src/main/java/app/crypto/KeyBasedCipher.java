/*
 * Encrypts and decrypts strings as Base64 text with one fixed byte key, handing the cipher work to
 * the inherited cipherUtils helper. The key comes either from the helper's current team key or
 * from bytes given to the constructor. It must be non-empty at call time, or both directions
 * throw. decrypt turns null-pointer and bad-argument failures into a null result, while encrypt
 * lets its failures propagate. After each helper call, lastError records the helper's last error.
 */
package app.crypto;

import android.text.TextUtils;

import em.CipherError;

public class KeyBasedCipher extends BaseCipher {
    /**
     * Set once by a constructor. Null or zero length makes both encryptString and non-empty
     * decryptString throw a plain RuntimeException, which decrypt does not catch.
     */
    private byte[] key;

    public KeyBasedCipher(EncryptionHelper encryptionHelper) {
        super(encryptionHelper);
        this.key = encryptionHelper.requestActualTeamKey();
    }

    public KeyBasedCipher(EncryptionHelper encryptionHelper, byte[] payload) {
        super(encryptionHelper);
        this.key = payload;
    }

    @Override
    public String encrypt(String plainText) {
        return encryptString(plainText);
    }


    @Override
    public String decrypt(String cipherBase64) {
        try {
            return decryptString(cipherBase64);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void handleError(CipherError error) {

    }


    protected String decryptString(String cipherBase64) throws NullPointerException {
        // Null or empty input is returned unchanged before the key is checked, so an empty string
        // round-trips even without a key.
        if (TextUtils.isEmpty(cipherBase64)) {
            return cipherBase64;
        }

        // Malformed Base64 throws IllegalArgumentException here, and decrypt turns it into null.
        byte[] bytes = android.util.Base64.decode(cipherBase64, android.util.Base64.DEFAULT);
        if(cipherUtils.hasValidHeader(bytes)) {
            if (key != null && key.length != 0) {
                byte[] decryptedMessage = cipherUtils.decryptWithKey(bytes, key);
                lastError = cipherUtils.getLastError();
                if (decryptedMessage != null) {
                    // Decoded with the platform default charset, matching getBytes() in
                    // encryptString.
                    return new String(decryptedMessage);
                }

                cipherUtils.getLastError();
                return null;
            } else {
                throw new RuntimeException("Encryption key is null or empty");
            }
        } else {
            throw new IllegalArgumentException("cannot decrypt message; unknown version sequence");
        }
    }

    protected String encryptString(String plainText) {

        // Unlike decryptString, there is no empty-text shortcut, and a null plainText throws
        // NullPointerException at getBytes.
        if (key != null && key.length != 0) {
            byte[] bytes = cipherUtils.encryptWithKey(plainText.getBytes(), key);
            lastError = cipherUtils.getLastError();
            if (bytes != null) {
                return android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
            }
            return null;
        } else {
            throw new RuntimeException("Encryption key is null or empty");
        }
    }
}
