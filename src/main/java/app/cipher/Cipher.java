package app.cipher;

import em.CipherError;

/**
 * Encrypts a value for storage and decrypts it back; both sides are Base64 text. Failures are
 * handed to handleError and give null.
 */
public interface Cipher {
    String encrypt(String plainText);

    String decrypt(String cipherBase64);

    void handleError(CipherError error);
}
