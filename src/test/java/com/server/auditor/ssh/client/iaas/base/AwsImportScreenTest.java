/*
 * Runs the cloud servers activity with its AWS action against a local AWS stub server that knows
 * one access key and one tagged instance in one region. The stub's address is written into the
 * endpoint preference before each test. instanceChooser fills the keys, picks the region from its
 * dialog and taps import, then polls until the chooser fragment fills the content frame. One test
 * picks the instance and imports it as a host. The other picks it, cycles the activity from pause
 * back to resume, and checks that the import button is gone.
 */
package com.server.auditor.ssh.client.iaas.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.iaas.aws.AwsEndpointSetting;
import com.server.auditor.ssh.client.iaas.aws.fragments.AwsImportMessages;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubserver.AwsStubServer;

/** Import hosts from AWS EC2 through the import screen (keys, region, pick, import). */
@RunWith(RobolectricTestRunner.class)
public class AwsImportScreenTest {
    private AwsStubServer server;

    @Before
    public void setUp() throws Exception {
        // The stub accepts the AKIDTEST key with its secret and serves one us-east-1 instance
        // tagged Name web. Its last constructor value is what the imported host's address must
        // equal below, and the Name tag becomes the host's alias.
        server = new AwsStubServer().addAccessKey("AKIDTEST", "secret")
                .addInstance("us-east-1", new AwsStubServer.Ec2Instance("i-1", "t3.micro", "us-east-1a",
                        null, "x86_64", "10.0.0.1", "ec2-1.compute.example").tag("Name", "web"))
                .start();
        // The endpoint setting is pointed at the stub before any activity is built, and commit
        // stores it synchronously.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AwsEndpointSetting.KEY, server.getBaseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Fragment shownFragment(CloudServersActivity activity) {
        // The key form and the chooser are shown in the same content frame, so the fragment found
        // there tells which step is on screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Keys and the us-east-1 region typed and picked on the form; its import button opens the instance chooser. */
    private Fragment instanceChooser(CloudServersActivity activity) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.editForAccessKey)).setText("AKIDTEST");
        ((EditText) activity.findViewById(R.id.editForSecretKey)).setText("secret");
        // Tapping the region row opens a list dialog, which is the latest dialog shown.
        UserScreen.tap(activity.findViewById(R.id.regionLayout));
        AlertDialog regionPicker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView regions = regionPicker.getListView();
        // The region is matched by its label rather than by a fixed index; if it is missing
        // nothing is clicked and the chooser wait below times out.
        for (int i = 0; i < regions.getAdapter().getCount(); i++) {
            if ("us-east-1".equals(regions.getAdapter().getItem(i).toString())) {
                shadowOf(regionPicker).clickOnItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        UserScreen.tap(activity.findViewById(R.id.import_button));
        // The chooser appears only after the stub answers, so the main looper is idled every 20 ms
        // for up to 15 seconds until the content frame holds AwsImportMessages.
        long deadline = System.currentTimeMillis() + 15000;
        while (!(shownFragment(activity) instanceof AwsImportMessages)
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Fragment chooser = shownFragment(activity);
        // On a timeout the assertion message names whatever fragment is shown, or null if none is.
        assertTrue(String.valueOf(chooser), chooser instanceof AwsImportMessages);
        return chooser;
    }

    @Test
    public void chosenInstanceIsImportedAsHost() throws Exception {
        CloudServersActivity activity = Robolectric.buildActivity(CloudServersActivity.class,
                new Intent("action_aws")).setup().get();
        Fragment chooser = instanceChooser(activity);

        // Laying the list out at 1080 by 1920 creates its rows as children, so row 1 can be
        // clicked.
        RecyclerView list = chooser.requireView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Row 0 is the header of the instance's zone.
        list.getChildAt(1).findViewById(R.id.clickable_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With one instance picked, the chooser's import button adds it as a host.
        chooser.requireView().findViewById(R.id.import_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Host> hosts = AppComponent.getInstance().getHostRepository().getHosts();
        // Exactly one host exists, addressed by the instance's last constructor value and aliased
        // by its Name tag.
        assertEquals(1, hosts.size());
        assertEquals("ec2-1.compute.example", hosts.get(0).getHost());
        assertEquals("web", hosts.get(0).getAlias());
        // Importing also closes the activity.
        assertTrue(activity.isFinishing());
    }

    /** Leaving the chooser and coming back drops the pick, so no button still offers to add it. */
    @Test
    public void returningToTheChooserOffersNoImportOfTheDroppedPick() throws Exception {
        ActivityController<CloudServersActivity> screen = Robolectric.buildActivity(CloudServersActivity.class,
                new Intent("action_aws")).setup();
        CloudServersActivity activity = screen.get();
        Fragment chooser = instanceChooser(activity);
        RecyclerView list = chooser.requireView().findViewById(R.id.recycler_view);
        UserScreen.layOut(list);
        // Row 0 is the header of the instance's zone.
        UserScreen.tap(list.getChildAt(1).findViewById(R.id.clickable_layout));
        // The button text counts the picks, so one picked instance reads add 1 instance.
        assertEquals("add 1 instance", UserScreen.read(chooser.requireView().findViewById(R.id.import_button)));

        // The user leaves the app and comes back: the list is rebuilt without the pick.
        screen.pause().stop().restart().resume();
        // Idle so that the rebuilt chooser finishes before its view is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // A null result means the chooser's view no longer holds an import button once the pick is
        // dropped.
        assertNull(chooser.requireView().findViewById(R.id.import_button));
    }
}
