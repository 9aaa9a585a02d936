/*
 * Runs the main screen's hosts section under Robolectric and walks it through creating,
 * duplicating, moving, editing and deleting hosts and creating and renaming a group. Before each
 * test, the session storage service's binder is registered for bindService and the session manager
 * is set disconnected. The navigation activity is then set up, and a PIN screen among its started
 * activities is set up before the main screen is paused and resumed. The fragment in content_frame
 * is then kept as hosts. Helpers idle the main looper and read the current fragment, type into its
 * fields, pick menu items, long-press a listed row and poll with waitFor. After each save the test
 * waits until hosts is shown again before checking the database, and after each test the manager's
 * queued intents run and it is disconnected.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.fragments.editors.host.CreateHostFragment;
import com.server.auditor.ssh.client.fragments.editors.host.EditHostFragment;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.pincode.PinScreenActivity;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import duplicate.DuplicateHostFragment;
import ui.group.CreateGroupFragment;
import ui.group.EditGroupFragment;

/** New, edited, duplicated, moved and deleted hosts, new and edited groups, from the main screen's hosts list. */
@RunWith(RobolectricTestRunner.class)
public class HostsSectionTest {

    private SshNavigationDrawerActivity activity;
    /**
     * Captured once at setup; later checks compare shown() with it by identity, so the back stack
     * must return to this same instance.
     */
    private BaseHostsFragment hosts;

    @Before
    public void openHostsSection() {
        // The service is created directly and its binder registered for its component name, so a
        // bindService call for that component receives this binder.
        SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SessionStorageService.class),
                service.onBind(new Intent()));
        // Sets the shared session manager to disconnected before the screen is set up, so it does
        // not start from a previous test's connection state.
        SessionManager.getInstance().onServiceDisconnected(null);
        ActivityController<SshNavigationDrawerActivity> controller =
                Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();
        activity = controller.get();
        // The app lock's screen, with no PIN set, unlocks and closes; the main screen resumes.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Only the PIN screen's intent is acted on; any other started intent is just dropped
            // while the queue is drained until empty.
            if (PinScreenActivity.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildActivity(PinScreenActivity.class, started).setup();
                shadowOf(Looper.getMainLooper()).idle();
                // Pause then resume brings the main screen back to the foreground after the PIN
                // screen, as on a return from it.
                controller.pause().resume();
            }
        }
        // The cast assumes the hosts section is the first content fragment; any other section
        // there throws ClassCastException.
        hosts = (BaseHostsFragment) shown();
    }

    @After
    public void forgetTheService() {
        // The launch intent the main screen queued runs now, so none is left for later tests.
        SessionManager.getInstance().performQueuedIntents();
        // Leaves the manager disconnected for the next test's setup.
        SessionManager.getInstance().onServiceDisconnected(null);
    }

    /**
     * Idles the main looper first, so pending fragment transactions are committed before
     * content_frame is read; every helper and wait goes through it.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Polls for up to 30 seconds, idling the main looper and sleeping 10 ms between checks, so
     * work posted to the main thread gets run. The condition is checked once more at the end, and
     * assertTrue fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes into a field of whichever fragment is current, so it must be called only after the
     * expected editor is shown.
     */
    private void type(int id, String text) {
        ((EditText) shown().requireView().findViewById(id)).setText(text);
    }

    private void choose(int item) {
        // Idles first, so a freshly opened fragment's menu is in place before the item is picked
        // from the activity's decor view.
        shown();
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), item);
    }

    private void save() {
        // Every editor in this test saves through the toolbar's save item.
        choose(R.id.save);
    }

    /**
     * Returns the index of the last item whose host alias or group title equals the label, or -1
     * if none. Hosts and groups share one list, so a group named like a host would match too. For
     * example, with items Prod and web copy, the label web copy gives 1.
     */
    private int position(String label) {
        int position = -1;
        for (int i = 0; i < hosts.getItems().size(); i++) {
            TypeTag item = hosts.getItems().get(i);
            // && binds tighter than ||, so each instanceof guards its own cast.
            if (item instanceof HostContainer && label.equals(((HostContainer) item).getHost().getAlias())
                    || item instanceof GroupContainer && label.equals(((GroupContainer) item).getGroup().getTitle())) {
                position = i;
            }
        }
        return position;
    }

    /** Waits for the row with this label to be shown, long-presses it and picks the action on it. */
    private void act(String label, int action) throws InterruptedException {
        // Searches hosts_list in the fragment captured at setup, so act works only while that
        // fragment is on screen.
        MainScreenConnectJobsTest.row(hosts.requireView().findViewById(R.id.hosts_list), label).performLongClick();
        choose(action);
    }

    /**
     * Reads the repository, not the screen, and sorts, so checks do not depend on list order.
     */
    private static List<String> aliases() {
        List<String> aliases = new ArrayList<>();
        for (Host host : AppComponent.getInstance().getHostRepository().getHosts()) {
            aliases.add(host.getAlias());
        }
        java.util.Collections.sort(aliases);
        return aliases;
    }

    @Test
    public void newHostAndGroupFromTheListThenDuplicateMoveAndEdit() throws InterruptedException {
        choose(R.id.hosts_action_new_host);
        assertTrue(shown() instanceof CreateHostFragment);
        // The port 2222 typed here is checked again after the host is edited.
        type(R.id.hostname_edit_text, "web.example.org");
        type(R.id.alias_edit_text, "web");
        type(R.id.ssh_port_edit_text, "2222");
        save();
        // Saving pops back to the hosts fragment; its return by identity is the sign that the save
        // finished.
        waitFor(() -> shown() == hosts);
        assertEquals(List.of("web"), aliases());

        // Duplicate: the copy keeps the settings under its own label.
        act("web", R.id.duplicate);
        assertTrue(shown() instanceof DuplicateHostFragment);
        type(R.id.alias_edit_text, "web copy");
        save();
        waitFor(() -> shown() == hosts);
        // Sorted, web comes before web copy because the shorter prefix sorts first.
        assertEquals(List.of("web", "web copy"), aliases());

        choose(R.id.hosts_action_new_group);
        assertTrue(shown() instanceof CreateGroupFragment);
        type(R.id.group_title_edit_text, "Prod");
        save();
        waitFor(() -> shown() == hosts);
        // Taken as the first not-deleted group, the only one at this point.
        GroupDBModel prod = AppComponent.getInstance().getGroupDBAdapter().getItemListWhichNotDeleted().get(0);
        assertEquals("Prod", prod.getTitle());

        // Move: the picker opens Prod and confirms it.
        act("web copy", R.id.move_to);
        // The move picker lists groups in its own hosts_list.
        GroupSelectionFragment picker = (GroupSelectionFragment) shown();
        UserScreen.tap(MainScreenConnectJobsTest.row(picker.requireView().findViewById(R.id.hosts_list), "Prod"));
        // The picker confirms with the appcompat add item, not with save.
        choose(androidx.appcompat.R.id.add);
        // The move is done once the database counts one not-deleted host under Prod's id.
        waitFor(() -> AppComponent.getInstance().getHostDBAdapter().getItemsCountWhichNotDeleted(prod.getIdInDatabase()) == 1);
        // Opens the group directly; two items are expected, with the moved host at index 1.
        hosts.openGroup(prod.getIdInDatabase());
        waitFor(() -> hosts.getItems().size() == 2);
        assertEquals("web copy", ((HostContainer) hosts.getItems().get(1)).getHost().getAlias());
        // openGroup(null) goes back to the top level, so Prod is listed for the next long-press.
        hosts.openGroup(null);

        act("Prod", R.id.hosts_action_edit);
        assertTrue(shown() instanceof EditGroupFragment);
        type(R.id.group_title_edit_text, "Production");
        save();
        waitFor(() -> shown() == hosts);
        // Looked up by the group's local id, so the rename must change the same group, not add a
        // new one.
        assertEquals("Production", AppComponent.getInstance().getGroupDBAdapter().getItemByLocalId(prod.getIdInDatabase()).getTitle());

        // Edit on a host opens it in the editor; the edit is listed, and a deleted host leaves the list.
        act("web", R.id.hosts_action_edit);
        assertTrue(shown() instanceof EditHostFragment);
        type(R.id.alias_edit_text, "web-1");
        save();
        waitFor(() -> shown() == hosts);
        // web copy sorts before web-1 because a space comes before a hyphen.
        assertEquals(List.of("web copy", "web-1"), aliases());
        // Whichever host comes first carries 2222, since the duplicate kept the original's port.
        assertEquals(Integer.valueOf(2222), AppComponent.getInstance().getHostRepository().getHosts().get(0).getSshProperties().getPort());
        act("web-1", R.id.delete);
        // Delete is checked without a wait; the repository and the fragment's items must both have
        // lost web-1.
        assertEquals(List.of("web copy"), aliases());
        assertEquals(-1, position("web-1"));
    }
}
