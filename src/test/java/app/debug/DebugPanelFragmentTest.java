/*
 * Hosts the debug panel fragment in a plain AppCompat activity and checks that its checkboxes
 * write to and read from the app's storage and that its buttons change stored data. open adds a
 * fresh panel with commitNow and idles the main looper, so its views are ready on return. A second
 * call makes a new activity whose panel reads what the first stored. The storage singleton is
 * shared by both panels. A group posted through the API adapter is the shared data the unshare
 * button must clear.
 */
package app.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.debug.ui.BucketsListAdapter;
import app.debug.ui.DebugPanelFragment;

/** The debug panel: its switches write the flags the app reads and show them when opened; its buttons act. */
@RunWith(RobolectricTestRunner.class)
public class DebugPanelFragmentTest {

    /**
     * Each call builds a new activity, so two panels never share views; the idle runs work the
     * fragment posted while starting.
     */
    private static AppCompatActivity open() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new DebugPanelFragment())
                .commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void switchesStoreTheFlagsAndTheRemoveButtonClearsTheSharedOne() {
        AppCompatActivity activity = open();
        TermiusStorage storage = TermiusStorage.getInstance();

        ((CheckBox) activity.findViewById(R.id.was_groups_shared)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.is_logged_with_enterprise_sso)).setChecked(true);
        // Idles so any posted handling of the checkbox changes runs before the stored values are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storage.getKeyValueRepository().getBoolean("was_data_shared", false));
        assertTrue(storage.wasLoggedEnterpriseSso());

        // A panel opened later shows what is stored.
        AppCompatActivity again = open();
        // Only the SSO box is checked here; the shared box is checked after the remove button.
        assertTrue(((CheckBox) again.findViewById(R.id.is_logged_with_enterprise_sso)).isChecked());

        again.findViewById(R.id.remove_was_shared_flag_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Remove deletes the key, not just sets it false, and the still-open panel's box turns
        // off.
        assertFalse(storage.getKeyValueRepository().contains("was_data_shared"));
        assertFalse(((CheckBox) again.findViewById(R.id.was_groups_shared)).isChecked());

        // The buttons: the snippets hint shows again, every shared group is unshared, the
        // connection-progress prototype opens.
        storage.getKeyValueRepository().edit().putBoolean("was_add_to_snippets_hint_presented", true).apply();
        GroupDBModel group = new GroupDBModel("Prod");
        group.setShared(true);
        // postItem returns the id later used to read the group back through the local DB adapter.
        long groupId = AppComponent.getInstance().getGroupApiAdapter().postItem(group);
        again.findViewById(R.id.reset_was_add_to_snippet_displayed).performClick();
        again.findViewById(R.id.unshare_everything).performClick();
        again.findViewById(R.id.start_connection_flow_progress_prototype).performClick();
        // One idle after all three clicks runs their posted work together.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(storage.getKeyValueRepository().contains("was_add_to_snippets_hint_presented"));
        assertFalse(AppComponent.getInstance().getGroupDBAdapter().getItemByLocalId(groupId).isShared());
        // The prototype is found as a fragment tagged with BucketsListAdapter's class name in the
        // second activity.
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag(BucketsListAdapter.class.getName()));
    }
}
