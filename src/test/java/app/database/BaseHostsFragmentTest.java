/*
 * Fills the database with one group and three hosts, opens the main screen and reads the host list
 * as plain labels to check sections, search, sort order, and moving into a group and back. The
 * labels come from the fragment's item list, where headers, groups and hosts are separate
 * container types. Saving the hosts a second apart gives the date sort a known order.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.navigation.MainScreenJobsTest;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.hostmanager.GroupItem;

/** Job: see the hosts and groups list, open a group, search and sort it. */
@RunWith(RobolectricTestRunner.class)
public class BaseHostsFragmentTest {

    /**
     * Writer used for every host save below; it is fetched once, when the test instance is
     * created.
     */
    private final GroupItem writer = AppComponent.getInstance().getGroupItem(null);

    /**
     * Runs the session manager's queued intents and then reports its service disconnected, so the
     * process-wide manager has no service when the next test starts.
     */
    @After
    public void forgetTheService() {
        SessionManager.getInstance().performQueuedIntents();
        SessionManager.getInstance().onServiceDisconnected(null);
    }

    /**
     * Builds a host addressed as the alias under a fixed domain, in the given group, or in none
     * for null.
     */
    private static Host host(String alias, GroupDBModel group) {
        return new Host(alias + ".example.org", alias, new SshProperties(), null, null, group, false);
    }

    /**
     * Headers get a '#' prefix and groups show their title; any other item is cast to a host
     * container and shown by its alias.
     */
    private static List<String> labels(BaseHostsFragment fragment) {
        List<String> labels = new ArrayList<>();
        for (TypeTag item : fragment.getItems()) {
            if (item instanceof HeaderContainer) {
                labels.add("#" + ((HeaderContainer) item).getHeader());
            } else if (item instanceof GroupContainer) {
                labels.add(((GroupContainer) item).getGroup().getTitle());
            } else {
                labels.add(((HostContainer) item).getHost().getAlias());
            }
        }
        return labels;
    }

    @Test
    public void listsGroupsAndHostsAndOpensSearchesAndSortsThem() throws InterruptedException {
        GroupDBModel servers = new GroupDBModel("Servers");
        // The group keeps the local id that the API adapter's post returns, and gamma is placed in
        // the group by that id.
        servers.setIdInDatabase(AppComponent.getInstance().getGroupApiAdapter().postItem(servers));
        // Made a second apart (dates are kept to the second); the newest is edited after, as the editor saves it.
        writer.addHostToDb(host("beta", null), null, new ArrayList<>());
        Thread.sleep(1100);
        writer.addHostToDb(host("gamma", servers), null, new ArrayList<>());
        Thread.sleep(1100);
        long alpha = writer.addHostToDb(host("alpha", null), null, new ArrayList<>());
        writer.updateHostInDb(alpha, host("alpha", null), null, new ArrayList<>());

        SshNavigationDrawerActivity activity = MainScreenJobsTest.open(new Intent()).get();
        BaseHostsFragment fragment = (BaseHostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        // The top level lists the groups and every host, by name.
        assertEquals(List.of("#Groups", "Servers", "#Hosts", "alpha", "beta", "gamma"), labels(fragment));

        // Search filters groups and hosts by the typed text.
        ((EditText) fragment.requireView().findViewById(R.id.hosts_search)).setText("ET");
        // Matching ignores case: 'ET' finds only beta, and the Groups header is dropped because no
        // group matches.
        assertEquals(List.of("#Hosts", "beta"), labels(fragment));
        ((EditText) fragment.requireView().findViewById(R.id.hosts_search)).setText("");

        // Sorted by date from the menu's sort item, the newest host comes first; by name again after.
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.sort_type);
        // Item 1 sorts by date. Beta, gamma and alpha were saved in that order, so alpha is newest
        // and comes first, and beta is last.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(List.of("#Groups", "Servers", "#Hosts", "alpha", "gamma", "beta"), labels(fragment));
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.sort_type);
        // Item 0 brings back the name order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(List.of("#Groups", "Servers", "#Hosts", "alpha", "beta", "gamma"), labels(fragment));

        // Tapping the group opens it; back goes up to the top level.
        UserScreen.tap(MainScreenConnectJobsTest.row(fragment.requireView().findViewById(R.id.hosts_list), "Servers"));
        // Inside Servers only gamma shows, and there is no Groups header because Servers holds no
        // subgroups.
        assertEquals(List.of("#Hosts", "gamma"), labels(fragment));
        // Inside a group, back returns false and leaves the six top-level rows; at the top level
        // it returns true.
        assertFalse(fragment.handleBackPressed());
        assertEquals(6, fragment.getItems().size());
        assertTrue(fragment.handleBackPressed());
    }
}
