package storage;

import android.content.SharedPreferences;
import android.util.Base64;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

/**
 * Store of byte[] values under string keys, kept in an InsensitiveKeyValueRepository. Keys are
 * used exactly as the callers give them. This base keeps values Base64-encoded; subclasses
 * (app lock storages) hash keys and encrypt values.
 */
public abstract class KeyValueStorage {

    public abstract InsensitiveKeyValueRepository getRepository();

    /** Prepares keys the storage needs; nothing to do for plain storage. */
    public void initialize() {
    }

    public byte[] getBytes(String key, byte[] defaultValue) {
        String stored = getRepository().getString(key, null);
        if (stored == null || stored.isEmpty()) {
            return defaultValue;
        }
        try {
            return Base64.decode(stored, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    public void putBytes(String key, byte[] value) {
        getRepository().edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).apply();
    }

    /** Writes a value without the storage's protection; storages that protect values refuse. */
    public void putRawBytes(String key, byte[] value) {
        putBytes(key, value);
    }

    public void remove(String key) {
        getRepository().edit().remove(key).apply();
    }

    public byte[] get(String key, byte[] defaultValue) {
        return getBytes(key, defaultValue);
    }

    public byte[] getByteArray(String key, byte[] defaultValue) {
        return getBytes(key, defaultValue);
    }

    public void put(String key, byte[] value) {
        putBytes(key, value);
    }

    public void putByteArray(String key, byte[] value) {
        putBytes(key, value);
    }

    public byte[] read(String key, byte[] defaultValue) {
        return getBytes(key, defaultValue);
    }

    public void write(String key, byte[] value) {
        putBytes(key, value);
    }

    public SharedPreferences getPreferences() {
        return getRepository();
    }

    /** Plain storage over a repository, used where no protected storage is needed. */
    public static KeyValueStorage plain(final InsensitiveKeyValueRepository repository) {
        return new KeyValueStorage() {
            @Override
            public InsensitiveKeyValueRepository getRepository() {
                return repository;
            }
        };
    }
}
