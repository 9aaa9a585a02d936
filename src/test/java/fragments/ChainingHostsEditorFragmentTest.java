package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.fragments.editors.host.CreateHostFragment;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import dalvorio.HostListFragment;

/** Issue 4, job 11: a new host's jump-host chain, picked in the chain editor the host editor opens. */
@RunWith(RobolectricTestRunner.class)
public class ChainingHostsEditorFragmentTest {

    private AppCompatActivity activity;

    @After
    public void leaveTheProMode() {
        TermiusStorage.getInstance().getPreferences().edit().remove("pro_mode").commit();
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void chainPickedInTheChainEditorIsSavedWithTheHost() throws InterruptedException {
        AppComponent.getInstance().getGroupItem(null).addHostToDb(
                new Host("jump.example.org", "jump", new SshProperties(), null, null, null, false), null, new ArrayList<>());
        // The chain row is a paid feature: this test account has it.
        TermiusStorage.getInstance().getPreferences().edit().putBoolean("pro_mode", true).commit();
        CreateHostFragment hostEditor = CreateHostFragment.newInstanceForGroup(null);
        activity = EditorScreens.open(hostEditor);
        ((EditText) hostEditor.requireView().findViewById(R.id.hostname_edit_text)).setText("web.example.org");

        hostEditor.requireView().findViewById(R.id.ssh_chaining_hosts_button).performClick();
        ChainingHostsEditorFragment chainEditor = (ChainingHostsEditorFragment) shown();
        chainEditor.requireView().findViewById(R.id.chain_add_host_button).performClick();
        ((HostListFragment) shown()).onItemClick(1, null);
        assertTrue(shown() == chainEditor);
        chainEditor.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        assertTrue(shown() == hostEditor);
        assertEquals("jump", ((TextView) hostEditor.requireView().findViewById(R.id.ssh_chaining_hosts_text_view)).getText().toString());

        hostEditor.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        long end = System.currentTimeMillis() + 30000;
        while (AppComponent.getInstance().getHostRepository().getHosts().size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Host web = null;
        for (Host host : AppComponent.getInstance().getHostRepository().getHosts()) {
            web = host.getHost().equals("web.example.org") ? host : web;
        }
        List<String> chain = new ArrayList<>();
        for (Host jump : AppComponent.getInstance().getChainHostsDBAdapter()
                .getChainHostAppModelByConfigId(web.getSshProperties().getDbId()).getHostList()) {
            chain.add(jump.getHost());
        }
        assertEquals(List.of("jump.example.org"), chain);
    }
}
