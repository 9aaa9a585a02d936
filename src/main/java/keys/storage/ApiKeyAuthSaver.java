/*
 * Stores an API key under a given username in encrypted key-value storage, flags the app storage
 * as having an updated key, and then starts encryption generation from a secret and an iteration
 * count. A KeyGenerationTracker over the same storage is marked for the HMAC and ENCRIPTION kinds
 * before generation starts. The listener handed to generateEncryption reports success to the
 * caller's callback only when that tracker says it is complete. On error, four fixed entries are
 * removed from storage before the failure message is forwarded. The static accessors let the
 * anonymous error callback reach the private fields.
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

public final class ApiKeyAuthSaver {

    private final KeyValueStorage encryptedStorage;
    private final KeyGenerationCallback callback;

    public interface KeyGenerationCallback {
        void onKeysGenerated();

        void onKeyGenerationFail(String message);
    }

    public ApiKeyAuthSaver(KeyValueStorage encryptedKeyValueStorage, KeyGenerationCallback callback) {
        Intrinsics.checkNotNullParameter(encryptedKeyValueStorage, "encryptedKeyValueStorage");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.encryptedStorage = encryptedKeyValueStorage;
        this.callback = callback;
    }

    /**
     * Runs each time the listener fires and reports success only when isComplete is true, so a
     * call made while the tracker is incomplete does nothing.
     */
    private static final void notifyIfKeysGenerated(KeyGenerationTracker keyStorage, ApiKeyAuthSaver saver) {
        Intrinsics.checkNotNullParameter(keyStorage, "$keyStorage");
        Intrinsics.checkNotNullParameter(saver, "this$0");
        if (keyStorage.isComplete()) {
            saver.callback.onKeysGenerated();
        }
    }

    /**
     * Returns Unit.INSTANCE as soon as generation has been started, so success or failure arrives
     * only through the callback, never through the return value.
     */
    public final Object saveKey(ApiKey apiKey, String username, int iterations, byte[] secret, Continuation<? super Unit> continuation) {
        EncryptionHelper encryptionHelper = new EncryptionHelper();
        // The username is set before store so that the stored key carries it.
        apiKey.setUsername(username);
        ApiKeyManager.INSTANCE.store(this.encryptedStorage, apiKey);
        AppStorage.getInstance().onApiKeyUpdated();
        AppStorage.getInstance().setApiKeyUpdated(true);
        // The tracker is built over the same encrypted storage the key was just written to.
        KeyGenerationTracker keyGenerationTracker = new KeyGenerationTracker(this.encryptedStorage);

        KeyStoredListener listener = () -> notifyIfKeysGenerated(keyGenerationTracker, this);

        EncryptionHelper.ErrorCallback callback = new EncryptionHelper.ErrorCallback() {
            @Override
            public void onError(String message) {
                Intrinsics.checkNotNullParameter(message, "message");
                // Four fixed entries are cleared from the encrypted storage before the caller
                // hears of the failure.
                getStorage(ApiKeyAuthSaver.this).remove("61BF5508CECAF1E9");
                getStorage(ApiKeyAuthSaver.this).remove("614A3BA3F6A420308531CD10C4");
                getStorage(ApiKeyAuthSaver.this).remove("61962ECF020694C360CC958B");
                getStorage(ApiKeyAuthSaver.this).remove("617F4517C15396FE3F357A60D6F2D2BC02");
                getCallback(ApiKeyAuthSaver.this).onKeyGenerationFail(message);
            }
        };
        // Both kinds are marked on the tracker before generateEncryption is called.
        keyGenerationTracker.markKeyGenerated(KeyGenerationTracker.KeyKind.HMAC);
        keyGenerationTracker.markKeyGenerated(KeyGenerationTracker.KeyKind.ENCRIPTION);
        encryptionHelper.generateEncryption(apiKey, secret, iterations, listener, callback);
        return Unit.INSTANCE;
    }

    /**
     * This static accessor gives the anonymous error callback the private callback field.
     */
    public static final KeyGenerationCallback getCallback(ApiKeyAuthSaver apiKeyAuthSaver) {
        return apiKeyAuthSaver.callback;
    }

    public static final KeyValueStorage getStorage(ApiKeyAuthSaver apiKeyAuthSaver) {
        return apiKeyAuthSaver.encryptedStorage;
    }
}
