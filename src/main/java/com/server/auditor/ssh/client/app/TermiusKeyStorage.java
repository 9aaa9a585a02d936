package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import javax.crypto.SecretKey;

/**
 * The keys of the account kept in the settings store: the personal key pair (also named the
 * key-pair keys), the personal encryption key as stored encrypted, the team member key, and the
 * password keys derived at sign-in.
 */
public interface TermiusKeyStorage {
    ApiKey getApiKey();

    byte[] getPersonalPublicKey();

    void setPersonalPublicKey(byte[] key);

    byte[] getPersonalPrivateKey();

    void setPersonalPrivateKey(byte[] key);

    byte[] getKeyPairPublicKey();

    byte[] getKeyPairPrivateKey();

    byte[] getPersonalEncryptionKey();

    void setEncryptedPersonalEncryptionKey(byte[] key);

    void setEncryptedPrivateKey(String base64Key);

    String getEncryptedPrivateKey();

    byte[] getMemberPublicKey();

    void setMemberPublicKey(byte[] key);

    Integer getTeamId();

    boolean isTeamKeyPending();

    void setTeamKeyPending(boolean pending);

    boolean isTeamKeyReady();

    void setPasswordKey(SecretKey key);

    void setHmacKey(SecretKey key);

    SecretKey getPasswordKey();

    SecretKey getHmacKey();

    Integer getUserId();
}
