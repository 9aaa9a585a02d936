/*
 * Checks how QuickConnectFragment turns typed ssh and telnet commands into Connection objects.
 * openQuickConnect hosts the fragment in a plain activity's content_frame. Its listener collects
 * every connection passed to onConnectionUpdate into a list that the tests inspect.
 * NewConnectionFlowQueue is a shared singleton, so it is drained after each test to keep queued
 * sessions from carrying over.
 */
package app.quickconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import connectiontypes.ConnectionType;

/** Typed ssh and telnet commands become the connection the terminal session is started with. */
@RunWith(RobolectricTestRunner.class)
public class QuickConnectFragmentTest {

    @After
    public void emptyTheConnectionQueue() {
        // Finishing is called repeatedly until the queue reports no sessions left.
        while (NewConnectionFlowQueue.INSTANCE.terminalSessionQueueSize() > 0) {
            NewConnectionFlowQueue.INSTANCE.onFinishTerminalSessionConnecting();
        }
    }

    /** Quick connect on a screen of its own; the connections it starts go to started. */
    private static QuickConnectFragment openQuickConnect(List<Connection> started) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set before the fragment inflates its views.
        activity.setTheme(R.style.TermiusLight);
        FrameLayout content = new FrameLayout(activity);
        // The fragment is placed into the frame with this id.
        content.setId(R.id.content_frame);
        activity.setContentView(content);
        QuickConnectFragment quickConnect = new QuickConnectFragment();
        quickConnect.setListener(new QuickConnectFragment.Listener() {
            @Override
            public void onConnect(Connection connection) {
            }

            @Override
            public void onConnectionUpdate(int sessionId, Connection connection) {
                // Only onConnectionUpdate is recorded; onConnect is left empty.
                started.add(connection);
            }
        });
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, quickConnect).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return quickConnect;
    }

    @Test
    public void sshAndTelnetCommandsReachTheSessionStart() {
        List<Connection> started = new ArrayList<>();
        QuickConnectFragment quickConnect = openQuickConnect(started);
        EditText input = quickConnect.requireView().findViewById(R.id.quick_connect_edit_text);

        input.setText("ssh admin@127.0.0.1 -p 2222");
        quickConnect.requireView().findViewById(R.id.buttonConnect).performClick();
        // The next queued session starts once this one has connected.
        NewConnectionFlowQueue.INSTANCE.onFinishTerminalSessionConnecting();
        input.setText("telnet -l root 127.0.0.1 2323");
        // The keyboard's Done action submits the field the same way the connect button does.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // This command has a login but no host.
        input.setText("telnet -l root");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the ssh and the first telnet command produce connections; the hostless telnet
        // command adds none.
        assertEquals(2, started.size());
        Connection ssh = started.get(0);
        assertEquals(ConnectionType.ssh, ssh.getType());
        assertEquals("127.0.0.1", ssh.getHost());
        assertEquals(Integer.valueOf(2222), ssh.getSshProperties().getPort());
        assertEquals("admin", ssh.getSshProperties().getUser());
        // An ssh connection carries no telnet properties.
        assertNull(ssh.getTelnetProperties());
        Connection telnet = started.get(1);
        assertEquals(ConnectionType.telnet, telnet.getType());
        // For telnet, the port is the number after the host (2323), and the user comes from -l.
        assertEquals(Integer.valueOf(2323), telnet.getTelnetProperties().getPort());
        assertEquals("root", telnet.getTelnetProperties().getUser());
    }

    @Test
    public void telnetUserWithAnAtSignIsLoggedInAsTyped() {
        List<Connection> started = new ArrayList<>();
        QuickConnectFragment quickConnect = openQuickConnect(started);
        ((EditText) quickConnect.requireView().findViewById(R.id.quick_connect_edit_text)).setText("telnet -l jane@corp 127.0.0.1");
        UserScreen.tap(quickConnect.requireView().findViewById(R.id.buttonConnect));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, started.size());
        assertEquals("jane@corp", started.get(0).getTelnetProperties().getUser());
    }
}
