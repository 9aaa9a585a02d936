/*
 * Stand-in for the native SSH core's key value (libtermius, not available here): the text of a
 * private key, its public key line and the key type code (0 RSA, 1 DSA, 2 ECDSA, 3 ED25519).
 */
package com.valmenex.termius.libtermius;

public class SshKey {
    private final String privateKey;
    private final String publicKey;
    private final int type;

    public SshKey(String privateKey, String publicKey, int type) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
        this.type = type;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public int getType() {
        return type;
    }
}
