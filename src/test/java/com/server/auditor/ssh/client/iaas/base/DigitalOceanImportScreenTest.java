/*
 * Robolectric tests for the DigitalOcean import screen: the cloud-servers activity is opened with
 * the "action_do" action and talks to a local stub server. In setUp one droplet is registered for
 * "good-token", and the loader's endpoint setting is pointed at the stub's base URL, so the import
 * reads droplets from the stub. importUntilChooser types the token, taps Import, pumps the main
 * looper until the chooser fragment fills the content frame, then lays out its list so rows exist.
 * One test picks the first row and imports it, checking the stored host and the activity's result.
 * The other adds a droplet with no IPv4 address and checks that the chooser lists only the first.
 */
package com.server.auditor.ssh.client.iaas.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.models.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import loaders.DigitalOceanLoaderCallbacks;
import ssh.importing.ImportedHostsFragment;
import stubserver.DigitalOceanStubServer;

/** Job: import hosts from DigitalOcean through the import screen (token, droplet list, pick, import). */
@RunWith(RobolectricTestRunner.class)
public class DigitalOceanImportScreenTest {
    /**
     * Started fresh in each setUp and stopped in tearDown, so droplets added in one test do not
     * carry into the next.
     */
    private DigitalOceanStubServer server;

    @Before
    public void setUp() throws Exception {
        server = new DigitalOceanStubServer().start();
        server.addDroplet("good-token", "web-1", "203.0.113.7", "ubuntu-24-04-x64", "ams3");
        // commit() writes synchronously, so the endpoint is in place before any activity is built
        // and its loader reads the setting.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(DigitalOceanLoaderCallbacks.ENDPOINT_SETTING, server.getBaseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Fragment shownFragment(CloudServersActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Enters the token, taps Import and returns the chooser of droplets once it is shown, its list laid out. */
    private Fragment importUntilChooser(CloudServersActivity activity) throws InterruptedException {
        EditText token = activity.findViewById(R.id.editForAccessToken);
        token.setText("good-token");
        activity.findViewById(R.id.import_button).performClick();

        // Polls for up to 15 seconds. Each round idles the main looper so posted loader results
        // and fragment transactions run, and sleeps briefly so the HTTP request to the stub can
        // make progress off the main thread.
        long deadline = System.currentTimeMillis() + 15000;
        while (!(shownFragment(activity) instanceof ImportedHostsFragment)
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Fragment chooser = shownFragment(activity);
        // Fails the test if the deadline passed without the chooser replacing the token screen.
        assertTrue(chooser instanceof ImportedHostsFragment);
        RecyclerView list = chooser.requireView().findViewById(R.id.recycler_view);
        // A RecyclerView creates no child rows until measured and laid out; the 1080x1920 bounds
        // give room for the rows, so getChildAt(0) returns a view instead of null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return chooser;
    }

    @Test
    public void chosenDropletIsImportedAsHost() throws Exception {
        CloudServersActivity activity = Robolectric.buildActivity(CloudServersActivity.class,
                new Intent("action_do")).setup().get();
        Fragment chooser = importUntilChooser(activity);
        RecyclerView list = chooser.requireView().findViewById(R.id.recycler_view);
        // With only web-1 served by the stub, row 0 is that droplet; clicking its clickable layout
        // marks it for import.
        list.getChildAt(0).findViewById(R.id.clickable_layout).performClick();
        // Lets the selection posted by the click apply before the chooser's Import button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        chooser.requireView().findViewById(R.id.import_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Host> hosts = AppComponent.getInstance().getHostRepository().getHosts();
        assertEquals(1, hosts.size());
        assertEquals("203.0.113.7", hosts.get(0).getHost());
        assertEquals("web-1", hosts.get(0).getAlias());
        // After a successful import the activity sets RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dropletWithoutIpv4IsLeftOutOfTheChooser() throws Exception {
        // web-2 has a null IPv4 address, so the stub serves two droplets for the same token, and
        // only one of them can be reached.
        server.addDroplet("good-token", "web-2", null, "ubuntu-24-04-x64", "ams3");
        CloudServersActivity activity = Robolectric.buildActivity(CloudServersActivity.class,
                new Intent("action_do")).setup().get();
        RecyclerView list = importUntilChooser(activity).requireView().findViewById(R.id.recycler_view);

        // Of the two droplets only web-1 gets a row, and its header text is the IPv4 address, not
        // the droplet name.
        assertEquals(1, list.getChildCount());
        assertEquals("203.0.113.7",
                ((TextView) list.getChildAt(0).findViewById(R.id.header_text)).getText().toString());
    }
}
