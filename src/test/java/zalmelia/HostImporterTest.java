/*
 * Imports two hosts into a new group with a shared tag and per-host tag names, then checks the
 * stored groups, hosts and tag links. The shared tag is saved beforehand and reused, and of the
 * per-host names only "prod" becomes a new tag.
 */
package zalmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.database.models.TagHostDBModel;
import com.server.auditor.ssh.client.models.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.data.HostRepository;

/** Job: import a list of hosts (as the cloud import does) into the database. */
@RunWith(RobolectricTestRunner.class)
public class HostImporterTest {

    @Test
    public void importedHostsAreStoredInTheGroupWithTheirTags() {
        GroupDBModel group = new GroupDBModel("AWS");
        TagDBModel cloudTag = new TagDBModel("cloud");
        // The tag is stored before the import so that it has a database id, and the final tag
        // count of two shows it is not created again.
        cloudTag.setIdInDatabase(AppComponent.getInstance().getTagDBAdapter().add(cloudTag));

        // The blank tag name next to "prod" makes no tag, as the tag count checked at the end
        // shows.
        HostImporter.importHosts(group, Collections.singletonList(cloudTag), Arrays.asList(
                new HostImportItem("10.0.0.5", "web", Arrays.asList("prod", "")),
                new HostImportItem("10.0.0.6", "db", new ArrayList<>())));

        // The group, which was not saved before the import, is stored exactly once for both hosts.
        assertEquals(1, AppComponent.getInstance().getGroupDBAdapter().getItemListWhichNotDeleted().size());
        HostRepository repository = AppComponent.getInstance().getHostRepository();
        List<Host> hosts = repository.getHosts();
        assertEquals(2, hosts.size());
        // Finds web by alias, because getHosts does not promise an order.
        Host web = hosts.get(0).getAlias().equals("web") ? hosts.get(0) : hosts.get(1);
        assertEquals("10.0.0.5", web.getHost());
        assertNotNull(web.getGroup());
        assertEquals("AWS", web.getGroup().getTitle());

        List<String> webTags = new ArrayList<>();
        for (TagHostDBModel link : AppComponent.getInstance().getTagHostDBAdapter().getItemListWhichNotDeleted()) {
            // Keeps only the tag links that point to web, so db's links are left out.
            if (link.getHostId() == web.getId()) {
                webTags.add(AppComponent.getInstance().getTagDBAdapter().getItemByLocalId(link.getTagId()).getTitle());
            }
        }
        Collections.sort(webTags);
        assertEquals(Arrays.asList("cloud", "prod"), webTags);
        assertEquals(2, AppComponent.getInstance().getTagDBAdapter().getItemListWhichNotDeleted().size());
    }
}
