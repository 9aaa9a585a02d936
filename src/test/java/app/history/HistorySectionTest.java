/*
 * Exercises the main screen's History section against connections to loopback ports. Before each
 * test a free loopback port is found and closed so nothing listens there, and the shared SSH
 * properties get that port and the user tester. A session storage service is created and connected
 * to the session manager, and after each test all terminal sessions are disconnected and queued
 * connection flows cancelled. Connections start through the terminal connection manager, quick
 * connect or History's own menu. Each attempt adds a record in the last-connection adapter, which
 * the tests count with Await.until, and screens are reached by building the navigation activity or
 * through the drawer.
 */
package app.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.connections.Await;
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest;
import com.server.auditor.ssh.client.connections.TerminalSettingsTest;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.database.adapters.LastConnectionDBAdapter;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.navigation.MainScreenJobsTest;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

/** The history section of the main screen lists, opens details, reconnects and deletes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HistorySectionTest {

    private final String address = InetAddress.getLoopbackAddress().getHostAddress();
    /**
     * One properties object shared by every SSH host the tests create, so they all carry the same
     * port and user.
     */
    private final SshProperties properties = new SshProperties();
    private int port;
    private SessionStorageService service;

    /** The user "tester" at a loopback port where nothing listens; the session service is bound. */
    @Before
    public void closedPortAndService() throws Exception {
        // Port 0 asks the system for a free port; the socket closes right after the port is read,
        // so connection attempts to it are refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        properties.setPort(port);
        properties.setUser("tester");
        service = Robolectric.buildService(SessionStorageService.class).create().get();
        // Connects the manager directly with the service's binder; the first test also registers
        // that binder for the activity's bindService.
        SessionManager.getInstance().onServiceConnected(null, service.onBind(new Intent()));
    }

    @After
    public void closeSessions() {
        // Ends sessions left open, such as the Telnet ones that never close, so they do not carry
        // into later tests.
        SessionManager.getInstance().disconnectAllTerminalSessions();
        NewConnectionFlowQueue.INSTANCE.onCancelAll();
    }

    @Test(timeout = 120000)
    public void listsOpensDetailsReconnectsAndDeletes() throws Exception {
        // An attempt to reach a host where nothing listens is kept in the history too.
        TerminalConnectionManager.enqueueStartTerminalSession(new Host(address, "old box", properties));
        LastConnectionDBAdapter records = AppComponent.getInstance().getLastConnectionDBAdapter();
        // One record and no open session means the failed attempt was recorded and its session
        // closed.
        assertTrue(Await.until(() -> records.getItemListWhichNotDeleted().size() == 1 && SessionManager.getInstance().getTerminalSessionIds().isEmpty()));

        // Registers the binder so the activity's bindService reaches this same service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SessionStorageService.class),
                service.onBind(new Intent()));
        // Stores History as the last opened section, so the activity built next opens on it and
        // the cast below holds.
        AppSettings.getInstance().getKeyValueRepository().edit().putString("LastOpenedFragment", "History").apply();
        ActivityController<SshNavigationDrawerActivity> screen = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();
        SshNavigationDrawerActivity activity = screen.get();
        HistoryFragment history = (HistoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView list = history.requireView().findViewById(R.id.recycler_view);
        // A date header, then the connection.
        assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 2));

        // A tap opens the connection's details.
        UserScreen.layOut(list);
        // Position 1 is the connection row, after the date header at 0.
        UserScreen.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clickable_layout));
        assertTrue(Await.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ConnectionInfoFragment));
        Fragment details = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(address, UserScreen.read(details.requireView().findViewById(R.id.host_address_value)));
        assertEquals("tester", UserScreen.read(details.requireView().findViewById(R.id.username_value)));
        // Popping the back stack returns to the history fragment, whose list is looked up again as
        // shown.
        activity.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView shown = history.requireView().findViewById(R.id.recycler_view);

        // Connect from the selection menu starts a terminal session to the same host, port and user.
        UserScreen.layOut(shown);
        // A long press opens the selection menu, where Connect is then chosen.
        shown.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clickable_layout).performLongClick();
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.connect);

        // This attempt is listed too, to the same host, port and user. Delete from the selection menu removes a row.
        assertTrue(Await.until(() -> records.getItemListWhichNotDeleted().size() == 2 && shown.getAdapter().getItemCount() >= 3));
        // Every record must hold the same address, port and user, so the reconnect reused the
        // first connection's target.
        for (LastConnectionDbModel record : records.getItemListWhichNotDeleted()) {
            assertEquals(address, record.getHost());
            assertEquals(Integer.valueOf(port), record.getPort());
            assertEquals("tester", record.getUserName());
        }
        UserScreen.layOut(shown);
        // Laid out again before the second long press, since the list has changed.
        shown.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clickable_layout).performLongClick();
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.delete);
        assertTrue(Await.until(() -> records.getItemListWhichNotDeleted().size() == 1));
        // Destroys the activity so it does not outlive the test.
        screen.pause().stop().destroy();
    }

    /** A tap on the drawer's shown row of the item. */
    public static void openSection(SshNavigationDrawerActivity activity, int item) throws InterruptedException {
        // Delegates to TerminalSettingsTest with the drawer's nav_view as the menu.
        TerminalSettingsTest.openSection(activity, R.id.nav_view, item);
    }

    /** After a quick connect, History lists it and the hosts connected to before. */
    @Test(timeout = 120000)
    public void quickConnectIsListedWithTheEarlierHosts() throws Exception {
        LastConnectionDBAdapter records = AppComponent.getInstance().getLastConnectionDBAdapter();
        // Connects each host in turn and waits for one new record before the next, so old box is
        // recorded first.
        for (String alias : new String[] {"old box", "new box"}) {
            int before = records.getItemListWhichNotDeleted().size();
            TerminalConnectionManager.enqueueStartTerminalSession(new Host(address, alias, properties));
            assertTrue(Await.until(() -> records.getItemListWhichNotDeleted().size() == before + 1));
        }
        // Opens the main screen with an empty intent through another test's helper.
        SshNavigationDrawerActivity activity = MainScreenJobsTest.open(new Intent()).get();

        openSection(activity, R.id.terminals_nav_item);
        Fragment terminals = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        UserScreen.tap(terminals.requireView().findViewById(R.id.quick_connect_layout));
        // After the tap, content_frame holds the quick-connect screen, read again for its field.
        View quickConnect = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView();
        ((EditText) quickConnect.findViewById(R.id.quick_connect_edit_text)).setText("ssh tester@" + address + " -p " + port);
        // Connect's word, blue once an address is typed, is not drawn on a fill of its colour
        MaterialButton connect = quickConnect.findViewById(R.id.buttonConnect);
        // Reads the fill colour for the button's current drawable state, with 0 as the fallback
        // when no state matches, and compares it with the text colour.
        assertNotEquals(connect.getBackgroundTintList().getColorForState(connect.getDrawableState(), 0), connect.getCurrentTextColor());
        UserScreen.tap(connect);
        // The quick connect adds the third record, after the two earlier hosts.
        assertTrue(Await.until(() -> records.getItemListWhichNotDeleted().size() == 3));

        openSection(activity, R.id.histories_nav_item);
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView().findViewById(R.id.recycler_view);
        MainScreenConnectJobsTest.row(list, "old box");
        MainScreenConnectJobsTest.row(list, "new box");
        MainScreenConnectJobsTest.row(list, "tester@" + address + ":" + port);
    }

    /**
     * After a quick connect and its reconnect from History, a tap on the saved
     * host whose id is the record's connects that host (not the reconnected session).
     */
    @Test(timeout = 120000)
    public void savedHostWithTheQuickConnectRecordsIdConnectsOnATap() throws Exception {
        // Telnet sessions to a port that takes connections and never answers stay open.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            TelnetProperties telnet = new TelnetProperties();
            telnet.setPort(server.getLocalPort());
            // Saves a Telnet host at top level, with a null group, and keeps its local id to
            // compare with the quick connect's record.
            long hostId = AppComponent.getInstance().getGroupItem(null).addHostToDb(new Host(address, "box", telnet), null, new ArrayList<>());
            SshNavigationDrawerActivity activity = MainScreenJobsTest.open(new Intent()).get();
            openSection(activity, R.id.terminals_nav_item);
            UserScreen.tap(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView().findViewById(R.id.quick_connect_layout));
            View quickConnect = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView();
            ((EditText) quickConnect.findViewById(R.id.quick_connect_edit_text)).setText("telnet tester@" + address + " -p " + server.getLocalPort());
            UserScreen.tap(quickConnect.findViewById(R.id.buttonConnect));
            LastConnectionDBAdapter records = AppComponent.getInstance().getLastConnectionDBAdapter();
            assertTrue(Await.until(() -> records.getItemListWhichNotDeleted().size() == 1));
            // The only record's id must equal the saved host's id.
            assertEquals(hostId, records.getItemListWhichNotDeleted().get(0).getId());

            openSection(activity, R.id.histories_nav_item);
            RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView().findViewById(R.id.recycler_view);
            // Reconnects from History: a long press on the quick-connect row, then Connect, opens
            // a second session while the first stays open.
            MainScreenConnectJobsTest.row(list, "tester@" + address + ":" + server.getLocalPort()).findViewById(R.id.clickable_layout).performLongClick();
            TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.connect);
            SessionManager manager = SessionManager.getInstance();
            // Two sessions: the quick connect and its reconnect.
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().size() == 2));

            openSection(activity, R.id.hosts_nav_item);
            RecyclerView hosts = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView().findViewById(R.id.hosts_list);
            UserScreen.tap(MainScreenConnectJobsTest.row(hosts, "box"));
            // A third session proves the tap on the saved host opened a new connection rather than
            // switching to the reconnected one.
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().size() == 3));
        }
    }
}
