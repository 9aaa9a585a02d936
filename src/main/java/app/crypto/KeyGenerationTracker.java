package app.crypto;

import storage.KeyValueStorage;

/**
 * Records in the given storage which kinds of sign-in keys have been generated; complete once
 * every kind is recorded.
 */
public final class KeyGenerationTracker {

    public enum KeyKind {
        HMAC,
        ENCRIPTION
    }

    private static final byte[] GENERATED = {1};

    private final KeyValueStorage storage;

    public KeyGenerationTracker(KeyValueStorage storage) {
        this.storage = storage;
    }

    public void markKeyGenerated(KeyKind kind) {
        storage.put(storageKey(kind), GENERATED);
    }

    public boolean isComplete() {
        for (KeyKind kind : KeyKind.values()) {
            if (storage.get(storageKey(kind), new byte[0]).length == 0) {
                return false;
            }
        }
        return true;
    }

    private static String storageKey(KeyKind kind) {
        return "key_generated_" + kind.name().toLowerCase(java.util.Locale.ROOT);
    }
}
