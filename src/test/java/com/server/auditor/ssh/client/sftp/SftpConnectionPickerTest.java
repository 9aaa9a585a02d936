/*
 * Robolectric tests drive the SFTP connection picker activity as a user would and check what it
 * hands back to its caller. Each test builds the activity through start, which creates it with an
 * action in its intent and runs the main looper. It then taps views and reads the result code and
 * the extra the finishing activity records on its shadow. The action chooses the screen: an S3
 * form, a local-folder screen, or, with no action, the host list. The last test stores a recent
 * folder in app storage before starting, then recreates the activity to check the rebuilt screen.
 */
package com.server.auditor.ssh.client.sftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.connections.Await;
import com.server.auditor.ssh.client.fragments.editors.host.CreateHostFragment;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.HostBucketWrapper;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

// An SFTP pane picks a local folder or an S3 bucket.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SftpConnectionPickerTest {

    /**
     * Builds and sets up the picker for one intent action, and returns the controller so a test
     * can later recreate the same activity.
     */
    private static ActivityController<SftpConnectionPickerActivity> start(String action) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                SftpConnectionPickerActivity.class).setAction(action);
        ActivityController<SftpConnectionPickerActivity> controller =
                Robolectric.buildActivity(SftpConnectionPickerActivity.class, intent).setup();
        // Runs what setup posted to the main looper, so the views a test reads are already in
        // place.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Shortcut for tests that need only the activity, not its controller.
     */
    private static SftpConnectionPickerActivity open(String action) {
        return start(action).get();
    }

    @Test
    public void namedBucketIsHandedBackOnceTheKeysAreThere() {
        // The S3 action; the first tap comes with every field empty, so the access key field gets
        // an error and the picker stays open.
        SftpConnectionPickerActivity activity = open("s3FromMainScreen");
        EditText accessKey = activity.findViewById(R.id.vo_user_access_key);
        UserScreen.tap(activity.findViewById(R.id.vr_root_button));
        assertNotNull(accessKey.getError());
        assertTrue(!activity.isFinishing());

        // With the access key, secret, region and bucket filled in, the second tap of the same
        // button is accepted.
        accessKey.setText("AKIDEXAMPLE");
        ((EditText) activity.findViewById(R.id.vo_user_secret_access_key)).setText("secret");
        ((TextView) activity.findViewById(R.id.ae_region_name)).setText("eu-west-1");
        ((EditText) activity.findViewById(R.id.vo_bucket_name)).setText("backups");
        UserScreen.tap(activity.findViewById(R.id.vr_root_button));

        assertTrue(activity.isFinishing());
        assertEquals(1002, shadowOf(activity).getResultCode());
        // The typed bucket name and region come back inside the wrapper, read from the result the
        // shadow recorded.
        HostBucketWrapper bucket = shadowOf(activity).getResultIntent().getParcelableExtra("selected_aws_host");
        assertEquals("backups", bucket.getS3Connection().getBucket().getName());
        assertEquals("eu-west-1", bucket.getS3Connection().getRegionName());
    }

    @Test
    public void withNoHostsTheNewHostRowOpensTheHostEditor() throws Exception {
        // With no action the picker shows the host list; its rows come in later, so each poll lays
        // the list out again until a row whose header reads New host appears.
        SftpConnectionPickerActivity activity = open(null);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // One-slot array so the lambda can hand the found row out; if several children match, the
        // last one wins.
        View[] row = new View[1];
        assertTrue(Await.until(() -> {
            UserScreen.layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView header = list.getChildAt(i).findViewById(R.id.header_text);
                if (header != null && "New host".contentEquals(header.getText())) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        }));
        assertEquals("Choose a host", UserScreen.read(activity.findViewById(R.id.button_title)));
        assertEquals("New host", UserScreen.read(row[0].findViewById(R.id.header_text)));
        UserScreen.tap(row[0]);
        // The tap navigates inside the NavHostFragment; its primary navigation fragment is the
        // destination now shown, and the failure message names it.
        Fragment shown = ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.sftp_host_selection_content))
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(String.valueOf(shown), shown instanceof CreateHostFragment);
    }

    @Test
    public void privateFolderIsHandedBackAsTheLocalHost() {
        // The local action; tapping the app's own folder finishes the picker at once.
        SftpConnectionPickerActivity activity = open("localFromMainScreen");
        assertEquals("This app's own folder", UserScreen.read(activity.findViewById(R.id.open_private_directory)));
        UserScreen.tap(activity.findViewById(R.id.open_private_directory));

        assertTrue(activity.isFinishing());
        assertEquals(1000, shadowOf(activity).getResultCode());
        Host host = shadowOf(activity).getResultIntent().getParcelableExtra("selected_local_host");
        assertNotNull(host);
    }

    @Test
    public void rotatedPickerWithARecentFolderIsStillSetUp() throws Exception {
        // Stores a recent folder as a document tree URI before the picker starts, so the local
        // screen has a last-picked row to show.
        AppStorage.getInstance().getInsensitiveKeyValueRepository().edit().putString("sftp_last_local_directories",
                "content://com.android.externalstorage.documents/tree/primary%3ADownload").commit();
        ActivityController<SftpConnectionPickerActivity> controller = start("localFromMainScreen");
        // That row is shown only after setup, so the test waits for it before rotating.
        assertTrue(Await.until(() -> controller.get().findViewById(R.id.open_last_picked_tree).isShown()));

        // recreate destroys and rebuilds the activity as a configuration change does; the looper
        // is idled so the rebuilt screen finishes setting up before it is read.
        controller.recreate();
        SftpConnectionPickerActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("primary:/", UserScreen.read(activity.findViewById(R.id.open_last_picked_tree)));
        assertEquals("Local folder", UserScreen.read(activity.findViewById(R.id.action_bar_title)));
        // After the rebuild the own-folder row still works and finishes the picker.
        UserScreen.tap(activity.findViewById(R.id.open_private_directory));
        assertTrue(activity.isFinishing());
    }
}
