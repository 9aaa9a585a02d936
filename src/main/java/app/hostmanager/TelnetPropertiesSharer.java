/*
 * Keeps the shared-identity row of one Telnet config in step with the sharing switch. Sharing that
 * is on, with an identity, posts a new row through the API adapter when the database holds none.
 * Any other call deletes a stored row that is not yet marked deleted. updateSharing and
 * shareProperties forward to share unchanged.
 */
package app.hostmanager;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedTelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.SyncableModel;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing.SharedTelnetConfigIdentityApiAdapter;

/**
 * Shares the identity of a Telnet config with the team of its group (a shared_telnet_config_identity
 * row), or stops sharing it.
 */
public final class TelnetPropertiesSharer {

    private TelnetPropertiesSharer() {
    }

    public static void share(long configId, TelnetProperties properties, boolean enabled) {
        SharedTelnetConfigIdentityDBAdapter dbAdapter = AppComponent.getInstance().getSharedTelnetConfigIdentityDBAdapter();
        SharedTelnetConfigIdentityApiAdapter apiAdapter = AppComponent.getInstance().getSharedTelnetConfigIdentityApiAdapter();
        com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel stored = dbAdapter.findItemBySharedTelnetConfigId(configId);
        // The identity id is null when either properties or its identity is missing, and then the
        // enabled flag has no effect.
        Long identityId = properties != null && properties.getIdentity() != null ? properties.getIdentity().getId() : null;
        if (enabled && identityId != null) {
            // Example: enabled with identity 7 and no stored row posts (configId, 7); calling the
            // same way again posts nothing.
            if (stored == null) {
                apiAdapter.postItem(new com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel(configId, identityId));
            }
        } else if (stored != null && stored.getStatus() != SyncableModel.STATUS_DELETED) {
            apiAdapter.deleteItem(stored);
        }
    }

    public static void updateSharing(long configId, TelnetProperties properties, boolean enabled) {
        share(configId, properties, enabled);
    }

    public static void shareProperties(long configId, TelnetProperties properties, boolean enabled) {
        share(configId, properties, enabled);
    }
}
