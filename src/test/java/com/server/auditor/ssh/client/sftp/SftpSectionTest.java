package com.server.auditor.ssh.client.sftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.navigation.MainScreenJobsTest;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment;
import com.server.auditor.ssh.client.sftp.fragments.SftpPaneFragment;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import apikeys.ApiKeyManager;
import app.history.HistorySectionTest;

/**
 * Job: the main screen's SFTP section. It shows two panes on their host lists; a pane given the
 * local storage opens the app's private folder and lists its files; New folder makes a folder there;
 * a folder opened in it goes up by its ".." row and by Back.
 */
@RunWith(RobolectricTestRunner.class)
public class SftpSectionTest {
    @Test
    public void paneOpensTheLocalFolderAndListsItsFiles() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        java.io.File privateRoot = new java.io.File(activity.getFilesDir(), "private");
        assertTrue(privateRoot.mkdirs() || privateRoot.isDirectory());
        assertTrue(new java.io.File(privateRoot, "notes.txt").createNewFile());
        assertEquals("notes.txt", lastListed(openLocalPane(activity)));
    }

    /** Issue 55: on a fresh install (no app folder yet), Actions -> New folder makes the folder and lists it. */
    @Test
    public void newFolderOnAFreshInstallIsMadeAndListed() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertFalse(new java.io.File(activity.getFilesDir(), "private").exists());
        SftpPaneFragment pane = openLocalPane(activity);
        UserScreen.tap(pane.requireView().findViewById(R.id.buttonActionMenuHeader));
        View row = TerminalTabsTest.shown("New folder");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView menu = (ListView) row.getParent();
        menu.performItemClick(row, menu.getPositionForView(row), 0); // the shown menu row, as a tap picks it
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialog)).setText("made");
        UserScreen.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("made", lastListed(pane));
    }

    /** The pane's last listed row's name, once it lists one. */
    private static String lastListed(SftpPaneFragment pane) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView files = pane.requireView().findViewById(R.id.sftp_recyclerView);
        long end = System.currentTimeMillis() + 10000;
        while (files.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the pane lists nothing", files.getAdapter().getItemCount() > 0);
        return ((filelist.FilesAdapter) files.getAdapter()).getItem(files.getAdapter().getItemCount() - 1).getName();
    }

    /** A pane's Local storage row (in hostsList) opens the picker; its own-folder row is handed back to the pane. */
    public static void openOwnFolder(AppCompatActivity activity, RecyclerView hostsList) throws InterruptedException {
        UserScreen.tap(MainScreenConnectJobsTest.row(hostsList, "Local storage"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        while (!SftpConnectionPickerActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivityForResult(); // the app lock's screen
        }
        SftpConnectionPickerActivity picker = Robolectric.buildActivity(SftpConnectionPickerActivity.class, started.intent).setup().get();
        UserScreen.tap(picker.findViewById(R.id.open_private_directory));
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The first pane, opened by its Local storage row and the picker's own-folder row. */
    private static SftpPaneFragment openLocalPane(AppCompatActivity activity) throws InterruptedException {
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.content_frame);
        activity.setContentView(frame);
        SftpFragment section = new SftpFragment();
        section.setInitialItems(new ArrayList<>());
        activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, section).commitNow();
        SftpPaneFragment pane = (SftpPaneFragment) section.getChildFragmentManager().findFragmentByTag("sftp_first_pane");
        assertNotNull(pane);
        assertEquals(2, section.getChildFragmentManager().getFragments().size());
        assertTrue(section.handleBackPressed());
        openOwnFolder(activity, pane.requireView().findViewById(R.id.hosts_list));
        long end = System.currentTimeMillis() + 10000;
        while (pane.getSftpSession() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(pane.getSftpSession());
        return pane;
    }

    /**
     * The main screen's SFTP section, opened from the drawer on a paid account (test-only: the
     * billing stand-in answers unpaid); its first pane's row ROW opens the picker, shown.
     */
    public static SftpConnectionPickerActivity openPicker(SshNavigationDrawerActivity activity, String row) throws Exception {
        HistorySectionTest.openSection(activity, R.id.sftp_nav_item);
        UserScreen.tap(MainScreenConnectJobsTest.row(firstPane(activity).requireView().findViewById(R.id.hosts_list), row));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        while (!SftpConnectionPickerActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivityForResult(); // the app lock's screen
        }
        return Robolectric.buildActivity(SftpConnectionPickerActivity.class, started.intent).setup().get();
    }

    public static SshNavigationDrawerActivity paidMainScreen() {
        ApiKeyManager.INSTANCE.store(AppSettings.getInstance().getKeyValueStorage(), new ApiKey("a@example.com", "k", "", ""));
        AppSettings.getInstance().getMainPreferences().edit().putBoolean("pro_mode", true).commit();
        return MainScreenJobsTest.open(new Intent()).get();
    }

    static SftpPaneFragment firstPane(SshNavigationDrawerActivity activity) {
        return (SftpPaneFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getChildFragmentManager().findFragmentByTag("sftp_first_pane");
    }

    /**
     * Issue 55, item 1: the picker's choice handed back to the main screen, the pane opens FOLDER
     * (listing INNER); its ".." row, then (FOLDER opened again) Back, list the parent (PARENT_ITEM)
     * in the still shown SFTP section.
     */
    public static void folderGoesUpByItsParentRowAndBack(SshNavigationDrawerActivity activity, SftpConnectionPickerActivity picker,
                                                         String folder, String inner, String parentItem) throws Exception {
        shadowOf(activity).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        RecyclerView files = firstPane(activity).requireView().findViewById(R.id.sftp_recyclerView);
        for (int step = 0; step < 2; step++) {
            UserScreen.tap(MainScreenConnectJobsTest.row(files, folder));
            MainScreenConnectJobsTest.row(files, inner);
            if (step == 0) {
                UserScreen.tap(MainScreenConnectJobsTest.row(files, ".."));
            } else {
                activity.onBackPressed(); // the system's Back
            }
            MainScreenConnectJobsTest.row(files, parentItem);
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SftpFragment);
        }
    }

    @Test(timeout = 120000)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void localFolderGoesUpByItsParentRowAndBack() throws Exception {
        File privateRoot = new File(RuntimeEnvironment.getApplication().getFilesDir(), "private");
        assertTrue(new File(privateRoot, "docs").mkdirs());
        assertTrue(new File(privateRoot, "docs/inner.txt").createNewFile());
        assertTrue(new File(privateRoot, "top.txt").createNewFile());
        SshNavigationDrawerActivity activity = paidMainScreen();
        SftpConnectionPickerActivity picker = openPicker(activity, "Local storage");
        UserScreen.tap(picker.findViewById(R.id.open_private_directory));
        folderGoesUpByItsParentRowAndBack(activity, picker, "docs", "inner.txt", "top.txt");
        // The loading overlays left with their listings: nothing is drawn over the host name row's free end.
        View header = firstPane(activity).requireView().findViewById(R.id.host_picker_container);
        Bitmap drawn = Bitmap.createBitmap(header.getWidth(), header.getHeight(), Bitmap.Config.ARGB_8888);
        header.draw(new Canvas(drawn));
        assertEquals(0, drawn.getPixel(header.getWidth() - 1, header.getHeight() / 2));
    }
}
