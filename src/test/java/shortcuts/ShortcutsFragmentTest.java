package shortcuts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.ShortcutsTrainDBModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job: edit the extra keyboard's shortcut groups (delete, add, restore the defaults). */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsFragmentTest {

    private static List<String> storedGroups() {
        List<String> groups = new ArrayList<>();
        for (ShortcutsTrainDBModel model : AppComponent.getInstance().getShortcutsTrainDBAdapter().getItemList(null)) {
            groups.add(String.join(" ", model.getKeys()));
        }
        return groups;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletesAddsAndRestoresGroups() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShortcutsFragment fragment = new ShortcutsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();

        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(List.of("Esc Tab Ctrl Alt", "Up Down Left Right", "Home End PgUp PgDn"), storedGroups());

        // The first row's remove button deletes that group.
        list.getChildAt(0).findViewById(R.id.remove).performClick();
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(List.of("Up Down Left Right", "Home End PgUp PgDn"), storedGroups());

        // A new group of two keys picked from the key list goes after the others.
        AddShortcutDialog dialog = new AddShortcutDialog();
        dialog.show(activity.getSupportFragmentManager(), "add");
        idle();
        RecyclerView keys = dialog.getView().findViewById(R.id.grid_view_keys);
        keys.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        keys.layout(0, 0, 1080, 1920);
        keys.getChildAt(0).performClick();
        keys.getChildAt(1).performClick();
        dialog.getView().findViewById(R.id.save).performClick();
        idle();
        assertEquals(List.of("Up Down Left Right", "Home End PgUp PgDn", "Esc Tab"), storedGroups());
        assertEquals(3, list.getAdapter().getItemCount());

        fragment.resetToDefaults();
        idle();
        assertEquals(List.of("Esc Tab Ctrl Alt", "Up Down Left Right", "Home End PgUp PgDn"), storedGroups());
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
