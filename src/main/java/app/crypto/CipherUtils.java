package app.crypto;

import com.server.auditor.ssh.client.app.CryptoSettings;

/**
 * What the ciphers ask of the encryption helper: the legacy settings, the personal (version 4)
 * format and the team-key format with its header check and last error code.
 */
public interface CipherUtils {
    CryptoSettings getSettings();

    byte[] encryptVersion4(byte[] message);

    byte[] decryptVersion4(byte[] cipher);

    byte[] encryptWithKey(byte[] message, byte[] key);

    byte[] decryptWithKey(byte[] cipher, byte[] key);

    boolean hasValidHeader(byte[] message);

    int getLastError();
}
