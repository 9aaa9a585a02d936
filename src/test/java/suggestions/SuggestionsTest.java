/*
 * Checks that quick-connect suggestions are built from saved hosts and recent connections in the
 * database, grouped under section headers, and narrowed by a search query. The loader runs once
 * and returns previous and new suggestion lists, and the store takes both through update. texts
 * then flattens the store into strings for comparison. A host found on the network is then added
 * to the same store, and with search on, the query leaves only the matching entries.
 */
package suggestions;

import static org.junit.Assert.assertEquals;

import android.net.nsd.NsdServiceInfo;

import org.robolectric.RuntimeEnvironment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.model.Suggestion;
import app.model.SuggestionFactory;

/** Job: suggestions for quick connect (saved hosts, recent connections, hosts found on the network). */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

    /**
     * Header rows become "#" plus their title resource id, so the expected lists can use R.string
     * constants and tell headers apart from entries.
     */
    private static List<String> texts(SuggestionStore store) {
        List<String> texts = new ArrayList<>();
        for (Suggestion suggestion : store.getSuggestions()) {
            texts.add(suggestion.isHeader() ? "#" + suggestion.getHeaderTitleRes() : suggestion.getText());
        }
        return texts;
    }

    @Test
    public void suggestsRecentAndSavedRemoteHostsFilteredByTheQuery() {
        SshProperties ssh = new SshProperties();
        ssh.setUser("root");
        ssh.setPort(2222);
        AppComponent.getInstance().getGroupItem(null).addHostToDb(
                new Host("db.example.org", "db", ssh, null, null, null, false), null, new ArrayList<>());
        // This host has LocalProperties and no SSH properties, and the expected list at the first
        // assertion has no entry for it.
        AppComponent.getInstance().getGroupItem(null).addHostToDb(
                new Host("Local", "Local", null, null, new LocalProperties(), null, false), null, new ArrayList<>());
        ActiveConnection recent = new ActiveConnection("10.1.1.1");
        recent.setSshProperties(new SshProperties());
        AppComponent.getInstance().getLastConnectionDBAdapter().add(new LastConnectionDbModel(recent));

        // loadInBackground is called directly on the test thread, so the result is ready on the
        // next line.
        SuggestionsLoader.SuggestionsResult result =
                new SuggestionsLoader(RuntimeEnvironment.getApplication()).loadInBackground();
        SuggestionStore store = new SuggestionStore();
        store.update(result.getPreviousSuggestions(), result.getNewSuggestions());

        // Recent connections come before saved hosts, and the saved host's text takes its user and
        // port from its SshProperties (root, 2222).
        assertEquals(List.of("#" + R.string.recent_connections, "ssh 10.1.1.1 -p 22",
                "#" + R.string.section_header_hosts, "ssh root@db.example.org -p 2222"), texts(store));

        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("nas");
        found.setPort(22);
        // The network service is filed under the same hosts header resource as the saved hosts.
        store.add(SuggestionFactory.fromService(found, R.string.section_header_hosts));
        store.setSearchActive(true);
        // The upper-case query still matches the service named "nas", while the headers and the
        // other entries drop out.
        store.filterByQuery("NAS");
        assertEquals(List.of("ssh nas -p 22"), texts(store));
    }
}
