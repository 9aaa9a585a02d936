/*
 * Opens the main screen as a signed-in paid account with one stored Disk snippet, clears any PIN
 * screen the launch starts, and goes to the Snippets section. From there the tests drive the list
 * by long-press and action-mode items and check the database through the snippet adapter. They
 * also stop and restart the activity to check what the editor and the run picker keep. The list
 * fills from a loader thread, so rows are polled rather than read at once, and the shared session
 * manager is reset after each test.
 */
package snippets.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest;
import com.server.auditor.ssh.client.connections.TerminalSettingsTest;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.fragments.snippets.CreateSnippet;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.pincode.PinScreenActivity;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import apikeys.ApiKeyManager;

/** The snippets section lists a stored snippet, edits it and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class SnippetsSectionTest {

    /**
     * The test application, whose started activities and service bindings the shadows record.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheService() {
        // Runs what the shared session manager queued, then disconnects it so no service from this
        // test stays attached.
        SessionManager.getInstance().performQueuedIntents();
        SessionManager.getInstance().onServiceDisconnected(null);
    }

    private static void idle() {
        // Advances the main looper's clock by 2 seconds, running delayed tasks as well as queued
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test(timeout = 120000)
    public void storedSnippetIsListedEditedAndDeleted() throws InterruptedException {
        ActivityController<SshNavigationDrawerActivity> controller = openSnippetsWithADiskSnippet();
        SshNavigationDrawerActivity activity = controller.get();
        SnippetsFragment section = (SnippetsFragment) shown(activity);

        // Listed: a header row, then the snippet's row with its title.
        RecyclerView.ViewHolder row = snippetRow(section, "Disk");
        assertEquals("Disk", title(row));

        // Edit: a long press selects it, the action mode's Edit opens the editor, Save stores it.
        row.itemView.findViewById(R.id.clickable_layout).performLongClick();
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.edit);
        idle();
        // The assertion message is the shown fragment's text, printed when the editor did not
        // open.
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof CreateSnippet);
        ((EditText) shown(activity).requireView().findViewById(R.id.snippet_title_edit_text)).setText("Disk usage");
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.save);
        idle();
        // With only one snippet stored, item 0 of the not-deleted list is the edited one; its
        // expression must be unchanged while the title changes.
        SnippetDBModel stored = AppComponent.getInstance().getSnippetDBAdapter().getItemListWhichNotDeleted().get(0);
        assertEquals("Disk usage", stored.getTitle());
        assertEquals("df -h", stored.getExpression());

        // Delete: back in the list, select it, Delete asks, and confirming removes it.
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
        // The list fragment is read again from the content frame after going back, and its row is
        // polled until it shows the new title.
        section = (SnippetsFragment) shown(activity);
        row = snippetRow(section, "Disk usage");
        assertEquals("Disk usage", title(row));
        row.itemView.findViewById(R.id.clickable_layout).performLongClick();
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog deletes the snippet, after which the not-deleted list is empty.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, AppComponent.getInstance().getSnippetDBAdapter().getItemListWhichNotDeleted().size());
    }

    /**
     * A stored "Disk" snippet and a paid account; the main screen opens (past the app lock's
     * screen, which with no PIN set unlocks and closes) on its Snippets section.
     */
    private ActivityController<SshNavigationDrawerActivity> openSnippetsWithADiskSnippet() throws InterruptedException {
        SnippetDBModel snippet = new SnippetDBModel("Disk", "df -h");
        snippet.setScriptStructure("[{\"type\":\"TEXT\",\"content\":\"df -h\"}]");
        // The snippet is stored before the activity exists, so the section's first load finds it.
        AppComponent.getInstance().getSnippetApiAdapter().postItem(snippet);
        // Test-only: a signed-in paid account (the billing stand-in itself answers unpaid).
        ApiKeyManager.INSTANCE.store(AppSettings.getInstance().getKeyValueStorage(), new ApiKey("a@example.com", "k", "", ""));
        AppSettings.getInstance().getMainPreferences().edit().putBoolean("pro_mode", true).commit();
        SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
        // Binding to SessionStorageService reaches a service created in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SessionStorageService.class), service.onBind(new Intent()));
        // The manager is left disconnected before the main screen starts and binds.
        SessionManager.getInstance().onServiceDisconnected(null);
        ActivityController<SshNavigationDrawerActivity> controller =
                Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();
        idle();
        // Every activity the launch started is drained. For a PIN screen intent, that screen is
        // built and set up, and the main screen is paused and resumed so it is in front again
        // afterwards.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null && PinScreenActivity.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildActivity(PinScreenActivity.class, i).setup();
                idle();
                controller.pause().resume();
                idle();
            }
        }
        // Opens the Snippets section from the drawer; the returned controller lets tests stop and
        // restart the screen.
        TerminalSettingsTest.openSection(controller.get(), R.id.nav_view, R.id.snippets_nav_item);
        return controller;
    }

    /** The list loads on a loader thread; lays out its rows until the first snippet row shows the title (or 5 s). */
    private static RecyclerView.ViewHolder snippetRow(SnippetsFragment section, String expected) throws InterruptedException {
        RecyclerView.ViewHolder row = null;
        // Up to 100 rounds of a 50 ms sleep plus an idle: the sleep lets the loader thread finish
        // and the idle delivers its result to the list. If the title never appears, the last
        // holder found, which may be null, is returned and the caller's check fails.
        for (int i = 0; i < 100 && (row == null || !expected.equals(title(row))); i++) {
            Thread.sleep(50);
            idle();
            section.recyclerView.measure(0, 0);
            // Laying out creates the holders; position 1 is the first snippet row, after the
            // header.
            section.recyclerView.layout(0, 0, 1000, 2000);
            row = section.recyclerView.findViewHolderForAdapterPosition(1);
        }
        return row;
    }

    private static String title(RecyclerView.ViewHolder row) {
        // Reads the row's header text, where the list shows the snippet title.
        return ((TextView) row.itemView.findViewById(R.id.header_text)).getText().toString();
    }

    private static Fragment shown(SshNavigationDrawerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** A title typed in the editor is still there when the user leaves the app and comes back. */
    @Test(timeout = 120000)
    public void editedTitleStaysAfterLeavingAndComingBack() throws InterruptedException {
        ActivityController<SshNavigationDrawerActivity> controller = openSnippetsWithADiskSnippet();
        SshNavigationDrawerActivity activity = controller.get();
        RecyclerView.ViewHolder row = snippetRow((SnippetsFragment) shown(activity), "Disk");
        row.itemView.findViewById(R.id.clickable_layout).performLongClick();
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.edit);
        idle();
        // The editor instance is kept so the same fragment's view is checked after the restart.
        Fragment editor = shown(activity);
        assertTrue(String.valueOf(editor), editor instanceof CreateSnippet);
        ((EditText) editor.requireView().findViewById(R.id.snippet_title_edit_text)).setText("Disk usage");

        // Pausing and stopping, then restarting and resuming, is what happens when the user leaves
        // the app and returns; the typed title must survive without having been saved.
        controller.pause().stop();
        idle();
        controller.restart().resume();
        idle();
        assertEquals("Disk usage", UserScreen.read(editor.requireView().findViewById(R.id.snippet_title_edit_text)));
    }

    /** The run picker left on its terminals page comes back on the hosts page with its switch. */
    @Test(timeout = 120000)
    public void runPickerLeftOnTerminalsComesBackWithTheHostsSwitch() throws InterruptedException {
        ActivityController<SshNavigationDrawerActivity> controller = openSnippetsWithADiskSnippet();
        SshNavigationDrawerActivity activity = controller.get();
        RecyclerView list = shown(activity).requireView().findViewById(R.id.recycler_view);
        // A plain tap on the Disk row opens the run picker rather than the editor.
        UserScreen.tap(MainScreenConnectJobsTest.row(list, "Disk").findViewById(R.id.clickable_layout));
        idle();
        Fragment picker = shown(activity);
        assertTrue(String.valueOf(picker), picker instanceof SnippetsPagerFragment);
        // The close-after-run switch, visible on the picker's first page.
        View closeAfterRun = picker.requireView().findViewById(R.id.execution_switcher);
        UserScreen.layOut(closeAfterRun);
        assertTrue(closeAfterRun.isShown());
        // Tab 1 is the terminals page, where the switch is hidden.
        UserScreen.tap(((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).view);
        idle();
        assertFalse(closeAfterRun.isShown());

        controller.pause().stop();
        idle();
        controller.restart().resume();
        idle();
        UserScreen.layOut(closeAfterRun);
        // After the stop and restart the picker is back on its first page, so the same switch view
        // shows again.
        assertTrue(closeAfterRun.isShown());
    }
}
