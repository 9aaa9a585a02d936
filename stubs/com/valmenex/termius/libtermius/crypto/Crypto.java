// Stand-in for the native SSH core's crypto entry point (libtermius). Systems are built from a
// password hash (HMAC-SHA256 of the hash under the salt), from a key pair (the X25519 agreement of
// its own private and public key, hashed with SHA-256), or for a member (the encrypted key opened
// with the agreement of the private key and the other side's public key).
package com.valmenex.termius.libtermius.crypto;

import org.bouncycastle.crypto.agreement.X25519Agreement;
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.X25519PublicKeyParameters;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {
    private Crypto() {
    }

    public static boolean Init() {
        try {
            javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static final class Systems {
        private Systems() {
        }

        public static CryptoSystem FromPassword(byte[] passwordHash, byte[] salt) {
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(salt, "HmacSHA256"));
                return new CryptoSystem(mac.doFinal(passwordHash), CryptoSystem.ERROR_NONE);
            } catch (Exception e) {
                return new CryptoSystem(null, CryptoSystem.ERROR_INIT);
            }
        }

        public static CryptoSystem FromKeyPair(KeyPair keyPair) {
            return new CryptoSystem(agreement(keyPair.getPublicKey(), keyPair.getPrivateKey()), CryptoSystem.ERROR_NONE);
        }

        public static CryptoSystem ForMember(KeyPair keyPair, byte[] encryptedKey) {
            return ForMember(keyPair.getPublicKey(), keyPair.getPrivateKey(), encryptedKey);
        }

        public static CryptoSystem ForMember(byte[] publicKey, byte[] privateKey, byte[] encryptedKey) {
            CryptoSystem pairSystem = new CryptoSystem(agreement(publicKey, privateKey), CryptoSystem.ERROR_NONE);
            byte[] key = encryptedKey == null ? null : pairSystem.decrypt(encryptedKey);
            int error = pairSystem.getLastErrorAndDispose();
            return new CryptoSystem(key, key == null && error == CryptoSystem.ERROR_NONE ? CryptoSystem.ERROR_DECRYPT : error);
        }

        private static byte[] agreement(byte[] publicKey, byte[] privateKey) {
            try {
                X25519Agreement agreement = new X25519Agreement();
                agreement.init(new X25519PrivateKeyParameters(privateKey, 0));
                byte[] secret = new byte[agreement.getAgreementSize()];
                agreement.calculateAgreement(new X25519PublicKeyParameters(publicKey, 0), secret, 0);
                return MessageDigest.getInstance("SHA-256").digest(secret);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
