/*
 * Decrypts a synced host record through the shared Encryptor into a HostFullData object, and fails
 * rather than returning null.
 */
package sync.decrypt;

import app.crypto.Encryptor;

import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData;

import kotlin.jvm.internal.Intrinsics;

public final class HostDecryptor {
    private final Encryptor encryptor;

    public HostDecryptor(Encryptor encryptByAnnotation) {
        // Rejects a null encryptor when the decryptor is built rather than on first use.
        Intrinsics.checkNotNullParameter(encryptByAnnotation, "encryptByAnnotation");
        this.encryptor = encryptByAnnotation;
    }

    public final HostFullData decryptHost(HostFullData hostFullData) throws NullPointerException, IllegalAccessException {
        HostFullData decryptedHost = this.encryptor.decrypt(hostFullData, HostFullData.class);
        // Throws if decrypt returned null; any exception that decrypt throws itself passes on to
        // the caller.
        Intrinsics.checkNotNullExpressionValue(decryptedHost, "encryptByAnnotation.decr\u2026HostFullData::class.java)");
        return decryptedHost;
    }
}
