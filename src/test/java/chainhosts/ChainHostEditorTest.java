/*
 * Turns on the paid flag and opens the host editor. It taps the editor's chaining row and runs the
 * chain editor activity that tap starts, picking the first listed host and saving. The chain
 * editor's result is passed back to the editor's activity by hand. The host is then saved, and its
 * chain is read back from the database. pickFirstHostInChainEditor is public and static, so other
 * tests can run the same chain-editor steps from their own editor activity.
 */
package chainhosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.fragments.editors.host.CreateHostFragment;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.navigation.EntityEditor;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import fragments.EditorScreens;

/**
 * With chains for groups on, a chain row opens the chain editor in the EntityEditor
 * activity; its add button opens the host picker, the picked host joins the chain, and save hands
 * the chain back to the editor, which saves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChainHostEditorTest {

    @After
    public void leaveTheProMode() {
        // Removes the flag this test stored, so later tests do not start with it set.
        TermiusStorage.getInstance().getPreferences().edit().remove("pro_mode").commit();
    }

    /**
     * Runs the chain editor the editor's activity started: adds the picker's first host to the
     * chain, saves, and hands the result back to the editor's activity. Returns the shown title.
     */
    public static String pickFirstHostInChainEditor(Activity editorActivity) {
        // Takes the request the editor's activity started. Its intent is sent back with the result
        // below, so the editor matches the result to its request.
        ShadowActivity.IntentForResult started = shadowOf(editorActivity).getNextStartedActivityForResult();
        EntityEditor chainEditor = Robolectric.buildActivity(EntityEditor.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The title shows the host whose chain is being edited, which the test expects to be the
        // hostname typed into the editor.
        String title = UserScreen.read(chainEditor.findViewById(R.id.finalHostTextView));

        UserScreen.tap(chainEditor.findViewById(R.id.add_host_to_chain_button));
        // The picker's search: its field (with its hint) takes the place of the title.
        UserScreen.tap(chainEditor.findViewById(R.id.action_bar_search_button));
        EditText search = chainEditor.findViewById(R.id.search_field);
        assertTrue(search.isShown());
        assertEquals("Search", String.valueOf(search.getHint()));
        UserScreen.tap(chainEditor.findViewById(R.id.action_bar_back_button));
        // Going back from search restores the picker's title.
        assertEquals("Choose host", UserScreen.read(chainEditor.findViewById(R.id.action_bar_title)));
        RecyclerView picker = chainEditor.findViewById(R.id.hosts_recycler_view);
        // Lays the list out so view holders exist for adapter positions; without it
        // findViewHolderForAdapterPosition finds nothing.
        UserScreen.layOut(picker);
        // The list shows the hosts header, then the hosts.
        View picked = picker.findViewHolderForAdapterPosition(1).itemView;
        String alias = UserScreen.read(picked.findViewById(R.id.header_text));
        UserScreen.tap(picked.findViewById(R.id.clickable_layout));

        // After a pick the same view id holds the chain list, so this lookup now finds the chain
        // rather than the picker.
        RecyclerView chain = chainEditor.findViewById(R.id.hosts_recycler_view);
        assertEquals(1, chain.getAdapter().getItemCount());
        UserScreen.layOut(chain);
        assertEquals(alias, UserScreen.read(chain.getChildAt(0).findViewById(R.id.host_title)));
        UserScreen.tap(chainEditor.findViewById(R.id.save_button));
        // Saving finishes the chain editor with its result set.
        assertTrue(chainEditor.isFinishing());
        ShadowActivity result = shadowOf(chainEditor);
        shadowOf(editorActivity).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        // Lets the editor apply the returned chain to its row before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    @Test
    public void chainPickedInTheChainEditorIsSavedWithTheHost() throws InterruptedException {
        // The host the picker is expected to list first, and so the one that ends up in the chain.
        AppComponent.getInstance().getGroupItem(null).addHostToDb(
                new Host("jump.example.org", "jump", new SshProperties(), null, null, null, false), null, new ArrayList<>());
        // The chain row is a paid feature: this test account has it.
        TermiusStorage.getInstance().getPreferences().edit().putBoolean("pro_mode", true).commit();
        CreateHostFragment hostEditor = CreateHostFragment.newInstanceForGroup(null);
        AppCompatActivity activity = EditorScreens.open(hostEditor);
        ((EditText) hostEditor.requireView().findViewById(R.id.hostname_edit_text)).setText("web.example.org");

        hostEditor.requireView().findViewById(R.id.ssh_chaining_hosts_button).performClick();
        assertEquals("web.example.org", pickFirstHostInChainEditor(activity));
        // The chaining row shows the alias of the picked host.
        assertEquals("jump", ((TextView) hostEditor.requireView().findViewById(R.id.ssh_chaining_hosts_text_view)).getText().toString());

        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.save);
        long end = System.currentTimeMillis() + 30000;
        // Waits up to 30 seconds for two hosts to exist, the jump host and the new web host,
        // idling the main looper so save callbacks run.
        while (AppComponent.getInstance().getHostRepository().getHosts().size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Host web = null;
        for (Host host : AppComponent.getInstance().getHostRepository().getHosts()) {
            // Keeps the last host whose address matches. web stays null if the save did not finish
            // in time.
            web = host.getHost().equals("web.example.org") ? host : web;
        }
        List<String> chain = new ArrayList<>();
        // The chain is stored against the host's SSH settings id, not the host id.
        for (Host jump : AppComponent.getInstance().getChainHostsDBAdapter()
                .getChainHostAppModelByConfigId(web.getSshProperties().getDbId()).getHostList()) {
            chain.add(jump.getHost());
        }
        assertEquals(List.of("jump.example.org"), chain);
    }
}
