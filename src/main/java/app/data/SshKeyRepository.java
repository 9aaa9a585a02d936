/*
 * Provides SSH key data: the list of stored keys with a certificate flag, lookup of one key by
 * local id, and sending a key model through SshKeyApiAdapter. Whether a key has certificates is
 * found by querying SshCertificateDBAdapter once per key. The suspend-style methods run
 * synchronously and ignore their continuation.
 */
package app.data;

import com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter;

import java.util.List;

import keymanager.SshKeyItem;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class SshKeyRepository {
    private final SshKeyApiAdapter sshKeyApiAdapter;
    private final SshKeyDBAdapter sshKeyDBAdapter;
    private final SshCertificateDBAdapter sshCertificateDBAdapter;

    public SshKeyRepository(SshKeyDBAdapter sshKeyDBAdapter, SshKeyApiAdapter sshKeyApiAdapter, SshCertificateDBAdapter sshCertificateDBAdapter) {
        Intrinsics.checkNotNullParameter(sshKeyDBAdapter, "sshKeyDBAdapter");
        Intrinsics.checkNotNullParameter(sshKeyApiAdapter, "sshKeyApiAdapter");
        Intrinsics.checkNotNullParameter(sshCertificateDBAdapter, "sshCertificateDBAdapter");
        this.sshKeyDBAdapter = sshKeyDBAdapter;
        this.sshKeyApiAdapter = sshKeyApiAdapter;
        this.sshCertificateDBAdapter = sshCertificateDBAdapter;
    }

    public final Object getSshKeysWithCertificateFlag(Continuation<? super List<? extends SshKeyItem>> continuation) {
        List allSshKeys = this.sshKeyDBAdapter.getStorageKeysItemListView();
        for (Object item : allSshKeys) {
            SshKeyItem sshKeyItem = (SshKeyItem) item;
            // The item's selected flag is reused to mean the key has at least one certificate; for
            // example a key with two certificates is marked true and one with none false. Items
            // are changed in place, and each key costs one certificate query.
            sshKeyItem.setSelected(!this.sshCertificateDBAdapter.getCertificatesBySshKeyId(sshKeyItem.getDatabaseId()).isEmpty());
        }
        Intrinsics.checkNotNullExpressionValue(allSshKeys, "allSshKeys");
        return allSshKeys;
    }

    public final Object postSshKey(SshKeyDBModel sshKeyDBModel, Continuation<? super Unit> continuation) {
        // Hands the model to the API adapter's putItem and returns Unit; nothing is written to the
        // local database here.
        this.sshKeyApiAdapter.putItem(sshKeyDBModel);
        return Unit.INSTANCE;
    }

    public final Object getSshKeyByLocalId(long localId, Continuation<? super SshKeyDBModel> continuation) {
        // The adapter's result is returned unchecked, so it may be null.
        return this.sshKeyDBAdapter.getItemByLocalId(localId);
    }
}
