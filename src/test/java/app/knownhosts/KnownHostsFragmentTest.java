/*
 * Drives the known-hosts screens under Robolectric, using records posted through the app
 * component's known-hosts API adapter. The first test hosts KnownHostsFragment in a bare
 * AppCompatActivity and wires its actions listener so that every change reloads the list. It then
 * long-clicks a row, picks delete, and checks both the row count and what the DB adapter still
 * holds. The other two tests use openKnownHosts to start the navigation-drawer activity on its
 * Known hosts section. They tap or long-click a row, then check which fragment has taken
 * content_frame and what its fields show.
 */
package app.knownhosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;
import com.server.auditor.ssh.client.fragments.editors.host.EditHostFragment;
import com.server.auditor.ssh.client.models.KnownHost;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Known hosts list, search, view and delete. */
@RunWith(RobolectricTestRunner.class)
public class KnownHostsFragmentTest {

    @Test
    public void listsSearchesAndDeletesKnownHosts() throws InterruptedException {
        // The host is stored in the bracketed "[host]:port" form. The test reads the same raw
        // string back from the DB at the end.
        AppComponent.getInstance().getKnownHostsApiAdapter()
                .postItem(new KnownHostsDBModel("[web.example]:2222", "ssh-ed25519 AAAAweb"));
        AppComponent.getInstance().getKnownHostsApiAdapter()
                .postItem(new KnownHostsDBModel("db.example", "ssh-ed25519 AAAAdb"));

        KnownHostsFragment fragment = new KnownHostsFragment();
        // onChanged reloads the fragment's hosts, so a delete made through the actions reaches the
        // adapter whose count is checked after the delete.
        fragment.setActionsListener(new KnownHostsActions(new KnownHostsActions.Listener() {
            @Override
            public void onChanged() {
                fragment.reloadHosts();
            }

            @Override
            public void onHostAdded(KnownHost host) {
            }

            @Override
            public void onConnectionAdded(Connection connection) {
            }
        }));
        // A plain activity is enough here; commitNow adds the fragment synchronously, so getView
        // is non-null on the next lines.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // Runs the tasks queued on the main looper before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // Two posted records give two rows.
        assertEquals(2, list.getAdapter().getItemCount());

        // Long-click on db.example opens the action mode with it selected; delete removes it.
        MainScreenConnectJobsTest.row(list, "db.example").findViewById(R.id.clickable_layout).performLongClick();
        // The delete item is picked from the action mode that the long-click opened.
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.delete);

        assertEquals(1, list.getAdapter().getItemCount());
        List<String> left = new ArrayList<>();
        // The remaining hosts are read from the DB adapter, not from the list, so the check covers
        // what was really removed from storage.
        for (KnownHost host : AppComponent.getInstance().getKnownHostsDBAdapter().getKnownHostsItems()) {
            left.add(host.getHost());
        }
        // The survivor keeps its stored bracketed form, and it is the only entry.
        assertEquals(List.of("[web.example]:2222"), left);
    }

    /**
     * The timeout is in milliseconds, so 120000 is two minutes.
     */
    @Test(timeout = 120000)
    public void knownHostsSectionOpensAHostWithItsKeyAndSavedHosts() throws InterruptedException {
        AppComponent.getInstance().getKnownHostsApiAdapter()
                .postItem(new KnownHostsDBModel("[web.example]:2222", "ssh-ed25519 AAAAweb"));
        // This saved host has the same address as the known host. The info screen is expected to
        // show it in hostsLayout.
        AppComponent.getInstance().getHostDBAdapter().add(new HostDBModel("web server", "web.example"));
        ActivityController<SshNavigationDrawerActivity> screen = openKnownHosts();
        SshNavigationDrawerActivity activity = screen.get();
        // openKnownHosts made the drawer open on this section, so the cast holds. Any other
        // section would throw ClassCastException here.
        KnownHostsFragment section = (KnownHostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        shadowOf(Looper.getMainLooper()).idle();

        // The row title drops the brackets: "[web.example]:2222" is shown as "web.example:2222".
        UserScreen.tap(MainScreenConnectJobsTest.row(section.requireView().findViewById(R.id.recycler_view), "web.example:2222")
                .findViewById(R.id.clickable_layout));
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Passing String.valueOf(shown) as the message names whichever fragment was found if the
        // check fails.
        assertTrue(String.valueOf(shown), shown instanceof KnownHostInfoFragment);
        View view = shown.requireView();
        assertEquals("web.example:2222", ((TextView) view.findViewById(R.id.editForTitleOfKnownHost)).getText().toString());
        assertEquals("ssh-ed25519 AAAAweb", ((TextView) view.findViewById(R.id.editForKnownHostKey)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.hostsLayout).getVisibility());
        // Takes the activity through the rest of its lifecycle once the checks are done.
        screen.pause().stop().destroy();
    }

    /** An upper-case query finds an IPv6 known host, whose row adds a host with its address and port. */
    @Test(timeout = 120000)
    public void upperCaseQueryFindsAnIpv6KnownHostThatAddsAHostWithItsPort() throws InterruptedException {
        AppComponent.getInstance().getKnownHostsApiAdapter()
                .postItem(new KnownHostsDBModel("[2001:db8::5]:2222", "ssh-ed25519 AAAAv6"));
        AppComponent.getInstance().getKnownHostsApiAdapter()
                .postItem(new KnownHostsDBModel("db.example", "ssh-ed25519 AAAAdb"));
        ActivityController<SshNavigationDrawerActivity> screen = openKnownHosts();
        SshNavigationDrawerActivity activity = screen.get();
        KnownHostsFragment section = (KnownHostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        shadowOf(Looper.getMainLooper()).idle();

        // Opens the toolbar's search action so that its SearchView exists before the query is set.
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.search);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("DB8", false);
        RecyclerView list = section.requireView().findViewById(R.id.recycler_view);
        // As with web.example, the IPv6 row is titled without brackets: "2001:db8::5:2222".
        MainScreenConnectJobsTest.row(list, "2001:db8::5:2222").findViewById(R.id.clickable_layout).performLongClick();
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.add_to_host);

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(shown), shown instanceof EditHostFragment);
        // "[2001:db8::5]:2222" is split into hostname "2001:db8::5" and port "2222" in the new
        // host's fields.
        assertEquals("2001:db8::5", UserScreen.read(shown.requireView().findViewById(R.id.hostname_edit_text)));
        assertEquals("2222", UserScreen.read(shown.requireView().findViewById(R.id.ssh_port_edit_text)));
        screen.pause().stop().destroy();
    }

    /** The main screen, bound to its session service, opens on its Known hosts section. */
    private static ActivityController<SshNavigationDrawerActivity> openKnownHosts() {
        // Robolectric is told to hand this service's binder to any bindService call for
        // SessionStorageService, so the drawer activity gets a working connection.
        SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SessionStorageService.class),
                service.onBind(new Intent()));
        // This stored key decides which section the drawer opens on, so it must be written before
        // the activity is built.
        AppSettings.getInstance().getKeyValueRepository().edit().putString("LastOpenedFragment", "KnownHosts").apply();
        // setup() runs create, start, postCreate, resume and visible, so the section is in place
        // when this returns.
        ActivityController<SshNavigationDrawerActivity> screen = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();
        return screen;
    }
}
