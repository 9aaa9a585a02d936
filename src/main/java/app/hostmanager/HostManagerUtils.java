package app.hostmanager;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;

/**
 * Host helpers around deleted items.
 */
public final class HostManagerUtils {

    private HostManagerUtils() {
    }

    /** Unlinks the identity from every SSH and Telnet config that uses it (marked deleted for sync). */
    public static void clearIdentityReferences(long identityId) {
        AppComponent component = AppComponent.getInstance();
        for (SshConfigIdentityDBModel link : component.getSshConfigIdentityDBAdapter().listItemsByIdentityId(identityId)) {
            component.getSshConfigIdentityApiAdapter().deleteItem(link);
        }
        for (TelnetConfigIdentityDBModel link : component.getTelnetConfigIdentityDBAdapter().listItemsByIdentityId(identityId)) {
            component.getTelnetConfigIdentityApiAdapter().deleteItem(link);
        }
    }
}
