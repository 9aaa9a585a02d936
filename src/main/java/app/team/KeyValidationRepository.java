/*
 * Checks the team encryption key against the account's key material using crypto systems built
 * from the library's Crypto.Systems factories. verifyTeamKeyForMember first compares the owner
 * public key sent with the key to the one in storage, then builds a member crypto system.
 * decryptTeamKey builds a system from the account's own key pair and decrypts with it. Both set
 * the "key_account_has_team_key" preference on success and return the team key bytes they were
 * given, or log and return null on failure. checkOwnerPublicKey only logs a mismatch and never
 * rejects anything.
 */
package app.team;

import com.valmenex.termius.libtermius.crypto.Crypto;
import com.valmenex.termius.libtermius.crypto.CryptoSystem;
import com.valmenex.termius.libtermius.crypto.KeyPair;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedEncryptionKey;

import app.crypto.EncryptionHelper;
import kotlin.text.StringsKt;
import logging.Logger;

import java.util.Arrays;

public final class KeyValidationRepository {
    public static final Companion Companion = new Companion();

    private final TermiusStorage storage;
    private final InsensitiveKeyValueRepository preferences;

    public KeyValidationRepository(TermiusStorage termiusStorage, InsensitiveKeyValueRepository sharedPreferences) {
        storage = termiusStorage;
        preferences = sharedPreferences;
    }

    /**
     * Returns null if the owner key differs from the stored one, if decoding or building the
     * system throws, or if the system reports a nonzero error; otherwise returns encryptedTeamKey
     * unchanged.
     */
    public final byte[] verifyTeamKeyForMember(EncryptedEncryptionKey encryptedEncryptionKey, byte[] privateKey, byte[] encryptedTeamKey) {
        try {
            byte[] ownerPublicKey = EncryptionHelper.Companion.decodeBase64(encryptedEncryptionKey.getEncryptedWith().getPublicKey());
            byte[] storedOwnerPublicKey = storage.getMemberPublicKey();
            // With no stored owner key the comparison is skipped, so any owner key passes this
            // check; Arrays.equals compares contents, not references.
            if (storedOwnerPublicKey != null && !Arrays.equals(storedOwnerPublicKey, ownerPublicKey)) {
                Logger.CrashReporter.log("Public Team Owner key is not correct");
                return null;
            }
            CryptoSystem cryptoSystem = Crypto.Systems.ForMember(ownerPublicKey, privateKey, encryptedTeamKey);
            int lastErrorAndDispose = cryptoSystem.getLastErrorAndDispose();
            // Zero is the only success code; any other value nulls the result so the caller sees a
            // failure.
            if (lastErrorAndDispose != 0) {
                encryptedTeamKey = null;
                Logger.CrashReporter.log("Error during key verification. Error code: " + lastErrorAndDispose);
            } else {
                preferences.edit().putBoolean("key_account_has_team_key", true).apply();
            }
            return encryptedTeamKey;
        } catch (Exception e) {
            Logger.CrashReporter.log("Public Team Owner key is not correct");
            return null;
        }
    }

    /**
     * Succeeds only when decryption yields bytes and the error code is zero; the returned bytes
     * are the encryptedTeamKey argument, not the decrypted output.
     */
    public final byte[] decryptTeamKey(byte[] publicKey, byte[] privateKey, byte[] encryptedTeamKey) {
        KeyPair keyPair = new KeyPair(publicKey, privateKey);
        CryptoSystem cryptoSystem = Crypto.Systems.FromKeyPair(keyPair);
        byte[] decrypted = cryptoSystem.decrypt(encryptedTeamKey);
        int lastError = cryptoSystem.getLastError();
        if (lastError != 0 || decrypted == null) {
            Logger.CrashReporter.log("Error during key verification. Error code: " + lastError);
            return null;
        }
        cryptoSystem.dispose();
        preferences.edit().putBoolean("key_account_has_team_key", true).apply();
        return encryptedTeamKey;
    }

    /**
     * Re-encodes the stored key to Base64 and trims it before the string comparison, so the server
     * value must match exactly without surrounding whitespace.
     */
    public final void checkOwnerPublicKey(String ownerPublicKeyFromServer) {
        byte[] pubKey = storage.getMemberPublicKey();
        if (pubKey != null) {
            if (!ownerPublicKeyFromServer.equals(StringsKt.trim(EncryptionHelper.Companion.encodeBase64(pubKey)).toString())) {
                Logger.CrashReporter.log("Public Team Owner key is not correct");
            }
        } else {
            Logger.CrashReporter.log("Public Team Owner key does not exist in storage");
        }
    }

    // Uses the shared storage and its insensitive key-value repository.
    public KeyValidationRepository() {
        this(TermiusStorage.getInstance(), TermiusStorage.getInstance().getInsensitiveKeyValueRepository());
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
