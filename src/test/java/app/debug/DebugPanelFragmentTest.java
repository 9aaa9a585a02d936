package app.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.debug.ui.DebugPanelFragment;

/** The debug panel: its switches write the flags the app reads, and shows them when opened. */
@RunWith(RobolectricTestRunner.class)
public class DebugPanelFragmentTest {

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
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storage.getKeyValueRepository().getBoolean("was_data_shared", false));
        assertTrue(storage.wasLoggedEnterpriseSso());

        // A panel opened later shows what is stored.
        AppCompatActivity again = open();
        assertTrue(((CheckBox) again.findViewById(R.id.is_logged_with_enterprise_sso)).isChecked());

        again.findViewById(R.id.remove_was_shared_flag_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(storage.getKeyValueRepository().contains("was_data_shared"));
        assertFalse(((CheckBox) again.findViewById(R.id.was_groups_shared)).isChecked());
    }
}
