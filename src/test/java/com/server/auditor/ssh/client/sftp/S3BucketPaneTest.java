/*
 * Exercises the SFTP section's S3 paths against an AwsStubServer, built for each test with one
 * access key and two buckets holding one object each. Each test writes the stub's base URL under
 * AwsEndpointSetting.KEY in the default shared preferences before any S3 screen is built, so the
 * picker, the bucket fragment and the S3 client reach it. Screens are set up by hand or through
 * SftpSectionTest helpers, driven with UserScreen taps, and awaited with idleUntil, which pumps
 * the main looper. A picker's result reaches the screen that started it only when a test passes it
 * on with receiveResult. Some tests stop the server partway through to check how failures are
 * shown.
 */
package com.server.auditor.ssh.client.sftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.android.material.tabs.TabLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.iaas.aws.AwsEndpointSetting;
import com.server.auditor.ssh.client.iaas.aws.fragments.AmazonBucketsFragment;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment;
import com.server.auditor.ssh.client.sftp.fragments.SftpPaneFragment;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import filelist.FilesAdapter;
import stubserver.AwsStubServer;

/** A pane of the SFTP section opens the S3 bucket picked on its picker screens (local S3 stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class S3BucketPaneTest {
    /**
     * Rebuilt in setUp and stopped in tearDown; some tests stop it earlier.
     */
    private AwsStubServer server;

    @Before
    public void setUp() throws Exception {
        // Two buckets, so a full bucket list has two rows; photos/top.txt is the object the pane
        // opens.
        server = new AwsStubServer().addAccessKey("AKIDS3", "secret")
                .putObject("photos", "top.txt", "x".getBytes(StandardCharsets.UTF_8))
                .putObject("videos", "clip.txt", "y".getBytes(StandardCharsets.UTF_8)).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pumps the main looper every 20 ms until done holds or 10 s pass. It does not assert, so each
     * caller asserts afterwards.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The picker's keys without a bucket name list the buckets; wrong keys are told on their fields. */
    @Test
    public void wrongKeysAreToldAndRightKeysListEachBucket() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Written before the picker is built, so its requests go to the stub.
        PreferenceManager.getDefaultSharedPreferences(host).edit()
                .putString(AwsEndpointSetting.KEY, server.getBaseUrl()).commit();
        // Built with the same "s3FromMainScreen" action that the pane's S3 row sends, as
        // pickedBucketIsListedInThePane checks.
        SftpConnectionPickerActivity picker = Robolectric.buildActivity(SftpConnectionPickerActivity.class,
                new android.content.Intent("s3FromMainScreen")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText accessKey = picker.findViewById(R.id.vo_user_access_key);
        accessKey.setText("AKIDWRONG");
        ((EditText) picker.findViewById(R.id.vo_user_secret_access_key)).setText("secret");
        ((TextView) picker.findViewById(R.id.ae_region_name)).setText("us-east-1");
        // With no bucket name, confirming asks for the bucket list. A wrong key comes back as an
        // error set on the access-key field.
        UserScreen.tap(picker.findViewById(R.id.vr_root_button));
        idleUntil(() -> accessKey.getError() != null);
        assertEquals("The access key is invalid", String.valueOf(accessKey.getError()));

        accessKey.setText("AKIDS3");
        UserScreen.tap(picker.findViewById(R.id.vr_root_button));
        // Waits for the list view to exist, then re-lays it out on each pass until both rows are
        // attached as children.
        idleUntil(() -> picker.findViewById(R.id.buckets_recycler_view) != null);
        RecyclerView buckets = picker.findViewById(R.id.buckets_recycler_view);
        idleUntil(() -> {
            buckets.requestLayout();
            UserScreen.layOut(buckets);
            return buckets.getChildCount() == 2;
        });
        assertEquals(2, buckets.getChildCount());
        // Rows are expected in the order photos, then videos.
        assertEquals("photos", UserScreen.read(buckets.getChildAt(0).findViewById(R.id.header_text)));
        assertEquals("videos", UserScreen.read(buckets.getChildAt(1).findViewById(R.id.header_text)));
    }

    /** Keys confirmed while the S3 endpoint can't be reached: the network error is told on the form, not an empty bucket list. */
    @Test
    public void unreachableEndpointIsToldOnTheForm() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(host).edit()
                .putString(AwsEndpointSetting.KEY, server.getBaseUrl()).commit();
        SftpConnectionPickerActivity picker = Robolectric.buildActivity(SftpConnectionPickerActivity.class,
                new android.content.Intent("s3FromMainScreen")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) picker.findViewById(R.id.vo_user_access_key)).setText("AKIDS3");
        ((EditText) picker.findViewById(R.id.vo_user_secret_access_key)).setText("secret");
        ((TextView) picker.findViewById(R.id.ae_region_name)).setText("us-east-1");
        // Stopped after the form is filled, so the request fails at the network level.
        server.stop();
        UserScreen.tap(picker.findViewById(R.id.vr_root_button));
        // Waits for either a snackbar or a bucket list, so the assertions below tell which one
        // happened.
        idleUntil(() -> picker.findViewById(com.google.android.material.R.id.snackbar_text) != null
                || picker.findViewById(R.id.buckets_recycler_view) != null);
        assertNull(picker.findViewById(R.id.buckets_recycler_view));
        assertEquals(picker.getString(R.string.aws_network_error),
                UserScreen.read(picker.findViewById(com.google.android.material.R.id.snackbar_text)));
        // The loading layout is hidden again after the failure.
        assertFalse(picker.findViewById(R.id.a_loading_layout).isShown());
    }

    /** The S3 buckets tab's form on a screen with a toolbar; the keys typed and View buckets tapped open its bucket list. */
    private void bucketsTabList(AppCompatActivity activity) throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(AwsEndpointSetting.KEY, server.getBaseUrl()).commit();
        // A vertical layout with a Toolbar and a container with id R.id.container, which the
        // fragment is added to. The toolbar becomes the support action bar, where
        // bucketListForgetsTheCredentials finds the forget item.
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(activity);
        screen.addView(toolbar);
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.container);
        screen.addView(container, new LinearLayout.LayoutParams(-1, -1));
        activity.setContentView(screen);
        activity.setSupportActionBar(toolbar);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.container, AmazonBucketsFragment.Companion.newInstance(null)).commitNow();
        ((EditText) activity.findViewById(R.id.access_key_edit)).setText("AKIDS3");
        ((EditText) activity.findViewById(R.id.secret_key_edit)).setText("secret");
        UserScreen.tap(activity.findViewById(R.id.view_buckets_button));
        // Done once the bucket list's adapter holds both buckets.
        idleUntil(() -> activity.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
    }

    /** The bucket list's menu offers to forget the keys; confirmed, the form is back, emptied. */
    @Test
    public void bucketListForgetsTheCredentials() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        bucketsTabList(activity);
        // Picks the forget item from the menu through the decor view.
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.forget_aws_credentials);
        UserScreen.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        EditText accessKey = activity.findViewById(R.id.access_key_edit);
        // After confirming, the key form is shown again with an empty access key.
        assertTrue(accessKey.isShown());
        assertEquals("", accessKey.getText().toString());
    }

    /** The shown row of the pane's host list LIST whose view type is TYPE (6 local storage, 7 S3). */
    private static View row(RecyclerView list, int type) throws InterruptedException {
        // Waits for items, lays the list out, and returns the first attached row of that view
        // type. It throws AssertionError if no such row is attached.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        UserScreen.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == type) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    @Test
    public void pickedBucketIsListedInThePane() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(AwsEndpointSetting.KEY, server.getBaseUrl()).commit();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.content_frame);
        activity.setContentView(frame);
        SftpFragment section = new SftpFragment();
        section.setInitialItems(new ArrayList<>());
        activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, section).commitNow();
        // The section holds its panes as child fragments tagged "sftp_first_pane" and
        // "sftp_second_pane".
        SftpPaneFragment pane = (SftpPaneFragment) section.getChildFragmentManager().findFragmentByTag("sftp_first_pane");

        // The pane's host list: its S3 row opens the picker.
        UserScreen.tap(row(pane.requireView().findViewById(R.id.hosts_list), 7));
        // Other activities can be started before the picker; the loop skips them. If none is the
        // picker, started ends up null and the next line fails.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        while (started != null && !SftpConnectionPickerActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivityForResult(); // the app lock's screen
        }
        assertEquals("s3FromMainScreen", started.intent.getAction());

        // Built from the captured intent, so the picker gets the action the pane sent.
        SftpConnectionPickerActivity picker = Robolectric.buildActivity(SftpConnectionPickerActivity.class,
                started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) picker.findViewById(R.id.vo_user_access_key)).setText("AKIDS3");
        ((EditText) picker.findViewById(R.id.vo_user_secret_access_key)).setText("secret");
        ((TextView) picker.findViewById(R.id.ae_region_name)).setText("us-east-1");
        ((EditText) picker.findViewById(R.id.vo_bucket_name)).setText("photos");
        // With a bucket name given, confirming finishes the picker at once instead of listing
        // buckets.
        UserScreen.tap(picker.findViewById(R.id.vr_root_button));
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent to the host activity, after which the pane
        // gets its session.
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());

        idleUntil(() -> pane.getSftpSession() != null);
        assertNotNull(pane.getSftpSession());
        RecyclerView files = pane.requireView().findViewById(R.id.sftp_recyclerView);
        // Done once the last row of the file list is top.txt.
        idleUntil(() -> files.getAdapter() != null && files.getAdapter().getItemCount() > 0
                && "top.txt".equals(((FilesAdapter) files.getAdapter()).getItem(files.getAdapter().getItemCount() - 1).getName()));
        assertEquals("top.txt", ((FilesAdapter) files.getAdapter()).getItem(files.getAdapter().getItemCount() - 1).getName());
        assertEquals("photos", UserScreen.read(pane.requireView().findViewById(R.id.sftp_host_name)));
        // The row shows its object's date.
        AmazonS3Client s3 = AwsEndpointSetting.s3Client(activity, new BasicAWSCredentials("AKIDS3", "secret"),
                Region.getRegion(Regions.US_EAST_1));
        UserScreen.layOut(files);
        String info = UserScreen.read(files.getLayoutManager().findViewByPosition(files.getAdapter().getItemCount() - 1)
                .findViewById(R.id.sftp_file_info));
        assertTrue(info, info.endsWith(DateFormat.format("yyyy-MM-dd HH:mm",
                s3.listObjects("photos").getObjectSummaries().get(0).getLastModified()).toString()));

        // The other pane on the local folder, the object removed on the stand-in,
        // then opened (a download): its error shows and the transfer ends.
        SftpPaneFragment other = (SftpPaneFragment) section.getChildFragmentManager().findFragmentByTag("sftp_second_pane");
        TabLayout tabs = section.requireView().findViewById(R.id.tabLayout);
        // Tab 1 shows the second pane, whose type-6 row starts the local-storage picker.
        UserScreen.tap(tabs.getTabAt(1).view);
        UserScreen.tap(row(other.requireView().findViewById(R.id.hosts_list), 6));
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("localFromMainScreen", started.intent.getAction());
        SftpConnectionPickerActivity localPicker = Robolectric.buildActivity(SftpConnectionPickerActivity.class,
                started.intent).setup().get();
        UserScreen.tap(localPicker.findViewById(R.id.open_private_directory));
        shadowOf(activity).receiveResult(started.intent, shadowOf(localPicker).getResultCode(),
                shadowOf(localPicker).getResultIntent());
        // The second pane has its session before the object is removed and the first pane's row is
        // tapped.
        idleUntil(() -> other.getSftpSession() != null);
        // Removed after the list shows it, so the row is still there but opening it fails.
        s3.deleteObject("photos", "top.txt");
        UserScreen.tap(tabs.getTabAt(0).view);
        UserScreen.tap(files.getLayoutManager().findViewByPosition(files.getAdapter().getItemCount() - 1));
        // "Transferring…" ends, and the error is read on the screen
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && !d.isShowing()));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && !d.isShowing()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(UserScreen.read(message).startsWith("Error"));
    }

    /** A folder (key prefix) of the bucket goes up to the bucket's root by its ".." row and by Back. */
    @Test(timeout = 120000)
    public void bucketFolderGoesUpByItsParentRowAndBack() throws Exception {
        // A nested key, so "docs" shows as a folder in photos.
        server.putObject("photos", "docs/inner.txt", "z".getBytes(StandardCharsets.UTF_8));
        SshNavigationDrawerActivity activity = SftpSectionTest.paidMainScreen();
        SftpConnectionPickerActivity picker = pickPhotos(activity);
        // The helper gets the folder, the file inside it and the file at the root to check going
        // up.
        SftpSectionTest.folderGoesUpByItsParentRowAndBack(activity, picker, "docs", "inner.txt", "top.txt");
    }

    /** A rename while the S3 endpoint is gone (the copy fails in the client) shows the rename error; the app keeps running. */
    @Test(timeout = 120000)
    public void renameWithTheEndpointGoneShowsItsError() throws Exception {
        SshNavigationDrawerActivity activity = SftpSectionTest.paidMainScreen();
        SftpConnectionPickerActivity picker = pickPhotos(activity);
        // Passes the picker's result to the main screen, so its first pane opens photos.
        shadowOf(activity).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        RecyclerView files = SftpSectionTest.firstPane(activity).requireView().findViewById(R.id.sftp_recyclerView);
        View row = MainScreenConnectJobsTest.row(files, "top.txt");
        // Stopped after the row is on screen, so the rename request fails in the client.
        server.stop();

        assertTrue(row.performLongClick());
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.rename);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("moved.txt");
        UserScreen.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        idleUntil(() -> "Error during rename".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Error during rename", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** The main screen's S3 picker, filled in for the bucket "photos" of the stand-in and confirmed. */
    private SftpConnectionPickerActivity pickPhotos(SshNavigationDrawerActivity activity) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(AwsEndpointSetting.KEY, server.getBaseUrl()).commit();
        // Opens the picker through the main screen's "Amazon S3 buckets" entry after the endpoint
        // is stored.
        SftpConnectionPickerActivity picker = SftpSectionTest.openPicker(activity, "Amazon S3 buckets");
        ((EditText) picker.findViewById(R.id.vo_user_access_key)).setText("AKIDS3");
        ((EditText) picker.findViewById(R.id.vo_user_secret_access_key)).setText("secret");
        ((TextView) picker.findViewById(R.id.ae_region_name)).setText("us-east-1");
        ((EditText) picker.findViewById(R.id.vo_bucket_name)).setText("photos");
        UserScreen.tap(picker.findViewById(R.id.vr_root_button));
        // The picker is returned without its result delivered; callers pass it on themselves or
        // hand the picker to SftpSectionTest.
        return picker;
    }
}
