/*
 * Robolectric tests that open the main screen, long-press a group row in its hosts list and pick
 * an action from the selection bar. Each test builds a small group tree through the group API
 * adapter, then checks both the database and the fragment's item list. openHosts sets main and
 * hosts, and pick and listed read them, so it must run first in each test. After each test, the
 * shared SessionManager and NewConnectionFlowQueue singletons are flushed and reset.
 */
package sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.connections.Await;
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.navigation.MainScreenJobsTest;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.BaseHostsFragment;
import app.database.GroupContainer;
import app.database.TypeTag;

/** Jobs: delete or move the groups picked in the hosts list of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HostsControllerTest {

    /**
     * A single application component, shared by every test and by the screen under test.
     */
    private final AppComponent component = AppComponent.getInstance();
    /**
     * Stays null until openHosts runs, so pick throws if called earlier.
     */
    private SshNavigationDrawerActivity main;
    private BaseHostsFragment hosts;

    @After
    public void forgetTheService() {
        // Runs any queued intents first, and then disconnects the service and cancels pending
        // connection flows, so the next test starts without them.
        SessionManager.getInstance().performQueuedIntents();
        SessionManager.getInstance().onServiceDisconnected(null);
        NewConnectionFlowQueue.INSTANCE.onCancelAll();
    }

    /** The main screen's hosts list. */
    private RecyclerView openHosts() {
        main = MainScreenJobsTest.open(new Intent()).get();
        // Throws ClassCastException if the content frame holds anything other than a
        // BaseHostsFragment.
        hosts = (BaseHostsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return hosts.requireView().findViewById(R.id.hosts_list);
    }

    /** Long-presses the group's row and picks the selection bar's item. */
    private void pick(RecyclerView list, String title, int action) throws InterruptedException {
        // The long-press starts selection mode, and choose then taps the bar item with the given
        // id somewhere in the window's views.
        MainScreenConnectJobsTest.row(list, title).performLongClick();
        TerminalTabsTest.choose(main.getWindow().getDecorView(), action);
    }

    /** Whether the shown list has a row for this group. */
    private boolean listed(String title) {
        // Reads the fragment's current items, not the RecyclerView's rows, so it counts groups
        // that are scrolled out of view too.
        for (TypeTag item : hosts.getItems()) {
            if (item instanceof GroupContainer && title.equals(((GroupContainer) item).getGroup().getTitle())) return true;
        }
        return false;
    }

    private GroupDBModel addGroup(String title, GroupDBModel parent) {
        GroupDBModel group = new GroupDBModel(title);
        // A null parent makes a top-level group, and a parent must be added first so that its
        // database id is already set.
        group.setParentGroupId(parent == null ? null : parent.getIdInDatabase());
        // Keeps the id that postItem returns, so later groups can point to it and lookups by local
        // id work.
        group.setIdInDatabase(component.getGroupApiAdapter().postItem(group));
        return group;
    }

    private List<String> groupTitles() {
        List<String> titles = new ArrayList<>();
        for (GroupDBModel group : component.getGroupDBAdapter().getItemListWhichNotDeleted()) {
            titles.add(group.getTitle());
        }
        // Sorted so that the assertions don't depend on the adapter's order.
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void deletedGroupsTakeTheirSubgroupsAndHostsAlong() throws InterruptedException {
        GroupDBModel prod = addGroup("Prod", null);
        GroupDBModel web = addGroup("Web", prod);
        addGroup("Other", null);
        // addHostToDb returns the new host's local id, used below to look the host up again.
        long hostId = component.getGroupItem(null).addHostToDb(
                new Host("example.org", "web-1", new SshProperties(), null, null, web, true),
                new ChainingHost(), Collections.emptyList());

        pick(openHosts(), "Prod", R.id.delete);

        // Web is gone along with Prod, though only Prod was picked.
        assertEquals(Collections.singletonList("Other"), groupTitles());
        // The host is still found by its local id, but its status is now 2.
        assertEquals(2, component.getHostDBAdapter().getItemByLocalId(hostId).getStatus());
        // The shown list is polled until Prod is gone and Other remains.
        assertTrue(Await.until(() -> !listed("Prod") && listed("Other")));
    }

    @Test
    public void movedGroupGoesUnderThePickedGroup() throws InterruptedException {
        GroupDBModel prod = addGroup("Prod", null);
        GroupDBModel web = addGroup("Web", prod);
        addGroup("Inner", web);
        GroupDBModel other = addGroup("Other", null);

        RecyclerView list = openHosts();
        // Opening Prod first shows its subgroup Web, so Web's row can be long-pressed.
        UserScreen.tap(MainScreenConnectJobsTest.row(list, "Prod"));
        pick(list, "Web", R.id.move_to);

        // neither the group itself, what it holds, nor where it is now are offered
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, choices.getAdapter().getCount());
        // Groups come first and the "No group" choice comes last, so index 0 is Other.
        assertEquals("Other", choices.getAdapter().getItem(0));
        assertEquals("No group", choices.getAdapter().getItem(1));
        choices.performItemClick(null, 0, 0);

        // Web's stored parent is now Other, compared as Long because the parent id is a boxed
        // value.
        assertEquals(Long.valueOf(other.getIdInDatabase()),
                component.getGroupDBAdapter().getItemByLocalId(web.getIdInDatabase()).getParentGroupId());
        // Web leaves the list of Prod's contents that is still on screen.
        assertTrue(Await.until(() -> !listed("Web")));
    }
}
