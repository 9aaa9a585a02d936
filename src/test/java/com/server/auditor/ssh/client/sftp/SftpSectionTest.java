package com.server.auditor.ssh.client.sftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest;
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment;
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment2;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * Job: the main screen's SFTP section. It shows two panes on their host lists; a pane given the
 * local storage opens the app's private folder and lists its files.
 */
@RunWith(RobolectricTestRunner.class)
public class SftpSectionTest {
    @Test
    public void paneOpensTheLocalFolderAndListsItsFiles() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        java.io.File privateRoot = new java.io.File(activity.getFilesDir(), "private");
        assertTrue(privateRoot.mkdirs() || privateRoot.isDirectory());
        assertTrue(new java.io.File(privateRoot, "notes.txt").createNewFile());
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
        androidx.recyclerview.widget.RecyclerView files = pane.getView().findViewById(R.id.sftp_recyclerView);
        end = System.currentTimeMillis() + 10000;
        while (files.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("notes.txt", ((filelist.FilesAdapter) files.getAdapter()).getItem(files.getAdapter().getItemCount() - 1).getName());
    }
}
