// Stand-in for the native SSH core's crypto utilities (libtermius): key generation on BouncyCastle
// X25519 and the version byte that leads every ciphertext.
package com.valmenex.termius.libtermius.crypto;

import org.bouncycastle.crypto.params.X25519PrivateKeyParameters;

import java.security.SecureRandom;

public final class Utils {
    static final SecureRandom RANDOM = new SecureRandom();

    private Utils() {
    }

    public static KeyPair generateKeyPair() {
        X25519PrivateKeyParameters privateKey = new X25519PrivateKeyParameters(RANDOM);
        return new KeyPair(privateKey.generatePublicKey().getEncoded(), privateKey.getEncoded());
    }

    public static byte[] generateEncryptionKey() {
        byte[] key = new byte[32];
        RANDOM.nextBytes(key);
        return key;
    }

    /** The first byte of a ciphertext; -1 for an empty one. */
    public static int getVersionFromCiphertext(byte[] ciphertext) {
        return ciphertext == null || ciphertext.length == 0 ? -1 : ciphertext[0] & 0xFF;
    }
}
