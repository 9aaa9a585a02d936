package com.server.auditor.ssh.client.keymanager;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.valmenex.termius.libtermius.Keygen;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a private key file (OpenSSH, PEM, PKCS#8 or PuTTY) into a key model titled with the file
 * name. The public key is taken from "<file>.pub" when it exists, else derived from the private
 * key. A passphrase given for an encrypted key must open it.
 */
public class SshKeyParser {

    public SshKeyDBModel parse(String path, String passphrase) throws IOException {
        File file = new File(path);
        String privateKey = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String publicKey = Keygen.generatePublicFromPrivate(privateKey, passphrase);
        if (publicKey == null) {
            // An encrypted key read without a passphrase is kept; its passphrase is asked later.
            if (!Keygen.checkPrivateKeyEncrypted(privateKey) || passphrase != null) {
                throw new IOException(file.getName() + ": no private key, or a wrong passphrase");
            }
            publicKey = "";
        }
        File publicKeyFile = new File(path + ".pub");
        if (publicKeyFile.isFile()) {
            publicKey = new String(Files.readAllBytes(publicKeyFile.toPath()), StandardCharsets.UTF_8).trim();
        }
        return new SshKeyDBModel(file.getName(), passphrase, privateKey, publicKey);
    }
}
