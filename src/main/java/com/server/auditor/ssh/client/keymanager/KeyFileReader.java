package com.server.auditor.ssh.client.keymanager;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import java.io.IOException;

/**
 * Reads a key file opened from outside the app; the passphrase is asked for later, in the key
 * editor.
 */
public class KeyFileReader {

    public SshKeyDBModel read(String path) throws IOException {
        return new SshKeyParser().parse(path, null);
    }
}
