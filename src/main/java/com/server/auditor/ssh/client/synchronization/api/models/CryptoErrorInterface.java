package com.server.auditor.ssh.client.synchronization.api.models;

/** A record read from the server; its remote id names it when decrypting it fails. */
public interface CryptoErrorInterface {
    int getId();
}
