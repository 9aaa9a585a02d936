// Stand-in for the native SSH core's SRP client session (libtermius). It hands the SRP-6a work to
// BouncyCastle (RFC 5054 2048-bit group, SHA-256); public values and proofs travel as hex strings.
// The salted secret key is HMAC-SHA256 of the session key under the given salt.
package com.valmenex.termius.libtermius.srp;

import org.bouncycastle.crypto.agreement.srp.SRP6Client;
import org.bouncycastle.crypto.agreement.srp.SRP6StandardGroups;
import org.bouncycastle.crypto.agreement.srp.SRP6VerifierGenerator;
import org.bouncycastle.crypto.digests.SHA256Digest;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Calls run in order: configure builds the client and its public value from salt, identity and
 * password, then agreeServerPublicValue takes the server's hex value, then proof, server-proof
 * check and salted key follow. An exchange step before configure or after dispose fails with the
 * exchange code, as does bad hex. configure and agreeServerPublicValue clear the stored error on
 * success, and every caught failure records a code and message.
 */
public class ClientSession {
    private static final int ERROR_NONE = 0;
    private static final int ERROR_CONFIGURE = 1;
    private static final int ERROR_EXCHANGE = 2;

    private SRP6Client client;
    private byte[] identity;
    private byte[] password;
    private byte[] salt;
    private BigInteger publicValue;
    private int lastErrorCode;
    private String lastErrorMessage = "";

    public boolean configure(String identifier, String password, byte[] salt, int version) {
        try {
            this.identity = identifier.getBytes(StandardCharsets.UTF_8);
            this.password = password.getBytes(StandardCharsets.UTF_8);
            this.salt = salt.clone();
            client = new SRP6Client();
            client.init(SRP6StandardGroups.rfc5054_2048, new SHA256Digest(), new SecureRandom());
            publicValue = client.generateClientCredentials(this.salt, identity, this.password);
            return succeed();
        } catch (RuntimeException e) {
            client = null;
            return fail(ERROR_CONFIGURE, e);
        }
    }

    public boolean agreeServerPublicValue(String publicData) {
        try {
            client.calculateSecret(new BigInteger(publicData, 16));
            return succeed();
        } catch (Exception e) {
            return fail(ERROR_EXCHANGE, e);
        }
    }

    public String getPublicValue() {
        return publicValue == null ? null : publicValue.toString(16);
    }

    public String generateProof() {
        try {
            return client.calculateClientEvidenceMessage().toString(16);
        } catch (Exception e) {
            fail(ERROR_EXCHANGE, e);
            return null;
        }
    }

    public boolean validateServerProof(String serverProof) {
        try {
            return client.verifyServerEvidenceMessage(new BigInteger(serverProof, 16));
        } catch (Exception e) {
            return fail(ERROR_EXCHANGE, e);
        }
    }

    public String generateVerifier() {
        if (identity == null) {
            return null;
        }
        SRP6VerifierGenerator generator = new SRP6VerifierGenerator();
        generator.init(SRP6StandardGroups.rfc5054_2048, new SHA256Digest());
        return generator.generateVerifier(salt, identity, password).toString(16);
    }

    public byte[] getSaltedSecretKey(byte[] salt) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(salt, "HmacSHA256"));
            return mac.doFinal(client.calculateSessionKey().toByteArray());
        } catch (Exception e) {
            fail(ERROR_EXCHANGE, e);
            return null;
        }
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    public String getLastErrorMessage() {
        return lastErrorMessage;
    }

    public void dispose() {
        client = null;
        publicValue = null;
        if (password != null) {
            java.util.Arrays.fill(password, (byte) 0);
        }
        identity = null;
        password = null;
    }

    private boolean succeed() {
        lastErrorCode = ERROR_NONE;
        lastErrorMessage = "";
        return true;
    }

    private boolean fail(int code, Exception e) {
        lastErrorCode = code;
        lastErrorMessage = String.valueOf(e.getMessage());
        return false;
    }
}
