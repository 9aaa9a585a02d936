/*
 * Drives the keyboard shortcuts screen from the settings section and checks each change against
 * both the list on screen and the rows in the shortcuts table. Starting from the three default
 * groups, it deletes the first, adds a two-key group through the add dialog, then restores the
 * defaults. Every step relies on the two helpers: storedGroups reads the table, and idle lets
 * queued and delayed main-thread work finish.
 */
package shortcuts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.connections.TerminalSettingsTest;
import com.server.auditor.ssh.client.database.models.ShortcutsTrainDBModel;
import com.server.auditor.ssh.client.navigation.MainScreenJobsTest;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import settings.SettingsFragment;

/** Job: edit the extra keyboard's shortcut groups (delete, add, restore the defaults). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShortcutsFragmentTest {

    /**
     * Each stored group becomes its keys joined by spaces, in the order the adapter returns the
     * rows, so comparing lists also checks order.
     */
    private static List<String> storedGroups() {
        List<String> groups = new ArrayList<>();
        for (ShortcutsTrainDBModel model : AppComponent.getInstance().getShortcutsTrainDBAdapter().getItemList(null)) {
            groups.add(String.join(" ", model.getKeys()));
        }
        return groups;
    }

    private static void idle() {
        // Advances the main looper's clock by 2 seconds, running delayed tasks as well as those
        // already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test(timeout = 120000)
    public void deletesAddsAndRestoresGroups() throws InterruptedException {
        // Settings > Keyboard shortcuts, on the main screen.
        SshNavigationDrawerActivity activity = MainScreenJobsTest.open(new Intent()).get();
        TerminalSettingsTest.openSection(activity, R.id.nav_view_bottom, R.id.settings_nav_item);
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The shortcuts row is found by its title string, which serves as its preference key.
        settings.findPreference(activity.getString(R.string.shortcuts_title)).performClick();
        idle();
        // After the click and idle, the content frame holds the shortcuts screen in place of
        // settings.
        ShortcutsFragment fragment = (ShortcutsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(List.of("Esc Tab Ctrl Alt", "Up Down Left Right", "Home End PgUp PgDn"), storedGroups());

        // The first row's remove button deletes that group.
        list.getChildAt(0).findViewById(R.id.remove).performClick();
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(List.of("Up Down Left Right", "Home End PgUp PgDn"), storedGroups());

        // The add button opens the new group's screen: two keys picked from the key list go after the others.
        UserScreen.tap(activity.findViewById(R.id.floating_action_button));
        // The add dialog is a fragment placed in the drawer layout container, not in the content
        // frame.
        AddShortcutDialog dialog = (AddShortcutDialog) activity.getSupportFragmentManager().findFragmentById(R.id.drawer_layout);
        assertEquals("New shortcut group", UserScreen.read(dialog.requireView().findViewById(R.id.shortcuts_dialog_title)));
        RecyclerView keys = dialog.requireView().findViewById(R.id.grid_view_keys);
        // The grid is laid out first so it has child views to tap.
        UserScreen.layOut(keys);
        UserScreen.tap(keys.getChildAt(0));
        UserScreen.tap(keys.getChildAt(1));
        UserScreen.tap(keys.getChildAt(2));
        // Three keys are tapped and backspace drops the last, leaving the first two, Esc and Tab;
        // the new group is stored after the existing two.
        UserScreen.tap(dialog.requireView().findViewById(R.id.key_backspace));
        UserScreen.tap(dialog.requireView().findViewById(R.id.save));
        idle();
        assertEquals(List.of("Up Down Left Right", "Home End PgUp PgDn", "Esc Tab"), storedGroups());
        assertEquals(3, list.getAdapter().getItemCount());

        // Restoring the defaults brings back the deleted first group and drops the added one, in
        // the original order.
        fragment.resetToDefaults();
        idle();
        assertEquals(List.of("Esc Tab Ctrl Alt", "Up Down Left Right", "Home End PgUp PgDn"), storedGroups());
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
