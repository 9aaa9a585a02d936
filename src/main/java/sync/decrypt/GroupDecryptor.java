/*
 * Decrypts a synced group record by asking the shared Encryptor to decrypt it into a GroupFullData
 * object, and treats a null result as an error.
 */
package sync.decrypt;

import app.crypto.Encryptor;

import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData;

import kotlin.jvm.internal.Intrinsics;

/**
 * Lets coroutine callers decrypt a group through the encryptor; the result is returned directly,
 * without suspending.
 */
public final class GroupDecryptor {
    private final Encryptor encryptor;

    public GroupDecryptor(Encryptor encryptByAnnotation) {
        // Fails with an exception at construction if the encryptor is null.
        Intrinsics.checkNotNullParameter(encryptByAnnotation, "encryptByAnnotation");
        this.encryptor = encryptByAnnotation;
    }

    public final GroupFullData decryptGroup(GroupFullData groupFullData) throws NullPointerException, IllegalAccessException {
        GroupFullData decryptedGroup = this.encryptor.decrypt(groupFullData, GroupFullData.class);
        // A null result from decrypt throws here, so callers receive either a GroupFullData or an
        // exception, never null.
        Intrinsics.checkNotNullExpressionValue(decryptedGroup, "encryptByAnnotation.decr\u2026roupFullData::class.java)");
        return decryptedGroup;
    }
}
