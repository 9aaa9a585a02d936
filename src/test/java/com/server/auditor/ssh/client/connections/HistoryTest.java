/*
 * Checks the history loader's ordering and its handling of deletions. Three connection records are
 * written straight through the last-connection adapter, each with its own creation time, and one
 * is then deleted. The deleted record has the latest time of the three, so a list that kept it
 * would start with it. The remaining two must come back in time order, "second" before "first",
 * even though "second" was inserted last. The port and user must survive from the stored
 * properties.
 */
package com.server.auditor.ssh.client.connections;

import static org.junit.Assert.assertEquals;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.adapters.LastConnectionDBAdapter;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.UsedHost;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.history.HistoryLoader;

/** The connection history list: the records written after connecting, newest first. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Wraps a Host in an ActiveConnection so that the stored model carries alias, address, port,
     * the fixed user and the creation-time string. That string decides the order of the list.
     */
    private static LastConnectionDbModel record(String alias, String host, int port, String createdAt) {
        SshProperties properties = new SshProperties();
        properties.setPort(port);
        properties.setUser("tester");
        ActiveConnection connection = new ActiveConnection(new Host(host, alias, properties));
        connection.setCreatedAt(createdAt);
        return new LastConnectionDbModel(connection);
    }

    @Test
    public void historyListsConnectionsNewestFirstAndDropsDeleted() {
        LastConnectionDBAdapter adapter = AppComponent.getInstance().getLastConnectionDBAdapter();
        adapter.add(record("first", "alpha.example", 22, "2026-12-17 04:00:00"));
        // The id is kept so that this record, the newest by time, can be removed below.
        long deletedId = adapter.add(record("gone", "gamma.example", 2222, "2026-12-17 06:00:00"));
        // Added last but timed between the other two, so the list's order cannot simply be
        // insertion order.
        adapter.add(record("second", "beta.example", 2200, "2026-12-17 05:00:00"));
        adapter.removeItemByLocalId(deletedId);

        // The loader is called directly on the test thread, without a loader manager.
        List<UsedHost> history = new HistoryLoader(RuntimeEnvironment.getApplication()).loadInBackground();

        // Three added minus one deleted leaves two.
        assertEquals(2, history.size());
        assertEquals("second", history.get(0).getAlias());
        assertEquals("beta.example", history.get(0).getHost());
        assertEquals(Integer.valueOf(2200), history.get(0).getSafeSshProperties().getPort());
        assertEquals("tester", history.get(0).getSafeSshProperties().getUser());
        assertEquals("first", history.get(1).getAlias());
    }
}
