package dalvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.database.HostContainer;
import fragments.EditorScreens;
import ui.portforwarding.PortForwardingRuleEditFragment;

/** Issue 4, job 11: the host picker of the port-forwarding rule editor lists remote hosts and shows the picked one. */
@RunWith(RobolectricTestRunner.class)
public class HostPickerTest {

    @Test
    public void pickedHostIsShownInTheRuleEditor() throws InterruptedException {
        AppComponent.getInstance().getGroupItem(null).addHostToDb(
                new Host("db.example.org", "db", new SshProperties(), null, null, null, false), null, new ArrayList<>());
        AppComponent.getInstance().getGroupItem(null).addHostToDb(
                new Host("Local", "Local", null, null, new LocalProperties(), null, false), null, new ArrayList<>());
        PortForwardingRuleEditFragment editor = PortForwardingRuleEditFragment.newInstance(null);
        AppCompatActivity activity = EditorScreens.open(editor);

        editor.requireView().findViewById(R.id.host_picker_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(shown), shown instanceof HostListFragment);
        HostListFragment picker = (HostListFragment) shown;
        // The local terminal can't carry a port-forwarding rule: only the remote host is offered.
        assertEquals(2, picker.getItems().size());
        assertEquals("db", ((HostContainer) picker.getItems().get(1)).getHost().getAlias());

        UserScreen.tap(MainScreenConnectJobsTest.row(picker.requireView().findViewById(R.id.hosts_list), "db"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PortForwardingRuleEditFragment);
        assertEquals("db", ((TextView) editor.requireView().findViewById(R.id.hostTextView)).getText().toString());
    }
}
