package com.server.auditor.ssh.client.widget.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.TagDBModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.editmodel.HostEditModel;

/**
 * Job: tags in the host editor. A typed tag becomes a stored tag when the editor reads the row;
 * the tag picker then lists it and its check marks replace the host's tags.
 */
@RunWith(RobolectricTestRunner.class)
public class TagsEditorLayoutTest {

    @Test
    public void typedTagIsStoredAndThePickerSelectionBecomesTheHostsTags() {
        TagDBModel db = new TagDBModel("db");
        db.setIdInDatabase(AppComponent.getInstance().getTagApiAdapter().postItem(db));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setId(R.id.content_frame);
        activity.setContentView(content);
        TagsEditorLayout row = new TagsEditorLayout(activity);
        HostEditModel model = new HostEditModel();
        row.setHostEditModel(model);
        row.setFragmentManager(activity.getSupportFragmentManager());

        row.setDisplayedTags(Collections.singletonList(db));
        EditText chips = row.findViewById(R.id.tags_chips_multi_auto_complete);
        chips.append("nginx");

        List<String> titles = new ArrayList<>();
        for (TagDBModel tag : row.getTagsList()) {
            titles.add(tag.getTitle());
            assertTrue(tag.getTitle() + " stored", tag.getIdInDatabase() > 0);
        }
        assertEquals(List.of("db", "nginx"), titles);
        TagDBModel nginx = AppComponent.getInstance().getTagDBAdapter().getDBItemByLabel("nginx");
        assertNotNull(nginx);

        row.findViewById(R.id.tag_chooser_image_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.tags_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        // "db" is listed first and checked; tapping it clears it, leaving "nginx" checked.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals(1, model.tags.size());
        assertEquals(nginx.getIdInDatabase(), model.tags.get(0).getIdInDatabase());
    }
}
