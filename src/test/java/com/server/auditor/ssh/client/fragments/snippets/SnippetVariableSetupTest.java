/*
 * Builds a snippet whose structure, serialized with Gson, is a text part followed by a variable
 * named host. The resizable navigation router activity is opened at its variables setup screen,
 * with that snippet in the navigation arguments. The test types a value, checks that the run
 * button turns enabled only after that, taps run, and reads the snippet back from the activity
 * result, where the typed text has filled the variable.
 */
package com.server.auditor.ssh.client.fragments.snippets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.snippet.SnippetScriptStructure;
import com.server.auditor.ssh.client.models.snippet.SnippetSourceOrigin;
import com.server.auditor.ssh.client.navigation.NavigationRouterResizableActivity;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import app.snippets.model.SnippetStructureType;
import navargs.SnippetVariableSetupArgs;

/**
 * Runs with native graphics and a fixed 360 by 640 dp xhdpi screen, so views are sized as on such
 * a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SnippetVariableSetupTest {

    @Test
    public void theTypedValueGoesIntoTheScriptThatIsHandedBackToRun() {
        // The pieces are listed in script order; the text piece keeps its trailing space, so
        // joining it with the typed value leaves one space between the two.
        String structure = new Gson().toJson(Arrays.asList(
                new SnippetScriptStructure(SnippetStructureType.TEXT, "ping "),
                new SnippetScriptStructure(SnippetStructureType.VARIABLE, "host")));
        SnippetItem snippet = new SnippetItem("ping", "ping <host>", 5L, null, structure, 0L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationRouterResizableActivity.class)
                .setAction("snippetVariablesSetupScreen")
                .putExtras(new SnippetVariableSetupArgs.Builder(false, -1, snippet, false,
                        SnippetSourceOrigin.SNIPPETS_SCREEN).build().toBundle());
        Activity activity = Robolectric.buildActivity(NavigationRouterResizableActivity.class, intent).setup().get();
        // Idling lets the navigation to the setup screen finish before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        EditText value = activity.findViewById(R.id.snippet_variable_edit_text);
        assertEquals("Snippet variables", UserScreen.read(activity.findViewById(R.id.title)));
        // Run starts disabled while the variable has no value.
        assertFalse(activity.findViewById(R.id.run_button).isEnabled());
        value.setText("db.example.org");
        // Idle again so the text change is processed before the run button is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.run_button).isEnabled());
        UserScreen.tap(activity.findViewById(R.id.run_button));

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The snippet comes back as a Serializable extra and is cast back to SnippetItem.
        SnippetItem ran = (SnippetItem) shadow.getResultIntent().getSerializableExtra("snippetItemExtraKey");
        // The expected script is the text piece followed by the typed value, which shows the
        // variable piece was replaced in place.
        assertEquals("ping db.example.org", ran.getScript());
    }
}
