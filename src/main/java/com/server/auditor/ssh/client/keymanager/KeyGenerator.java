package com.server.auditor.ssh.client.keymanager;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.valmenex.termius.libtermius.Keygen;
import com.valmenex.termius.libtermius.SshKey;
import com.valmenex.termius.libtermius.wrappers.options.KeygenOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import keys.KeyType;
import logging.CrashReporter;

/**
 * Generates a key pair of the chosen type and size, encrypted with the passphrase (bcrypt KDF
 * rounds for the OpenSSH format), and saves it as a new key. The passphrase is kept with the key
 * only when savePassphrase is set.
 */
public class KeyGenerator {
    private final String name;
    private final String passphrase;
    private final int keySize;
    private final KeyType keyType;
    private final int rounds;
    private final boolean savePassphrase;

    public KeyGenerator(String name, String passphrase, int keySize, KeyType keyType, int rounds,
                        boolean savePassphrase) {
        this.name = name;
        this.passphrase = passphrase;
        this.keySize = keySize;
        this.keyType = keyType;
        this.rounds = rounds;
        this.savePassphrase = savePassphrase;
    }

    /** Returns true when the key was generated and saved. */
    public boolean generate() {
        try {
            KeygenOptions options = new KeygenOptions();
            options.keyType = keyType.ordinal();
            options.bits = keySize;
            if (keyType == KeyType.ECDSA) {
                options.curve = "nistp" + keySize;
            }
            options.passphrase = passphrase;
            options.rounds = rounds;
            options.comment = name;
            options.includePublicKey = true;
            SshKey key = Keygen.generateSshKey(options);

            boolean hasPassphrase = passphrase != null && !passphrase.isEmpty();
            SshKeyDBModel model = new SshKeyDBModel(name, hasPassphrase && savePassphrase ? passphrase : null,
                    key.getPrivateKey(), key.getPublicKey());
            model.setKeyType(keyType.name());
            model.setDateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
            AppComponent.getInstance().getSshKeyApiAdapter().postItem(model);
            return true;
        } catch (Exception e) {
            CrashReporter.reportException(e);
            return false;
        }
    }
}
