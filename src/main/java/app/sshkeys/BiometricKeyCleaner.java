/*
 * Removes a biometric key everywhere it is recorded: the key row, the identities linked to it, and
 * the key store entry under its hardware alias. removeBiometricKey finds the first non-deleted SSH
 * key whose biometric alias matches. It then walks the identities that point to that key through
 * their biometric key id, clears the link, and saves or deletes each one through the API adapters.
 * The key row is deleted after the identities, and the key store entry is deleted last whether or
 * not a matching row was found.
 */
package app.sshkeys;

import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.IdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter;

import kotlin.jvm.internal.Intrinsics;
import logging.Logger;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.ArrayList;

/**
 * The DB adapters are used only for reading; every change made here goes through an API adapter.
 */
public final class BiometricKeyCleaner {
    private final IdentityApiAdapter identityApiAdapter;
    private final IdentityDBAdapter identityDBAdapter;
    private final KeyStore keyStore;
    private final SshConfigIdentityApiAdapter sshConfigIdentityApiAdapter;
    private final SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter;
    private final SshKeyApiAdapter sshKeyApiAdapter;
    private final SshKeyDBAdapter sshKeyDBAdapter;

    public BiometricKeyCleaner(KeyStore keyStore, SshKeyDBAdapter sshKeyDBAdapter, SshKeyApiAdapter sshKeyApiAdapter, IdentityDBAdapter identityDBAdapter, IdentityApiAdapter identityApiAdapter, SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter, SshConfigIdentityApiAdapter sshConfigIdentityApiAdapter) {
        Intrinsics.checkNotNullParameter(keyStore, "keyStore");
        Intrinsics.checkNotNullParameter(sshKeyDBAdapter, "sshKeyDBAdapter");
        Intrinsics.checkNotNullParameter(sshKeyApiAdapter, "sshKeyApiAdapter");
        Intrinsics.checkNotNullParameter(identityDBAdapter, "identityDBAdapter");
        Intrinsics.checkNotNullParameter(identityApiAdapter, "identityApiAdapter");
        Intrinsics.checkNotNullParameter(sshConfigIdentityDBAdapter, "configIdentityDBAdapter");
        Intrinsics.checkNotNullParameter(sshConfigIdentityApiAdapter, "configIdentityApiAdapter");
        this.keyStore = keyStore;
        this.sshKeyDBAdapter = sshKeyDBAdapter;
        this.sshKeyApiAdapter = sshKeyApiAdapter;
        this.identityDBAdapter = identityDBAdapter;
        this.identityApiAdapter = identityApiAdapter;
        this.sshConfigIdentityDBAdapter = sshConfigIdentityDBAdapter;
        this.sshConfigIdentityApiAdapter = sshConfigIdentityApiAdapter;
    }

    /**
     * Only the first matching key is handled; if no key matches, the database is left alone and
     * only the key store entry is removed.
     */
    public final void removeBiometricKey(String hwAlias) {
        Intrinsics.checkNotNullParameter(hwAlias, "hwAlias");
        Iterable<SshKeyDBModel> itemListWhichNotDeleted = this.sshKeyDBAdapter.getItemListWhichNotDeleted();
        Intrinsics.checkNotNullExpressionValue(itemListWhichNotDeleted, "sshKeyDBAdapter.itemListWhichNotDeleted");
        SshKeyDBModel sshKeyDBModel = null;
        for (SshKeyDBModel next : itemListWhichNotDeleted) {
            if (Intrinsics.areEqual(next.getBiometricAlias(), hwAlias)) {
                sshKeyDBModel = next;
                break;
            }
        }
        if (sshKeyDBModel != null) {
            Iterable<IdentityDBModel> identityList = this.identityDBAdapter.getItemListWhichNotDeleted();
            Intrinsics.checkNotNullExpressionValue(identityList, "identityDBAdapter.itemListWhichNotDeleted");
            ArrayList<IdentityDBModel> identities = new ArrayList<>();
            for (IdentityDBModel identity : identityList) {
                Long biometricKeyId = identity.getBiometricKeyId();
                long idInDatabase = sshKeyDBModel.getIdInDatabase();
                // Identities are matched on the key's database id, so an identity whose biometric
                // key id is null is never collected.
                if (biometricKeyId != null && biometricKeyId.longValue() == idInDatabase) {
                    identities.add(identity);
                }
            }
            for (IdentityDBModel identityDBModel : identities) {
                // The biometric link is cleared on every collected identity before it is saved or
                // deleted.
                identityDBModel.setBiometricKeyId(null);
                // Hidden identities that still carry credentials are kept
                if (!identityDBModel.isVisible()) {
                    CharSequence username = identityDBModel.getUsername();
                    Intrinsics.checkNotNullExpressionValue(username, "identity.username");
                    if (username.length() > 0) {
                        this.identityApiAdapter.putItem(identityDBModel);
                        continue;
                    }
                    CharSequence password = identityDBModel.getPassword();
                    Intrinsics.checkNotNullExpressionValue(password, "identity.password");
                    if (password.length() > 0) {
                        this.identityApiAdapter.putItem(identityDBModel);
                        continue;
                    }
                }
                // A hidden identity with neither username nor password has nothing left to keep,
                // so its SSH config links are deleted first and then the identity itself.
                if (!identityDBModel.isVisible()) {
                    for (SshConfigIdentityDBModel configIdentity : this.sshConfigIdentityDBAdapter.listItemsByIdentityId(identityDBModel.getIdInDatabase())) {
                        this.sshConfigIdentityApiAdapter.deleteItem(configIdentity);
                    }
                    this.identityApiAdapter.deleteItem(identityDBModel);
                    continue;
                }
                // Visible identities are saved with only the biometric link cleared.
                if (identityDBModel.isVisible()) {
                    this.identityApiAdapter.putItem(identityDBModel);
                }
            }
            // The key row is deleted only after every linked identity has been saved or deleted.
            this.sshKeyApiAdapter.deleteItem(sshKeyDBModel);
        }
        // Runs even when no key row matched, so a key store entry with no database row is still
        // removed; a key store failure is logged, not thrown.
        try {
            this.keyStore.deleteEntry(hwAlias);
        } catch (KeyStoreException e) {
            Logger.CrashReporter.logException(e);
        }
    }
}
