/*
 * Exercises SnippetPackagesActivity in the two modes that the intent action selects.
 * "actionSelectPackage" lists packages, and clicking one finishes with that package's id.
 * "actionEditPackage" creates or renames a package and finishes with the saved id. Packages are
 * written through the api adapter of AppComponent and read back through its DB adapter. That way
 * each test checks both the result the activity sets and what was actually stored.
 */
package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import packageeditor.EditPackageArgs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SnippetPackagesActivityTest {

    @Test
    public void choosingAPackageAnswersTheEditorWithItsIdAndOnlySharedOnesWhenNeeded() {
        // This package is not shared, so it must be left out when the list asks for shared
        // packages only.
        AppComponent.getInstance().getSnippetPackageApiAdapter().postItem(new SnippetPackageDBModel("personal"));
        SnippetPackageDBModel team = new SnippetPackageDBModel("team");
        team.setShared(true);
        // postItem returns the local id, which is later compared with the id in the activity's
        // result.
        long teamId = AppComponent.getInstance().getSnippetPackageApiAdapter().postItem(team);

        // Because "bundle_is_need_shared_package" is true, only the shared package of the two
        // stored ones should appear.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                SnippetPackagesActivity.class)
                .setAction("actionSelectPackage")
                .putExtra("bundle_is_panel_terminal_key", false)
                .putExtra("bundle_is_need_shared_package", true);
        ActivityController<SnippetPackagesActivity> controller =
                Robolectric.buildActivity(SnippetPackagesActivity.class, intent).setup();
        SnippetPackagesActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.selection_recycler_view);
        // The list needs a measure and layout pass before it has view holders. Without one,
        // findViewHolderForAdapterPosition(0) could return null and the click would throw.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        // Two packages are stored and one of them is shared, so the adapter holds exactly one
        // item.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        // The chosen id comes back under extraPackageIdKey. The default of -1 applies only if the
        // extra is missing, and it can't equal the stored id.
        assertEquals(5463, shadow.getResultCode());
        assertEquals(teamId, shadow.getResultIntent().getLongExtra("extraPackageIdKey", -1));
    }

    @Test
    public void aPackageIsCreatedAndRenamedInItsEditor() {
        // An intent without package args opens the editor for a new package.
        SnippetPackagesActivity created = editor(new Intent());
        EditText name = created.findViewById(R.id.name_edit_text);
        View save = created.findViewById(R.id.save_button);
        // Save starts disabled because the name field is empty.
        assertFalse(save.isEnabled());
        assertEquals("Create in", UserScreen.read(created.findViewById(R.id.create_in_title)));
        name.setText("Deploy");
        UserScreen.tap(save);
        // The store is read right after the tap with no idling, so the save must complete within
        // the click.
        List<SnippetPackageDBModel> stored = AppComponent.getInstance().getSnippetPackageDBAdapter().getItemListWhichNotDeleted();
        assertEquals(1, stored.size());
        assertEquals("Deploy", stored.get(0).getLabel());
        assertEquals(178, Shadows.shadowOf(created).getResultCode());
        long id = Shadows.shadowOf(created).getResultIntent().getLongExtra("savedPackageIdKey", -1);
        // The result id must be the local id of the row that was just stored, so a caller can find
        // it.
        assertEquals(stored.get(0).getIdInDatabase(), id);

        // Passing EditPackageArgs with the id opens the same editor filled with that package's
        // label.
        SnippetPackagesActivity renamed = editor(new Intent().putExtras(new EditPackageArgs.Builder().setPackageId(id).build().toBundle()));
        name = renamed.findViewById(R.id.name_edit_text);
        assertEquals("Deploy", name.getText().toString());
        name.setText("Release");
        UserScreen.tap(renamed.findViewById(R.id.save_button));
        // The lookup uses the same local id, so the rename has to update the existing row rather
        // than add a new one.
        assertEquals("Release", AppComponent.getInstance().getSnippetPackageDBAdapter().getItemByLocalId(id).getLabel());
        assertTrue(renamed.isFinishing());
    }

    /** The package editor as the snippets section opens it (its New package button, or Edit on a package). */
    private static SnippetPackagesActivity editor(Intent intent) {
        // Keeps any extras the caller put on the intent and only sets the target class and the
        // edit action. It idles the main looper so that work posted during setup has run before
        // the caller reads the fields.
        intent.setClass(RuntimeEnvironment.getApplication(), SnippetPackagesActivity.class).setAction("actionEditPackage");
        SnippetPackagesActivity activity = Robolectric.buildActivity(SnippetPackagesActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
