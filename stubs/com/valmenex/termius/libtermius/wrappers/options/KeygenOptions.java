/*
 * Stand-in for the native SSH core's key generation options (libtermius, not available here).
 * keyType uses the core's codes: 0 RSA, 1 DSA, 2 ECDSA, 3 ED25519. curve is "nistp256",
 * "nistp384" or "nistp521" for ECDSA; bits is used when no curve is given. encoding 0 is the
 * OpenSSH private key format.
 */
package com.valmenex.termius.libtermius.wrappers.options;

public class KeygenOptions {
    public int keyType;
    public int bits;
    public String curve;
    public String passphrase;
    public String comment;
    public int rounds;
    public int encoding;
    public boolean includePublicKey;
}
