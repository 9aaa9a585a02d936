package com.server.auditor.ssh.client.sftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment;
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment2;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/**
 * Job: the main screen's SFTP section. It shows two panes on their host lists; a pane given the
 * local storage opens the app's private folder and lists its files; New folder makes a folder there.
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
        SftpFragment2 pane = openLocalPane(activity);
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
    private static String lastListed(SftpFragment2 pane) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView files = pane.requireView().findViewById(R.id.sftp_recyclerView);
        long end = System.currentTimeMillis() + 10000;
        while (files.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the pane lists nothing", files.getAdapter().getItemCount() > 0);
        return ((filelist.FilesAdapter) files.getAdapter()).getItem(files.getAdapter().getItemCount() - 1).getName();
    }

    /** The first pane, opened by its Local storage row and the picker's own-folder row. */
    private static SftpFragment2 openLocalPane(AppCompatActivity activity) throws InterruptedException {
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.content_frame);
        activity.setContentView(frame);
        SftpFragment section = new SftpFragment();
        section.setInitialItems(new ArrayList<>());
        activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, section).commitNow();
        SftpFragment2 pane = (SftpFragment2) section.getChildFragmentManager().findFragmentByTag("sftp_first_pane");
        assertNotNull(pane);
        assertEquals(2, section.getChildFragmentManager().getFragments().size());
        assertTrue(section.handleBackPressed());
        // The pane's Local storage row opens the picker; its own-folder row is handed back to the pane.
        UserScreen.tap(MainScreenConnectJobsTest.row(pane.requireView().findViewById(R.id.hosts_list), "Local storage"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        while (!SftpConnectionPickerActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivityForResult(); // the app lock's screen
        }
        SftpConnectionPickerActivity picker = Robolectric.buildActivity(SftpConnectionPickerActivity.class, started.intent).setup().get();
        UserScreen.tap(picker.findViewById(R.id.open_private_directory));
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        long end = System.currentTimeMillis() + 10000;
        while (pane.getSftpSession() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(pane.getSftpSession());
        return pane;
    }
}
