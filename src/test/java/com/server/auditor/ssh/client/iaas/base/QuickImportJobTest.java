/*
 * End-to-end Robolectric test from the main navigation activity through the quick import screen
 * into the DigitalOcean import, ending with the host stored in a group titled for DigitalOcean.
 * setUp serves one droplet from a local stub and points the loader's endpoint setting at it.
 * tearDown stops the stub and resets the SessionManager singleton, because the test binds a real
 * SessionStorageService. waitFor pumps the main looper until a condition holds or 30 seconds pass.
 * rowLabelled lays out a list and returns the row whose label matches. Activities started by the
 * app are not launched by Robolectric, so the test rebuilds each one from its recorded intent.
 */
package com.server.auditor.ssh.client.iaas.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.fragments.QuickImportOptionScreen;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.pincode.PinScreenActivity;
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

import java.util.List;
import java.util.function.BooleanSupplier;

import loaders.DigitalOceanLoaderCallbacks;
import ssh.importing.ImportedHostsFragment;
import stubserver.DigitalOceanStubServer;

/**
 * The hosts section's add menu opens the quick import; DigitalOcean's steps lead
 * to its import, and the imported host lands in the import's own group.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickImportJobTest {
    private DigitalOceanStubServer server;

    @Before
    public void setUp() throws Exception {
        server = new DigitalOceanStubServer().start();
        server.addDroplet("good-token", "web-1", "203.0.113.7", "ubuntu-24-04-x64", "ams3");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(DigitalOceanLoaderCallbacks.ENDPOINT_SETTING, server.getBaseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
        // SessionManager is reached through getInstance, so its queued intents are run and its
        // service link dropped here instead of being left for later tests.
        SessionManager.getInstance().performQueuedIntents();
        SessionManager.getInstance().onServiceDisconnected(null);
    }

    /**
     * Idles the main looper every 10 ms for up to 30 seconds. The final assert evaluates the
     * condition once more and fails the test if it still does not hold at the deadline.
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
     * Measures and lays out first, because rows do not exist before layout. Returns null when no
     * row matches, so a caller that clicks the result at once fails with a NullPointerException.
     */
    private static View rowLabelled(RecyclerView list, String label) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.label);
            // contentEquals compares against the CharSequence from getText, which may be styled
            // text rather than a String. Rows without a label view are skipped.
            if (text != null && label.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void digitalOceanImportFromTheAddMenuLandsInItsGroup() throws Exception {
        // The service is created under Robolectric, and its binder is registered so that a
        // bindService call for SessionStorageService is answered with this instance.
        SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SessionStorageService.class), service.onBind(new Intent()));
        // Resets the SessionManager before the activity is built, so it binds to the service
        // registered just above.
        SessionManager.getInstance().onServiceDisconnected(null);
        ActivityController<SshNavigationDrawerActivity> controller = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();
        SshNavigationDrawerActivity main = controller.get();
        // Drains every activity the main screen started. A PIN screen is built and set up, then
        // the main activity is paused and resumed; the loop keeps draining anything started by
        // that resume.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (PinScreenActivity.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildActivity(PinScreenActivity.class, started).setup();
                shadowOf(Looper.getMainLooper()).idle();
                controller.pause().resume();
            }
        }

        // Picks the quick import item from the hosts section's add menu.
        TerminalTabsTest.choose(main.getWindow().getDecorView(), R.id.hosts_action_quick_import);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof QuickImportOptionScreen);
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView list = screen.requireView().findViewById(R.id.quick_import_instructions_recycler);
        // Finds the DigitalOcean option by its localized label, so the test does not depend on the
        // option's position in the list.
        rowLabelled(list, main.getString(R.string.quick_import_digital_ocean_option_label)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.requireView().findViewById(R.id.start_import_button).performClick();

        // The start button launches CloudServersActivity with the "action_do" action, the same
        // intent the DigitalOcean screen test builds by hand.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudServersActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("action_do", opened.getAction());
        // Robolectric does not launch the activity itself; it is built from the recorded intent so
        // the import runs with the extras the quick import passed.
        CloudServersActivity cloud = Robolectric.buildActivity(CloudServersActivity.class, opened).setup().get();
        ((EditText) cloud.findViewById(R.id.editForAccessToken)).setText("good-token");
        cloud.findViewById(R.id.import_button).performClick();
        waitFor(() -> cloud.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ImportedHostsFragment);
        Fragment chooser = cloud.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView droplets = chooser.requireView().findViewById(R.id.recycler_view);
        // Laid out so the single droplet row exists before it is clicked.
        droplets.measure(0, 0);
        droplets.layout(0, 0, 1080, 1920);
        droplets.getChildAt(0).findViewById(R.id.clickable_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chooser.requireView().findViewById(R.id.import_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Host> hosts = AppComponent.getInstance().getHostRepository().getHosts();
        assertEquals(1, hosts.size());
        // Coming from quick import, the host gets a group id. That group's title is the
        // DigitalOcean string, not a name typed by the user.
        assertNotNull(hosts.get(0).getGroupId());
        assertEquals(main.getString(R.string.digital_ocean),
                AppComponent.getInstance().getGroupDBAdapter().getItemByLocalId(hosts.get(0).getGroupId()).getTitle());
    }
}
