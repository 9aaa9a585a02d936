/*
 * Creates two hosts through their editor fragments: a Telnet host from a URL pasted into the
 * hostname field, and a local-terminal host. open hands an editor to EditorScreens to show and
 * returns it with its own type. saveAndList checks the Save label, chooses Save and polls the host
 * repository until it holds the expected count. The second save expects two hosts, so the first
 * host must still be stored.
 */
package app.editmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.fragments.editors.host.CreateHostFragment;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.local.NewLocalFragment;
import fragments.EditorScreens;
import connectiontypes.ConnectionType;

/** A Telnet host and a local-terminal host made in their editors. */
@RunWith(RobolectricTestRunner.class)
public class HostEditorsTest {

    /**
     * Generic, so the caller keeps the editor's own type, such as CreateHostFragment.
     */
    private static <T extends Fragment> T open(T editor) {
        EditorScreens.open(editor);
        return editor;
    }

    private static void type(Fragment editor, int id, String text) {
        ((EditText) editor.requireView().findViewById(id)).setText(text);
    }

    /**
     * Polls every 10 ms for up to 30 seconds, idling the main looper each time, then asserts the
     * exact count, so too many hosts fails as much as too few.
     */
    private static List<Host> saveAndList(Fragment editor, int count) throws InterruptedException {
        View decor = editor.requireActivity().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        // The toolbar's Save shows its word, and the tap on that shown word saves.
        assertEquals(editor.getString(R.string.key_editor_save), UserScreen.read((TextView) TerminalTabsTest.menuItemView(decor, R.id.save)));
        TerminalTabsTest.choose(decor, R.id.save);
        long end = System.currentTimeMillis() + 30000;
        List<Host> hosts = AppComponent.getInstance().getHostRepository().getHosts();
        while (hosts.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            hosts = AppComponent.getInstance().getHostRepository().getHosts();
        }
        assertEquals(count, hosts.size());
        return hosts;
    }

    @Test
    public void telnetHostFromAPastedAddressAndALocalTerminal() throws InterruptedException {
        CreateHostFragment editor = open(CreateHostFragment.newInstanceForGroup(null));
        // The editor splits the pasted URL: host router.lan and port 2323 must land in the host
        // and its Telnet properties, as the asserts check.
        type(editor, R.id.hostname_edit_text, "telnet://router.lan:2323");
        // The username field lies inside the Telnet identity section, which is looked up first.
        View telnet = editor.requireView().findViewById(R.id.telnet_identity_editor_layout);
        ((EditText) telnet.findViewById(R.id.telnet_username_edit_text)).setText("guest");
        Host router = saveAndList(editor, 1).get(0);
        assertEquals("router.lan", router.getHost());
        assertEquals(Integer.valueOf(2323), router.getTelnetProperties().getPort());
        assertEquals("guest", router.getTelnetProperties().getUser());

        NewLocalFragment local = open(NewLocalFragment.newInstance(null));
        type(local, R.id.alias_edit_text, "Shell");
        Host shell = null;
        // No order is assumed, so the local host is picked by its type; if there were several, the
        // last one would win.
        for (Host host : saveAndList(local, 2)) {
            shell = host.getType() == ConnectionType.local ? host : shell;
        }
        assertEquals("Shell", shell.getAlias());
        // With no path typed, the saved local path must equal the path_local_sh_hint string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.path_local_sh_hint),
                shell.getLocalProperties().getLocalPath());
    }
}
