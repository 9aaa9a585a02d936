package app.repo;

import com.valmenex.termius.libtermius.srp.ClientSession;

import app.crypto.HashUtils;

import hk.r_2;

import java.nio.charset.Charset;

import qk.d_2;

/**
 * Holds at most one configured SRP client session. Before a successful configure, or after
 * dispose, every call returns false, an empty string or an empty array instead of throwing.
 */
public final class SrpClient {

    private ClientSession session;
    private int lastErrorCode;
    private String lastErrorMessage = "";

    /**
     * Can be called more than once; once the session is cleared, later calls only reset the field
     * again.
     */
    public final void dispose() {
        ClientSession clientSession = this.session;
        if (clientSession != null) {
            clientSession.dispose();
        }
        this.session = null;
    }

    /**
     * The password is hashed with HashUtils and turned back into a string with the same charset.
     * On failure the error code and message are stored, the new session is disposed, and any
     * earlier session stays in place.
     */
    public final boolean configure(String identifier, byte[] encodedPassword, byte[] salt) {
        r_2.f(identifier, "identifier");
        r_2.f(encodedPassword, "encodedPassword");
        r_2.f(salt, "salt");
        ClientSession clientSession = new ClientSession();
        Charset charset = d_2.b;
        byte[] hashedPassword = HashUtils.hashPassword(new String(encodedPassword, charset));
        r_2.e(hashedPassword, "password");
        boolean result = clientSession.configure(identifier, new String(hashedPassword, charset), salt, 1);
        if (result) {
            this.session = clientSession;
        } else {
            this.lastErrorCode = clientSession.getLastErrorCode();
            String lastErrorMessage = clientSession.getLastErrorMessage();
            r_2.e(lastErrorMessage, "session.lastErrorMessage");
            this.lastErrorMessage = lastErrorMessage;
            clientSession.dispose();
        }
        return result;
    }

    public final boolean agreeServerPublicValue(String publicData) {
        r_2.f(publicData, "publicData");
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

    /**
     * Returns an empty array, never null, when there is no session or the session gives back null.
     */
    public final byte[] getSaltedSecretKey(byte[] salt) {
        byte[] saltedSecretKey;
        r_2.f(salt, "salt");
        ClientSession clientSession = this.session;
        return (clientSession == null || (saltedSecretKey = clientSession.getSaltedSecretKey(salt)) == null) ? new byte[0] : saltedSecretKey;
    }

    public final boolean validateServerProof(String serverProof) {
        r_2.f(serverProof, "serverProof");
        ClientSession clientSession = this.session;
        return clientSession != null ? clientSession.validateServerProof(serverProof) : false;
    }

}
