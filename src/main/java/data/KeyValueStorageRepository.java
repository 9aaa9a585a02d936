package data;

import storage.KeyValueStorage;

/** Byte values of the key-value storage, for the sync manager. */
public final class KeyValueStorageRepository {

    private final KeyValueStorage keyValueStorage;

    public KeyValueStorageRepository(KeyValueStorage keyValueStorage) {
        this.keyValueStorage = keyValueStorage;
    }
}
