package app.storage;

/**
 * The same store as storage.KeyValueStorage under the package some callers import; all members
 * are in storage.KeyValueStorage.
 */
public abstract class KeyValueStorage extends storage.KeyValueStorage {
}
