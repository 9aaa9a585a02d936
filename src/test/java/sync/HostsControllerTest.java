package sync;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs: delete or move the groups picked in the hosts list of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HostsControllerTest {

    private final AppComponent component = AppComponent.getInstance();
    private final List<Long> refreshed = new ArrayList<>();
    private final HostsController controller = new HostsController(
            Robolectric.buildActivity(AppCompatActivity.class).setup().get(), refreshed::add,
            component.getSyncServiceHelper());

    private GroupDBModel addGroup(String title, GroupDBModel parent) {
        GroupDBModel group = new GroupDBModel(title);
        group.setParentGroupId(parent == null ? null : parent.getIdInDatabase());
        group.setIdInDatabase(component.getGroupApiAdapter().postItem(group));
        return group;
    }

    private List<String> groupTitles() {
        List<String> titles = new ArrayList<>();
        for (GroupDBModel group : component.getGroupDBAdapter().getItemListWhichNotDeleted()) {
            titles.add(group.getTitle());
        }
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void deletedGroupsTakeTheirSubgroupsAndHostsAlong() {
        GroupDBModel prod = addGroup("Prod", null);
        GroupDBModel web = addGroup("Web", prod);
        addGroup("Other", null);
        long hostId = component.getGroupItem(null).addHostToDb(
                new Host("example.org", "web-1", new SshProperties(), null, null, web, true),
                new ChainingHost(), Collections.emptyList());

        controller.onGroupsSelected(Collections.singletonList(prod), null, false);

        assertEquals(Collections.singletonList("Other"), groupTitles());
        assertEquals(2, component.getHostDBAdapter().getItemByLocalId(hostId).getStatus());
        assertEquals(Collections.singletonList((Long) null), refreshed);
    }

    @Test
    public void movedGroupGoesUnderThePickedGroup() {
        GroupDBModel prod = addGroup("Prod", null);
        GroupDBModel web = addGroup("Web", prod);
        addGroup("Inner", web);
        GroupDBModel other = addGroup("Other", null);

        controller.onGroupsSelected(Collections.singletonList(web), prod.getIdInDatabase(), true);

        // neither the group itself, what it holds, nor where it is now are offered
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, choices.getAdapter().getCount());
        assertEquals("Other", choices.getAdapter().getItem(0));
        assertEquals("No group", choices.getAdapter().getItem(1));
        choices.performItemClick(null, 0, 0);

        assertEquals(Long.valueOf(other.getIdInDatabase()),
                component.getGroupDBAdapter().getItemByLocalId(web.getIdInDatabase()).getParentGroupId());
        assertEquals(Collections.singletonList((Long) null), refreshed);
    }
}
