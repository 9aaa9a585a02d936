package com.server.auditor.ssh.client.keymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.connections.Await;
import com.server.auditor.ssh.client.connections.LocalSshServer;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.hostmanager.HostManagerAsyncWrapperKt;
import app.keyexport.KeyExportHelper;
import dalvorio.HostListFragment;
import kotlin.Unit;

/** Issue 6, job 4: a public key is installed on a chosen host over exec and attached to that host. */
@RunWith(RobolectricTestRunner.class)
public class SshKeyExpActivityTest {

    @Test(timeout = 120000)
    public void installsThePublicKeyOnTheChosenHostAndAttachesIt() throws Exception {
        // The main screen has bound the session service by the time the keychain is open.
        SessionManager manager = SessionManager.getInstance();
        manager.onServiceConnected(null, Robolectric.buildService(SessionStorageService.class).create().get().onBind(new Intent()));
        try (LocalSshServer server = new LocalSshServer()) {
            SshProperties ssh = new SshProperties();
            ssh.setPort(server.port());
            ssh.setIdentity(new Identity(LocalSshServer.USER, LocalSshServer.PASSWORD, null, false));
            AtomicReference<Object> added = new AtomicReference<>();
            HostManagerAsyncWrapperKt.addHost(AppComponent.getInstance().getGroupItem(null),
                    new Host(server.host(), "box", ssh, null, null, null, true), new ChainingHost(),
                    Collections.emptyList(), added::set, ids -> {
                        added.set(ids);
                        return Unit.INSTANCE;
                    }, added::set);
            assertTrue(Await.until(() -> added.get() != null));
            SshKeyDBModel key = new SshKeyDBModel("laptop", null, "private", "ssh-ed25519 AAAAC3Nza laptop\n");
            key.setIdInDatabase(AppComponent.getInstance().getSshKeyApiAdapter().postItem(key));

            // The keychain's "export to host" action opens the export screen for the key.
            Activity keychain = Robolectric.setupActivity(Activity.class);
            KeyExportHelper.exportToHost(keychain, key, key.getIdInDatabase());
            Intent started = shadowOf(keychain).getNextStartedActivity();
            SshKeyExpActivity screen = Robolectric.buildActivity(SshKeyExpActivity.class, started).setup().get();

            screen.findViewById(R.id.host_picker_root).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            HostListFragment hosts = (HostListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.full_content_frame);
            hosts.onItemClick(1, null);
            shadowOf(Looper.getMainLooper()).idle();
            Path folder = server.root.resolve("keys dir");
            ((EditText) screen.findViewById(R.id.editText_ssh_exp_s1)).setText(folder.toString());
            ((EditText) screen.findViewById(R.id.editText_ssh_exp_s2)).setText("authorized_keys");
            ((EditText) screen.findViewById(R.id.editText_ssh_exp_script)).setText("chmod 600 authorized_keys");
            MenuItem export = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.export);
            assertTrue(export.isVisible());
            screen.onOptionsItemSelected(export);

            assertTrue(Await.until(screen::isFinishing));
            assertEquals("ssh-ed25519 AAAAC3Nza laptop\n",
                    new String(Files.readAllBytes(folder.resolve("authorized_keys")), StandardCharsets.UTF_8));
            Host stored = AppComponent.getInstance().getHostsManager().getHostById((Long) added.get());
            assertEquals("laptop", stored.getSshProperties().getIdentity().getSshKey().getLabel());
        } finally {
            manager.clearSessionStorageServiceBinder();
        }
    }
}
