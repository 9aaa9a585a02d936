/*
 * Wraps one SRP ClientSession, replacing it only after a new configuration succeeds. configure
 * must succeed before the other calls give real values: while no session exists they return false,
 * an empty string or an empty array instead of throwing. The error code and message record only
 * the most recent failed configure and are not cleared by a later success; dispose frees the
 * session and leaves the object ready for a new configure.
 */
package app.repo;

import com.valmenex.termius.libtermius.srp.ClientSession;

import app.crypto.HashUtils;

import kotlin.jvm.internal.Intrinsics;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class SrpClient {

    /**
     * Null until configure succeeds, and again after dispose.
     */
    private ClientSession session;
    private int lastErrorCode;
    private String lastErrorMessage = "";

    /**
     * Can be called repeatedly; once the session is null, a later call frees nothing.
     */
    public final void dispose() {
        ClientSession clientSession = this.session;
        if (clientSession != null) {
            clientSession.dispose();
        }
        this.session = null;
    }

    public final boolean configure(String identifier, byte[] encodedPassword, byte[] salt) {
        Intrinsics.checkNotNullParameter(identifier, "identifier");
        Intrinsics.checkNotNullParameter(encodedPassword, "encodedPassword");
        Intrinsics.checkNotNullParameter(salt, "salt");
        ClientSession clientSession = new ClientSession();
        Charset charset = Charsets.UTF_8;
        // The encoded password bytes are read as UTF-8 and hashed by HashUtils, and the hash is
        // handed to the session as a string.
        byte[] hashedPassword = HashUtils.hashPassword(new String(encodedPassword, charset));
        Intrinsics.checkNotNullExpressionValue(hashedPassword, "password");
        boolean result = clientSession.configure(identifier, new String(hashedPassword, charset), salt, 1);
        // On success the previous session is freed and replaced; on failure the previous session
        // stays in place and only the new one is freed, after its error details are copied out.
        if (result) {
            dispose();
            this.session = clientSession;
        } else {
            this.lastErrorCode = clientSession.getLastErrorCode();
            String lastErrorMessage = clientSession.getLastErrorMessage();
            Intrinsics.checkNotNullExpressionValue(lastErrorMessage, "session.lastErrorMessage");
            this.lastErrorMessage = lastErrorMessage;
            clientSession.dispose();
        }
        return result;
    }

    public final boolean agreeServerPublicValue(String publicData) {
        Intrinsics.checkNotNullParameter(publicData, "publicData");
        ClientSession clientSession = this.session;
        return clientSession != null ? clientSession.agreeServerPublicValue(publicData) : false;
    }

    public final String getPublicValue() {
        String publicValue;
        ClientSession clientSession = this.session;
        return (clientSession == null || (publicValue = clientSession.getPublicValue()) == null) ? "" : publicValue;
    }

    public final String generateProof() {
        String generateProof;
        ClientSession clientSession = this.session;
        return (clientSession == null || (generateProof = clientSession.generateProof()) == null) ? "" : generateProof;
    }

    public final String generateVerifier() {
        String generateVerifier;
        ClientSession clientSession = this.session;
        return (clientSession == null || (generateVerifier = clientSession.generateVerifier()) == null) ? "" : generateVerifier;
    }

    public final int getLastErrorCode() {
        return this.lastErrorCode;
    }

    public final String getLastErrorMessage() {
        return this.lastErrorMessage;
    }

    public final byte[] getSaltedSecretKey(byte[] salt) {
        byte[] saltedSecretKey;
        Intrinsics.checkNotNullParameter(salt, "salt");
        ClientSession clientSession = this.session;
        // An empty array comes back both when no session exists and when the session returns null,
        // so an empty result does not say which.
        return (clientSession == null || (saltedSecretKey = clientSession.getSaltedSecretKey(salt)) == null) ? new byte[0] : saltedSecretKey;
    }

    public final boolean validateServerProof(String serverProof) {
        Intrinsics.checkNotNullParameter(serverProof, "serverProof");
        ClientSession clientSession = this.session;
        return clientSession != null ? clientSession.validateServerProof(serverProof) : false;
    }

}
