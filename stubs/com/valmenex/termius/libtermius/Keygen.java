/*
 * Stand-in for the native SSH core's key generator and key checks (libtermius, not available
 * here). The work is handed to JSch (com.github.mwiede:jsch, Ed25519 through BouncyCastle):
 * generation, OpenSSH/PEM/PKCS#8/PuTTY
 * parsing, passphrase checks and re-encryption in the OpenSSH format. Type codes: 0 RSA, 1 DSA,
 * 2 ECDSA, 3 ED25519, -1 unknown.
 */
package com.valmenex.termius.libtermius;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;
import com.valmenex.termius.libtermius.wrappers.options.KeygenOptions;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.ECPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public final class Keygen {
    private static final JSch JSCH = new JSch();
    private static final int DEFAULT_ROUNDS = 16;

    static {
        // Ed25519 through BouncyCastle: the platform's provider (Conscrypt on Android) hands out
        // key classes that the JDK key interfaces JSch expects don't cover.
        JSch.setConfig("keypairgen.eddsa", "com.jcraft.jsch.bc.KeyPairGenEdDSA");
    }

    private Keygen() {
    }

    public static SshKey generateSshKey(KeygenOptions options) throws JSchException {
        int jschType;
        int size = options.bits;
        switch (options.keyType) {
            case 0:
                jschType = KeyPair.RSA;
                break;
            case 1:
                jschType = KeyPair.DSA;
                break;
            case 2:
                jschType = KeyPair.ECDSA;
                if (options.curve != null && options.curve.startsWith("nistp")) {
                    size = Integer.parseInt(options.curve.substring(5));
                }
                break;
            case 3:
                jschType = KeyPair.ED25519;
                size = 256;
                break;
            default:
                throw new JSchException("Unsupported key type " + options.keyType);
        }
        KeyPair keyPair = KeyPair.genKeyPair(JSCH, jschType, size);
        String privateKey = writePrivate(keyPair, options.passphrase,
                options.rounds > 0 ? options.rounds : DEFAULT_ROUNDS);
        String publicKey = options.includePublicKey ? writePublic(keyPair, options.comment) : null;
        keyPair.dispose();
        return new SshKey(privateKey, publicKey, options.keyType);
    }

    /** OpenSSH public key line for a DER (X.509 SubjectPublicKeyInfo) EC P-256 public key. */
    public static String generateSshKeyFromDERPublicKey(byte[] der) throws Exception {
        ECPublicKey key = (ECPublicKey) KeyFactory.getInstance("EC")
                .generatePublic(new X509EncodedKeySpec(der));
        int fieldSize = (key.getParams().getCurve().getField().getFieldSize() + 7) / 8;
        String curve = "nistp" + (fieldSize == 66 ? 521 : fieldSize * 8);
        String type = "ecdsa-sha2-" + curve;
        byte[] point = new byte[1 + 2 * fieldSize];
        point[0] = 4;
        copyUnsigned(key.getW().getAffineX(), point, 1, fieldSize);
        copyUnsigned(key.getW().getAffineY(), point, 1 + fieldSize, fieldSize);
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        writeString(blob, type.getBytes(StandardCharsets.US_ASCII));
        writeString(blob, curve.getBytes(StandardCharsets.US_ASCII));
        writeString(blob, point);
        return type + " " + Base64.getEncoder().encodeToString(blob.toByteArray());
    }

    /** The public key line of a private key, or null when it can't be read. */
    public static String generatePublicFromPrivate(String privateKey, String passphrase) {
        try {
            KeyPair keyPair = open(privateKey, passphrase);
            return writePublic(keyPair, keyPair.getPublicKeyComment());
        } catch (JSchException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Converts a PuTTY key to an OpenSSH private key (unencrypted) and its public key line; a key
     * that can't be read gives type -1 and no text.
     */
    public static SshKey generateSshKeyFromPuttyKey(String privateKey, String passphrase, boolean includePublicKey) {
        return resetPrivateKeyPassword(privateKey, passphrase, null);
    }

    public static boolean checkPrivateKeyEncrypted(String privateKey) {
        try {
            return KeyPair.load(JSCH, bytes(privateKey), null).isEncrypted();
        } catch (JSchException | RuntimeException e) {
            return false;
        }
    }

    public static boolean checkPrivateKeyEncryptedWithPassword(String privateKey, String passphrase) {
        try {
            KeyPair keyPair = KeyPair.load(JSCH, bytes(privateKey), null);
            return !keyPair.isEncrypted() || (passphrase != null && keyPair.decrypt(passphrase));
        } catch (JSchException | RuntimeException e) {
            return false;
        }
    }

    public static boolean checkPrivateKeyIsPuttyKey(String privateKey) {
        return privateKey != null && privateKey.trim().startsWith("PuTTY-User-Key-File-");
    }

    /**
     * Opens the key with the old passphrase and writes it again in the OpenSSH format under the
     * new one (none when null or empty). A key that can't be read gives type -1 and no text.
     */
    public static SshKey resetPrivateKeyPassword(String privateKey, String oldPassphrase, String newPassphrase) {
        try {
            KeyPair keyPair = open(privateKey, oldPassphrase);
            return new SshKey(writePrivate(keyPair, newPassphrase, DEFAULT_ROUNDS),
                    writePublic(keyPair, keyPair.getPublicKeyComment()), typeCode(keyPair));
        } catch (JSchException | RuntimeException e) {
            return new SshKey(null, null, -1);
        }
    }

    private static KeyPair open(String privateKey, String passphrase) throws JSchException {
        KeyPair keyPair = KeyPair.load(JSCH, bytes(privateKey), null);
        if (keyPair.isEncrypted() && (passphrase == null || !keyPair.decrypt(passphrase))) {
            throw new JSchException("Wrong passphrase");
        }
        return keyPair;
    }

    private static int typeCode(KeyPair keyPair) {
        switch (keyPair.getKeyType()) {
            case KeyPair.RSA:
                return 0;
            case KeyPair.DSA:
                return 1;
            case KeyPair.ECDSA:
                return 2;
            case KeyPair.ED25519:
                return 3;
            default:
                return -1;
        }
    }

    private static String writePrivate(KeyPair keyPair, String passphrase, int rounds) throws JSchException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (passphrase == null || passphrase.isEmpty()) {
            keyPair.writeOpenSSHv1PrivateKey(out, null);
        } else {
            keyPair.writeOpenSSHv1PrivateKey(out, bytes(passphrase), "aes256-ctr", rounds);
        }
        return out.toString();
    }

    private static String writePublic(KeyPair keyPair, String comment) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JSch reports a key without a comment as "no comment".
        keyPair.writePublicKey(out, comment == null || "no comment".equals(comment) ? "" : comment);
        return out.toString().trim();
    }

    private static byte[] bytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    private static void copyUnsigned(BigInteger value, byte[] target, int offset, int length) {
        byte[] raw = value.toByteArray();
        int skip = Math.max(0, raw.length - length);
        System.arraycopy(raw, skip, target, offset + length - (raw.length - skip), raw.length - skip);
    }

    private static void writeString(ByteArrayOutputStream out, byte[] data) {
        out.write(data.length >>> 24);
        out.write(data.length >>> 16);
        out.write(data.length >>> 8);
        out.write(data.length);
        out.write(data, 0, data.length);
    }
}
