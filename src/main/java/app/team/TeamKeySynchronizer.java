/*
 * Fetches the account's encrypted team key from the sync API and checks it through
 * KeyValidationRepository, taking the owner path or the member path according to storage. Every
 * failure goes through resetTeamKeyState: a non-success response, an empty key, a null result from
 * validation, or an exception thrown after the request. That call clears the team-key preference,
 * stores and posts sync as finished, and yields null. A successful check leaves the sync flags
 * untouched. The request uses Retrofit's blocking execute, so the caller's thread waits for the
 * network.
 */
package app.team;

import androidx.lifecycle.MutableLiveData;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedEncryptionKey;
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface;

import app.crypto.EncryptionHelper;
import logging.Logger;

import java.io.IOException;

import retrofit2.Response;

public final class TeamKeySynchronizer {
    public static final Companion Companion = new Companion();

    private final InsensitiveKeyValueRepository preferences;
    /**
     * Updated with postValue, so it can be set from a background thread; observers get the value
     * later on the main thread.
     */
    private final MutableLiveData<Boolean> syncInProgress;
    private final TermiusStorage storage;
    private final KeyValidationRepository keyValidator;

    public TeamKeySynchronizer(InsensitiveKeyValueRepository sharedPreferences,
                               MutableLiveData<Boolean> syncInProgressLiveData,
                               TermiusStorage termiusStorage,
                               KeyValidationRepository keyValidationRepository) {
        preferences = sharedPreferences;
        syncInProgress = syncInProgressLiveData;
        storage = termiusStorage;
        keyValidator = keyValidationRepository;
    }

    /**
     * A response counts as valid only if it is successful and has a body with a non-empty
     * encrypted key; for failed responses the status code is passed on for logging.
     */
    private boolean isKeyResponseValid(Response<EncryptedEncryptionKey> response) {
        EncryptedEncryptionKey body = response.body();
        if (!response.isSuccessful()) {
            handleErrorCode(response.code());
            return false;
        } else if (body != null) {
            return !body.getEncryptedKey().isEmpty();
        } else {
            return false;
        }
    }

    /**
     * Clears the persisted flag and the observable flag together, so stored state and observers
     * agree that sync stopped.
     */
    private void markSyncFinished() {
        preferences.edit().putBoolean("sync_in_progress", false).apply();
        syncInProgress.postValue(Boolean.FALSE);
    }

    /**
     * Returns null so each failure branch can assign its result directly as the key.
     */
    private byte[] resetTeamKeyState() {
        preferences.edit().putBoolean("key_account_has_team_key", false).apply();
        markSyncFinished();
        return null;
    }

    /**
     * Without a team it returns null at once and resets nothing. An IOException from the request
     * reaches the caller, while exceptions during decoding and validation are caught below.
     */
    public final byte[] syncTeamKey(SyncRestInterface restInterface) throws IOException {
        if (!storage.hasTeam()) {
            return null;
        }

        Response<EncryptedEncryptionKey> responseTeamKey = restInterface.requestMyEncryptedEncryptionKey().execute();

        byte[] decoded = null;

        if (isKeyResponseValid(responseTeamKey)) {
            EncryptedEncryptionKey encryptedEncryptionKey = responseTeamKey.body();

            if (encryptedEncryptionKey != null) {
                boolean hasKey = storage.isTeamOwner();
                byte[] ownPrivateKey = storage.getPersonalPrivateKey();
                try {
                    byte[] encryptedTeamKey = EncryptionHelper.Companion.decodeBase64(encryptedEncryptionKey.getEncryptedKey());
                    String ownerPublicKey = encryptedEncryptionKey.getEncryptedWith().getPublicKey();
                    // Only logs a mismatch; for members the rejecting comparison happens inside
                    // verifyTeamKeyForMember.
                    keyValidator.checkOwnerPublicKey(ownerPublicKey);

                    // The owner checks the team key with the own key pair, members with the owner's public key.
                    if (hasKey) {
                        byte[] userPublicKey = TermiusStorage.getInstance().getPersonalPublicKey();
                        decoded = keyValidator.decryptTeamKey(userPublicKey, ownPrivateKey, encryptedTeamKey);
                        if (decoded == null) {
                            decoded = resetTeamKeyState();
                        }
                    } else {
                        decoded = keyValidator.verifyTeamKeyForMember(encryptedEncryptionKey, ownPrivateKey, encryptedTeamKey);
                        if (decoded == null) {
                            decoded = resetTeamKeyState();
                        }
                    }
                } catch (Exception e) {
                    // Catches Base64 decoding errors and anything thrown by the validator, so a
                    // malformed key ends in the same reset as a rejected one.
                    decoded = resetTeamKeyState();
                }
            } else {
                decoded = resetTeamKeyState();
            }
        } else {
            decoded = resetTeamKeyState();
        }

        return decoded;
    }

    /**
     * Only 404 is logged; every other failing code returns without a log entry.
     */
    private void handleErrorCode(int code) {
        if (code == 404) {
            Logger.CrashReporter.log("Encryption key does not exist");
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
