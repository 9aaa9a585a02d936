/*
 * Opens the snippet packages activity with its create-snippet action, fills the title and script
 * fields, and taps save twice: first with a blank script, then with one padded by spaces. The
 * snippet store is read back after each save. A count of zero and then one shows that the first
 * save was refused and the second stored the script trimmed, after which the activity finishes.
 */
package com.server.auditor.ssh.client.fragments.snippets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.navigation.SnippetPackagesActivity;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** A snippet created in its editor is stored trimmed; an empty script is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreateSnippetTest {

    @Test
    public void savingStoresTheTrimmedSnippetAndAnEmptyScriptIsRefused() {
        // The intent carries the create action with a panel-terminal flag set to true and a
        // package id of -1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnippetPackagesActivity.class)
                .setAction("actionCreateSnippet")
                .putExtra("bundle_is_panel_terminal_key", true)
                .putExtra("bundle_package_id_key", -1L);
        SnippetPackagesActivity activity =
                Robolectric.buildActivity(SnippetPackagesActivity.class, intent).setup().get();
        EditText title = activity.findViewById(R.id.snippet_title_edit_text);
        EditText script = activity.findViewById(R.id.snippet_script_edit_text);

        // The header reads Create snippet, which confirms that the action opened the editor in
        // create mode.
        assertEquals("Create snippet", UserScreen.read(activity.findViewById(R.id.title_text)));
        title.setText("Disk");
        // Three spaces are empty once trimmed, so this save must store nothing.
        script.setText("   ");
        UserScreen.tap(activity.findViewById(R.id.save_button));
        // Only rows not marked deleted are counted, and none exist after the refused save.
        assertEquals(0, AppComponent.getInstance().getSnippetDBAdapter().getItemListWhichNotDeleted().size());

        // Only the script changes; its leading and trailing spaces must be dropped on save, so the
        // two spaces before and the one space after leave df -h.
        script.setText("  df -h ");
        UserScreen.tap(activity.findViewById(R.id.save_button));

        List<SnippetDBModel> snippets = AppComponent.getInstance().getSnippetDBAdapter().getItemListWhichNotDeleted();
        // Exactly one row shows that the refused first save left nothing behind.
        assertEquals(1, snippets.size());
        assertEquals("Disk", snippets.get(0).getTitle());
        assertEquals("df -h", snippets.get(0).getExpression());
        // A successful save also closes the editor.
        assertTrue(activity.isFinishing());
    }
}
