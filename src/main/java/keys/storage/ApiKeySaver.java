/*
 * Stores an API key in encrypted key-value storage, with an encryption hash set as its username,
 * marks the app storage as updated, and then regenerates encryption from an HMAC secret. A
 * KeyGenerationTracker over the same storage is marked for HMAC and ENCRIPTION before
 * reGenerateEncryption runs. Its listener reports success only once the tracker is complete.
 * Unlike the auth variant, an error here is forwarded to the caller without removing anything from
 * storage.
 */
package keys.storage;

import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import app.crypto.EncryptionHelper;
import app.crypto.KeyGenerationTracker;

import kotlin.jvm.internal.Intrinsics;

import callbacks.KeyStoredListener;
import storage.KeyValueStorage;
import apikeys.ApiKeyManager;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class ApiKeySaver {

    private final KeyValueStorage encryptedStorage;
    private final KeySaveCallback callback;

    public interface KeySaveCallback {
        void onKeysGenerated();

        void onKeyGenerationFail(String message);
    }

    public ApiKeySaver(KeyValueStorage encryptedKeyValueStorage, KeySaveCallback callback) {
        Intrinsics.checkNotNullParameter(encryptedKeyValueStorage, "encryptedKeyValueStorage");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.encryptedStorage = encryptedKeyValueStorage;
        this.callback = callback;
    }

    /**
     * Fires onKeysGenerated only when the tracker reports isComplete; calls made before that are
     * silent.
     */
    private static final void notifyIfKeysGenerated(KeyGenerationTracker keyStorage, ApiKeySaver saver) {
        Intrinsics.checkNotNullParameter(keyStorage, "$keyStorage");
        Intrinsics.checkNotNullParameter(saver, "this$0");
        if (keyStorage.isComplete()) {
            saver.callback.onKeysGenerated();
        }
    }


    /**
     * The encryptionHash argument becomes the key's username, and no iteration count is passed on.
     * The method returns Unit.INSTANCE right after starting regeneration, and results come through
     * the callback.
     */
    public final Object saveKey(ApiKey apiKey, String encryptionHash, byte[] hmacSecret, Continuation<? super Unit> continuation) {
        EncryptionHelper encryptionHelper = new EncryptionHelper();
        apiKey.setUsername(encryptionHash);
        ApiKeyManager.INSTANCE.store(this.encryptedStorage, apiKey);
        AppStorage.getInstance().onApiKeyUpdated();
        AppStorage.getInstance().setApiKeyUpdated(true);
        KeyGenerationTracker keyGenerationTracker = new KeyGenerationTracker(this.encryptedStorage);

        KeyStoredListener listener = () -> notifyIfKeysGenerated(keyGenerationTracker, this);

        // This path only forwards the message and leaves stored entries untouched.
        EncryptionHelper.ErrorCallback callback = new EncryptionHelper.ErrorCallback() {
            @Override
            public void onError(String message) {
                Intrinsics.checkNotNullParameter(message, "message");
                getCallback(ApiKeySaver.this).onKeyGenerationFail(message);
            }
        };

        // Both kinds are marked before reGenerateEncryption is called.
        keyGenerationTracker.markKeyGenerated(KeyGenerationTracker.KeyKind.HMAC);
        keyGenerationTracker.markKeyGenerated(KeyGenerationTracker.KeyKind.ENCRIPTION);
        encryptionHelper.reGenerateEncryption(apiKey, hmacSecret, listener, callback);
        return Unit.INSTANCE;
    }

    /**
     * This static accessor lets the anonymous error callback reach the private callback field.
     */
    public static final KeySaveCallback getCallback(ApiKeySaver apiKeySaver) {
        return apiKeySaver.callback;
    }
}
