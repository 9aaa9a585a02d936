/*
 * Encrypts and decrypts Base64 strings, choosing between a version 4 scheme and the base
 * key-and-iv path. Settings come from cipherUtils on every call. Encryption uses version 4 only
 * when the settings enable it. Decryption picks its path from the version number read from the
 * ciphertext itself, so both formats stay readable whatever the current setting. Only
 * NullPointerException from decryption is turned into null.
 */
package app.crypto;

import android.text.TextUtils;

import com.valmenex.termius.libtermius.crypto.Utils;
import com.server.auditor.ssh.client.app.CryptoSettings;

import em.CipherError;
import em.VersionedCipherError;

import logging.Logger;

public class VersionedCipher extends BaseCipher {
    public VersionedCipher(EncryptionHelper encryptionHelper) {
        super(encryptionHelper);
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
        }
    }

    @Override
    public void handleError(CipherError error) {
        Logger.CrashReporter.d(new VersionedCipherError(error));
    }

    protected String decryptString(String cipherBase64) throws NullPointerException {
        // Settings are fetched before the empty check, so they are read even for empty input.
        CryptoSettings cryptoSettings = cipherUtils.getSettings();
        if (TextUtils.isEmpty(cipherBase64)) {
            return cipherBase64;
        }

        byte[] bytes = android.util.Base64.decode(cipherBase64, android.util.Base64.DEFAULT);
        // The version read from the decoded bytes decides the path: 4 goes to decryptVersion4, and
        // any other value goes to the key-and-iv decryption.
        int version = Utils.getVersionFromCiphertext(bytes);

        if (version == 4) {
            byte[] decryptedMessage = cipherUtils.decryptVersion4(bytes);
            if (decryptedMessage != null) {
                return new String(decryptedMessage);
            }
        } else {
            // The input is decoded a second time here instead of reusing bytes.
            return decryptToString(android.util.Base64.decode(cipherBase64, android.util.Base64.DEFAULT),
                    cryptoSettings.getKey(),
                    cryptoSettings.getIv());
        }

        // Reached only when version 4 decryption returns null.
        return null;
    }

    /**
     * There is no empty-text shortcut, and a null plainText throws at getBytes in the version 4
     * branch.
     */
    protected String encryptString(String plainText) {
        CryptoSettings cryptoSettings = cipherUtils.getSettings();
        // A null result from version 4 is returned as null, with no fallback to the older scheme.
        if (cryptoSettings.isVersion4Enabled()) {
            byte[] bytes = cipherUtils.encryptVersion4(plainText.getBytes());
            if (bytes != null) {
                return android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
            }
            return null;
        }

        byte[] cipher = encryptToBytes(plainText, cryptoSettings.getKey(), cryptoSettings.getIv());
        return android.util.Base64.encodeToString(cipher, android.util.Base64.DEFAULT);
    }
}
