package com.server.auditor.ssh.client.app;

import javax.crypto.SecretKey;

/**
 * The keys of the legacy (pre version 4) format, derived from the account password: the
 * encryption key and the HMAC key (named iv by the ciphers), and whether version 4 is in use.
 */
public class CryptoSettings {
    private final boolean version4Enabled;
    private final SecretKey key;
    private final SecretKey iv;

    public CryptoSettings(boolean version4Enabled, SecretKey key, SecretKey iv) {
        this.version4Enabled = version4Enabled;
        this.key = key;
        this.iv = iv;
    }

    public boolean isVersion4Enabled() {
        return version4Enabled;
    }

    public SecretKey getKey() {
        return key;
    }

    public SecretKey getIv() {
        return iv;
    }
}
