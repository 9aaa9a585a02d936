/*
 * Tests exporting a public key to a host over SSH against a LocalSshServer. exportScreenOnTheHost
 * adds the host "box" for the server and stores the key "laptop". It then opens the main screen on
 * its keychain section, long-presses the key, chooses Export to host, builds the export activity
 * from the started intent and picks "box" in the host picker. Each test fills in the folder, file
 * name and script, taps export and accepts the host key in the connection flow. One checks the
 * written file and the key attached to the host; the other checks that a failing script reports
 * failure and attaches nothing. Both reset the SessionManager and the connection-flow queue in
 * finally.
 */
package com.server.auditor.ssh.client.keymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.connections.Await;
import com.server.auditor.ssh.client.connections.LocalSshServer;
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowTest;
import com.server.auditor.ssh.client.navigation.MainScreenJobsTest;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.hostmanager.HostManagerAsyncWrapperKt;
import dalvorio.HostListFragment;
import kotlin.Unit;

/**
 * A public key is installed on a chosen host over exec and attached to that host;
 * the connection screen that asked for the host's key closes with the export.
 */
@RunWith(RobolectricTestRunner.class)
public class SshKeyExpActivityTest {

    /**
     * The timeout bounds the waits on a real SSH session, so a stalled connection fails the test.
     */
    @Test(timeout = 120000)
    public void installsThePublicKeyOnTheChosenHostAndAttachesIt() throws Exception {
        // try-with-resources closes the server even when an assert fails, before the finally block
        // resets the shared session state.
        try (LocalSshServer server = new LocalSshServer()) {
            // Filled by addHost's callbacks; the test later reads it as the new host's Long id.
            AtomicReference<Object> added = new AtomicReference<>();
            SshKeyExpActivity screen = exportScreenOnTheHost(server, added);
            // The folder name contains a space; the key file is still expected to be written
            // inside it.
            Path folder = server.root.resolve("keys dir");
            ((EditText) screen.findViewById(R.id.editText_ssh_exp_s1)).setText(folder.toString());
            ((EditText) screen.findViewById(R.id.editText_ssh_exp_s2)).setText("authorized_keys");
            ((EditText) screen.findViewById(R.id.editText_ssh_exp_script)).setText("chmod 600 authorized_keys");
            // Picks the export item from the export screen's menu.
            TerminalTabsTest.choose(screen.getWindow().getDecorView(), R.id.export);

            // The connection screen asks for the new host's key, then closes once the key is written.
            NewConnectionFlowActivity flow = NewConnectionFlowTest.acceptHostKeyInTheFlow().get();
            assertTrue(Await.until(screen::isFinishing));
            assertEquals("Public key exported", ShadowToast.getTextOfLatestToast());
            assertTrue(Await.until(flow::isFinishing));
            // The file holds exactly the stored public key with its trailing newline, so the key
            // was written once and nothing else went into the file.
            assertEquals("ssh-ed25519 AAAAC3Nza laptop\n",
                    new String(Files.readAllBytes(folder.resolve("authorized_keys")), StandardCharsets.UTF_8));
            // The host stored earlier now carries an identity whose key is "laptop".
            Host stored = AppComponent.getInstance().getHostsManager().getHostById((Long) added.get());
            assertEquals("laptop", stored.getSshProperties().getIdentity().getSshKey().getLabel());
        } finally {
            // These objects are reached through getInstance and INSTANCE, so they are reset here
            // whether the test passed or failed.
            SessionManager.getInstance().performQueuedIntents();
            SessionManager.getInstance().onServiceDisconnected(null);
            NewConnectionFlowQueue.INSTANCE.onCancelAll();
        }
    }

    /** A script that fails without a word fails the export: it says so and attaches nothing. */
    @Test(timeout = 120000)
    public void aScriptThatFailsSilentlyIsReportedAsFailedAndAttachesNoKey() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            AtomicReference<Object> added = new AtomicReference<>();
            SshKeyExpActivity screen = exportScreenOnTheHost(server, added);
            ((EditText) screen.findViewById(R.id.editText_ssh_exp_s1)).setText(server.root.resolve("keys").toString());
            ((EditText) screen.findViewById(R.id.editText_ssh_exp_s2)).setText("authorized_keys");
            ((EditText) screen.findViewById(R.id.editText_ssh_exp_script)).setText("exit 3");
            TerminalTabsTest.choose(screen.getWindow().getDecorView(), R.id.export);

            NewConnectionFlowTest.acceptHostKeyInTheFlow().get();
            assertTrue(Await.until(screen::isFinishing));
            assertEquals("Export failed", ShadowToast.getTextOfLatestToast());
            Host stored = AppComponent.getInstance().getHostsManager().getHostById((Long) added.get());
            // On failure the host's identity keeps no key.
            assertNull(stored.getSshProperties().getIdentity().getSshKey());
        } finally {
            SessionManager.getInstance().performQueuedIntents();
            SessionManager.getInstance().onServiceDisconnected(null);
            NewConnectionFlowQueue.INSTANCE.onCancelAll();
        }
    }

    /**
     * Adds the host "box" on the server and the key "laptop"; the keychain's Export to host opens
     * the export screen for the key, and the host picker's row picks "box".
     */
    private static SshKeyExpActivity exportScreenOnTheHost(LocalSshServer server, AtomicReference<Object> added) throws Exception {
        // The host logs in with the server's user and password, so the export can connect before
        // any key is attached.
        SshProperties ssh = new SshProperties();
        ssh.setPort(server.port());
        ssh.setIdentity(new Identity(LocalSshServer.USER, LocalSshServer.PASSWORD, null, false));
        // The host goes into the group returned for null, with an empty chaining host and empty
        // list. Every callback writes into added, so the wait below ends whichever one fires.
        HostManagerAsyncWrapperKt.addHost(AppComponent.getInstance().getGroupItem(null),
                new Host(server.host(), "box", ssh, null, null, null, true), new ChainingHost(),
                Collections.emptyList(), added::set, ids -> {
                    added.set(ids);
                    return Unit.INSTANCE;
                }, added::set);
        // Blocks until addHost has reported back, so the host exists before the picker lists it.
        assertTrue(Await.until(() -> added.get() != null));
        // Only the public key is exported; its comment "laptop" matches the label the first test
        // looks for on the host.
        SshKeyDBModel key = new SshKeyDBModel("laptop", null, "private", "ssh-ed25519 AAAAC3Nza laptop\n");
        // postItem returns the database id, which is set on the model so it is stored under that
        // id.
        key.setIdInDatabase(AppComponent.getInstance().getSshKeyApiAdapter().postItem(key));

        // The main screen, on its keychain section: a long press selects the key, and the
        // action mode's "Export to host" opens the export screen for it.
        AppSettings.getInstance().getKeyValueRepository().edit().putString("LastOpenedFragment", "Identities").apply();
        SshNavigationDrawerActivity main = MainScreenJobsTest.open(new Intent()).get();
        RecyclerView keys = main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .requireView().findViewById(R.id.recycler_view);
        // Exact 1080x4000 bounds give room to lay out every row. The newly added key is then taken
        // to be the last child.
        keys.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        keys.layout(0, 0, 1080, 4000);
        // A long press starts the action mode with the key selected, which offers Export to host.
        keys.getChildAt(keys.getChildCount() - 1).findViewById(R.id.clickable_layout).performLongClick();
        TerminalTabsTest.choose(main.getWindow().getDecorView(), R.id.export_to_host);
        // The export screen is built from the intent the main screen started, so it receives the
        // chosen key.
        SshKeyExpActivity screen = Robolectric.buildActivity(SshKeyExpActivity.class,
                MainScreenJobsTest.started(SshKeyExpActivity.class)).setup().get();

        // Opens the host picker into the full-content frame, where the host list fragment is read
        // from.
        screen.findViewById(R.id.host_picker_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HostListFragment hosts = (HostListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.full_content_frame);
        MainScreenConnectJobsTest.tap(MainScreenConnectJobsTest.row(hosts.requireView().findViewById(R.id.hosts_list), "box"));
        return screen;
    }
}
