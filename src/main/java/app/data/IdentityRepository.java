/*
 * Reads identities from IdentityDBAdapter and attaches the SSH key each one refers to from
 * SshKeyDBAdapter, building Identity objects. getIdentity looks up one identity and its key by
 * local id. getIdentities handles the non-deleted, visible identities and matches their keys
 * against one list of non-deleted keys, loaded once for the whole call.
 */
package app.data;

import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.Identity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class IdentityRepository {
    private final IdentityDBAdapter identityDBAdapter;
    private final SshKeyDBAdapter sshKeyDBAdapter;

    public IdentityRepository(IdentityDBAdapter identityDBAdapter, SshKeyDBAdapter sshKeyDBAdapter) {
        Intrinsics.checkNotNullParameter(identityDBAdapter, "identityDBAdapter");
        Intrinsics.checkNotNullParameter(sshKeyDBAdapter, "sshKeyDBAdapter");
        this.identityDBAdapter = identityDBAdapter;
        this.sshKeyDBAdapter = sshKeyDBAdapter;
    }

    /**
     * Returns null when no identity has this local id.
     */
    public final Identity getIdentity(long localId) {
        Identity result;
        IdentityDBModel identityDBModel = this.identityDBAdapter.getItemByLocalId(localId);
        if (identityDBModel == null) {
            result = null;
        } else {
            Long biometricKeyId = identityDBModel.getBiometricKeyId();
            Long sshKeyId = identityDBModel.getSshKeyId();
            SshKeyDBModel sshKeyModelObject = null;
            // A biometric key id takes precedence: when both ids are set only the biometric key is
            // loaded, and with neither set the identity gets no key.
            if (biometricKeyId != null) {
                sshKeyModelObject = this.sshKeyDBAdapter.getItemByLocalId(biometricKeyId.longValue());
            } else if (sshKeyId != null) {
                sshKeyModelObject = this.sshKeyDBAdapter.getItemByLocalId(sshKeyId.longValue());
            }
            // Visibility comes from the stored row, and the shared flag is copied separately
            // through setShared.
            Identity identity = new Identity(identityDBModel.getTitle(), identityDBModel.getUsername(), identityDBModel.getPassword(), sshKeyModelObject, identityDBModel.getIdInDatabase(), identityDBModel.isVisible());
            // isShared returns a boxed Boolean that is unboxed on the next line, so a null value
            // would throw there.
            Boolean shared = identityDBModel.isShared();
            identity.setShared(shared.booleanValue());
            result = identity;
        }
        return result;
    }

    public final List<Identity> getIdentities() {
        ArrayList<Identity> identities = new ArrayList<>();
        Iterable<IdentityDBModel> itemListWhichNotDeleted = identityDBAdapter.getItemListWhichNotDeleted();
        Intrinsics.checkNotNullExpressionValue(itemListWhichNotDeleted, "identityDBAdapter.itemListWhichNotDeleted");
        ArrayList<IdentityDBModel> identitiesFiltered = new ArrayList<>();
        for (IdentityDBModel identityModel : itemListWhichNotDeleted) {
            // Hidden identities are dropped before key matching.
            if (identityModel.isVisible()) {
                identitiesFiltered.add(identityModel);
            }
        }
        // Keys are fetched once and scanned for each identity, so the work grows with the number
        // of identities times the number of keys.
        Iterable<SshKeyDBModel> sshKeys = sshKeyDBAdapter.getItemListWhichNotDeleted();
        for (IdentityDBModel identityDBModel : identitiesFiltered) {
            Long keyId = identityDBModel.getBiometricKeyId();
            Long sshKeyId = identityDBModel.getSshKeyId();
            Intrinsics.checkNotNullExpressionValue(sshKeys, "sshKeys");
            SshKeyDBModel sshKeyModel = null;

            // The first key matching either the biometric key id or the SSH key id is used
            for (SshKeyDBModel sshKeyModelInList : sshKeys) {
                boolean hasKey = false;

                long idInDatabase = sshKeyModelInList.getIdInDatabase();
                // A key matches if its id equals either the biometric id or the SSH key id;
                // because the scan stops at the first match in list order, when both ids are set
                // the key that comes earlier in the list is used.
                if (keyId != null && idInDatabase == keyId) {
                    hasKey = true;
                } else {
                    long idInDatabase2 = sshKeyModelInList.getIdInDatabase();
                    if (sshKeyId != null && idInDatabase2 == sshKeyId) {
                        hasKey = true;
                    }
                }

                if (hasKey) {
                    sshKeyModel = sshKeyModelInList;
                    break;
                }
            }

            // Visibility is passed as true because only visible rows reach this point; an identity
            // whose key is not in the list gets a null key.
            identities.add(new Identity(identityDBModel.getTitle(), identityDBModel.getUsername(), identityDBModel.getPassword(), sshKeyModel, identityDBModel.getIdInDatabase(), true));
        }
        return identities;
    }
}
