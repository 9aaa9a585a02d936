/*
 * Robolectric test that binds an action, a text and a rooted notification in a real RecyclerView
 * and checks each row. It then sets an error on the action row, taps its button and reads past the
 * list.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.testing.UserScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationsAdapterTest {

    @Test
    public void bellListShowsEachNotificationInItsRowAndHandsTheActionClickOn() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        List<Integer> clicked = new ArrayList<>();
        // The callback records only the position and ignores buttonId. It returns Unit.INSTANCE
        // because it implements a Kotlin function type.
        NotificationsAdapter adapter = new NotificationsAdapter((position, buttonId) -> {
            clicked.add(position);
            return Unit.INSTANCE;
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, the change from setItemError rebinds in place on the next layout
        // instead of running a change animation.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        activity.setContentView(list);

        NotificationModel migration = new NotificationModel(1, "New encryption", "Move to **new** crypto",
            "Dec 17", false, "app-message://migrate-to-new-crypto", "Migrate");
        NotificationModel rooted = new NotificationModel(2, "Rooted", "", "Dec 16", true,
            "app-message://rooted", null);
        ActionNotification access = new ActionNotification(3, "Access request", "bob", "Dec 15", false,
            "app-message://kex", "Grant", null, 13);
        adapter.setItems(Arrays.asList(access, migration, rooted));
        // An exact 1080 by 4000 pixel measure fits all three rows, so each is bound and getChildAt
        // order matches adapter positions 0, 1 and 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        ShadowLooper.idleMainLooper();

        View textRow = list.getChildAt(1);
        // The double asterisks are markup, and the row shows the text without them.
        assertEquals("Move to new crypto",
            ((TextView) textRow.findViewById(R.id.description)).getText().toString());
        assertEquals("Migrate", ((TextView) textRow.findViewById(R.id.button_text)).getText().toString());
        assertEquals(View.VISIBLE, textRow.findViewById(R.id.new_indicator).getVisibility());

        View rootedRow = list.getChildAt(2);
        // The rooted row shows its own fixed title rather than the model's "Rooted", and it hides
        // rooted_indicator for this model, whose fifth argument is true.
        assertEquals("This device is rooted", UserScreen.read(rootedRow.findViewById(R.id.survey_title)));
        assertEquals("Dec 16", UserScreen.read(rootedRow.findViewById(R.id.rooted_notification_time)));
        assertEquals(View.GONE, rootedRow.findViewById(R.id.rooted_indicator).getVisibility());

        adapter.setItemError(0, "Failed");
        ShadowLooper.idleMainLooper();
        list.layout(0, 0, 1080, 4000);
        View actionRow = list.findViewHolderForAdapterPosition(0).itemView;
        // The avatar still shows "B", the upper-cased first letter of "bob", while the subtitle
        // now shows the error text.
        assertEquals("B", ((TextView) actionRow.findViewById(R.id.avatar_letter)).getText().toString());
        assertEquals("Failed", ((TextView) actionRow.findViewById(R.id.subtitle)).getText().toString());
        actionRow.findViewById(R.id.complete_button).performClick();
        assertEquals(Arrays.asList(0), clicked);
        // Index 3 is past the three items, and the adapter gives null rather than throwing.
        assertNull(adapter.getItem(3));
    }
}
