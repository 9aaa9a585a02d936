/*
 * Makes the shared-identity row of one SSH config follow an on/off choice. When sharing is on and
 * an identity is set, share posts a new row through the API adapter, but only if none is stored.
 * Otherwise it deletes the stored row, unless that row is already marked deleted. updateSharing
 * and shareProperties just call share with the same arguments.
 */
package app.hostmanager;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedSshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.SyncableModel;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing.SharedSshConfigIdentityApiAdapter;

/**
 * Shares the identity of a Ssh config with the team of its group (a shared_ssh_config_identity
 * row), or stops sharing it.
 */
public final class SshPropertiesSharer {

    private SshPropertiesSharer() {
    }

    public static void share(long configId, SshProperties properties, boolean enabled) {
        SharedSshConfigIdentityDBAdapter dbAdapter = AppComponent.getInstance().getSharedSshConfigIdentityDBAdapter();
        SharedSshConfigIdentityApiAdapter apiAdapter = AppComponent.getInstance().getSharedSshConfigIdentityApiAdapter();
        com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel stored = dbAdapter.findItemBySharedSshConfigId(configId);
        // With no properties or no identity this is null, so sharing that is switched on without
        // an identity is handled like switching it off.
        Long identityId = properties != null && properties.getIdentity() != null ? properties.getIdentity().getId() : null;
        if (enabled && identityId != null) {
            // With a row already stored nothing is posted, so a repeated call does not add a
            // second row.
            if (stored == null) {
                apiAdapter.postItem(new com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel(configId, identityId));
            }
        } else if (stored != null && stored.getStatus() != SyncableModel.STATUS_DELETED) {
            apiAdapter.deleteItem(stored);
        }
    }

    public static void updateSharing(long configId, SshProperties properties, boolean enabled) {
        share(configId, properties, enabled);
    }

    public static void shareProperties(long configId, SshProperties properties, boolean enabled) {
        share(configId, properties, enabled);
    }
}
