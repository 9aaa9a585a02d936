package app.applock;

import android.util.Base64;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

import app.crypto.HashUtils;
import app.storage.KeyValueStorage;

// Keeps values Base64-encoded under SHA-256 hashed keys, without encryption.
public final class PlainKeyValueStorage extends KeyValueStorage {
    private final InsensitiveKeyValueRepository repository;

    public PlainKeyValueStorage(InsensitiveKeyValueRepository keyValueRepository) {
        super();
        this.repository = keyValueRepository;
    }

    @Override
    public InsensitiveKeyValueRepository getRepository() {
        return this.repository;
    }

    /**
     * Nothing to prepare, since no keys are involved.
     */
    @Override
    public void initialize() {
    }

    @Override
    public byte[] getBytes(String key, byte[] defaultValue) {
        // getBytes, putBytes and remove hash keys the same way, so entries are found only through
        // matching hashed keys.
        String hashKey = HashUtils.getSHA256(key);
        String base64EncodedValue = this.getRepository().getString(hashKey, "");
        byte[] result = defaultValue;
        // A missing, empty or undecodable value all yield defaultValue.
        if (base64EncodedValue != null && base64EncodedValue.length() != 0) {
            try {
                result = this.decodeBase64(base64EncodedValue);
            } catch (Throwable ignored) {
            }
        }

        return result;
    }

    @Override
    public void remove(String key) {
        String hashKey = HashUtils.getSHA256(key);
        this.getRepository().edit().remove(hashKey).apply();
    }

    @Override
    public void putBytes(String key, byte[] value) {
        String hashKey = HashUtils.getSHA256(key);
        this.getRepository().edit().putString(hashKey, this.encodeBase64(value)).apply();
    }

    @Override
    public void putRawBytes(String key, byte[] value) {
        // This storage cannot protect values; callers must use putBytes instead.
        throw new IllegalStateException("do not use this function");
    }

    private final byte[] decodeBase64(String input) {
        // NO_WRAP, so encoded values contain no line breaks, and decoding expects the same.
        return Base64.decode(input, Base64.NO_WRAP);
    }

    private final String encodeBase64(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
