/*
 * Encrypts and decrypts strings with a key held by the app's storage singleton and encodes the
 * ciphertext as Base64. The base constructor gets null, and the key is fetched from storage on
 * every call rather than kept. encryptBytes overrides the base step so that both secret keys are
 * first combined with the stored salt through applySalt before cipherFormat encrypts. Errors
 * passed to handleError are wrapped and sent to the crash reporter.
 */
package app.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;

import em.CipherError;
import em.EncryptionException;
import em.KeychainCipherError;

import logging.Logger;

import javax.crypto.SecretKey;

public class KeychainCipher extends BaseCipher {

    public KeychainCipher() {
        super(null);
    }

    @Override
    protected byte[] encryptBytes(byte[] bytes, SecretKey key, SecretKey iv) throws EncryptionException {
        try {
            TermiusStorage storage = TermiusStorage.getInstance();
            String base64Salt = android.util.Base64.encodeToString(storage.getSalt(), android.util.Base64.NO_WRAP);
            // Both salt strings come from storage.getSalt() encoded the same way, and NO_WRAP
            // keeps line breaks out of them.
            String base64HMacSalt = android.util.Base64.encodeToString(storage.getSalt(), android.util.Base64.NO_WRAP);
            return cipherFormat.encryptWithKeys(bytes, applySalt(key, base64Salt), applySalt(iv, base64HMacSalt));
        } catch (EncryptionException ex) {
            Logger.CrashReporter.d(ex);
            throw new EncryptionException("Failed to generate ciphertext.", ex);
        }
    }

    @Override
    public String encrypt(String plainText) {
        return encryptString(plainText);
    }

    @Override
    public String decrypt(String cipherBase64) {
        return decryptString(cipherBase64, TermiusApplication.getAppContext());
    }

    @Override
    public void handleError(CipherError error) {
        Logger.CrashReporter.d(new KeychainCipherError(error));
    }

    protected String decryptString(String cipherBase64, Context context) {
        // Null or empty ciphertext is returned unchanged, without reading storage.
        if (TextUtils.isEmpty(cipherBase64)) {
            return cipherBase64;
        }

        TermiusStorage termiusStorage = TermiusStorage.getInstance();

        byte[] bytes = android.util.Base64.decode(cipherBase64, android.util.Base64.DEFAULT);
        // The same stored key is used for both roles
        SecretKey key = termiusStorage.getKey(context);
        SecretKey iv = termiusStorage.getKey(context);
        return decryptToString(bytes, key, iv);
    }

    protected String encryptString(String plainText) {
        // Null or empty text is returned unchanged, mirroring decryptString.
        if (TextUtils.isEmpty(plainText)) {
            return plainText;
        }

        // The context is taken from the application here, while decrypt passes it into
        // decryptString explicitly.
        Context context = TermiusApplication.getAppContext();
        TermiusStorage termiusStorage = TermiusStorage.getInstance();
        SecretKey key = termiusStorage.getKey(context);
        SecretKey iv = termiusStorage.getKey(context);

        byte[] cipher = encryptToBytes(plainText, key, iv);
        // DEFAULT flags wrap the output at 76 characters with newlines, unlike the NO_WRAP salt
        // strings.
        return android.util.Base64.encodeToString(cipher, android.util.Base64.DEFAULT);
    }
}
