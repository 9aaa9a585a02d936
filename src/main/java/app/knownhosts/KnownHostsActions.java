/*
 * Forwards known-host UI events to a Listener and deletes known-host entries through the sync API
 * adapter. Both adapters are taken from the AppComponent singleton when the object is built. A
 * delete notifies the listener and then starts a full sync.
 */
package app.knownhosts;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;
import com.server.auditor.ssh.client.models.KnownHost;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.synchronization.api.adapters.KnownHostsApiAdapter;

public class KnownHostsActions {

    private KnownHostsDBAdapter dbAdapter;
    private KnownHostsApiAdapter apiAdapter;
    private final Listener listener;

    public KnownHostsActions(Listener listener) {
        this.listener = listener;
        dbAdapter = AppComponent.getInstance().getKnownHostsDBAdapter();
        apiAdapter = AppComponent.getInstance().getKnownHostsApiAdapter();
    }

    /**
     * Each local id is resolved to its database model and handed to the API adapter one at a time.
     * After the whole loop, the listener gets a single onChanged and one full sync is started. An
     * empty array still triggers both.
     */
    public void deleteByLocalIds(long[] ids) {
        for (long id: ids) {
            KnownHostsDBModel dbModel = dbAdapter.getItemByLocalId(id);
            apiAdapter.deleteItem(dbModel);
        }

        listener.onChanged();

        AppComponent.getInstance().getSyncManager().startFullSync();
    }

    public void addConnection(Connection item) {
        listener.onConnectionAdded(item);
    }

    public void addHost(KnownHost host) {
        listener.onHostAdded(host);
    }

    /**
     * Receives the callbacks fired by the methods above. KnownHostsFragment is one caller that
     * drives them.
     */
    public interface Listener {

        void onChanged();

        void onHostAdded(KnownHost host);

        void onConnectionAdded(Connection connection);
    }


}
