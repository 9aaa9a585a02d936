package app.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.fragments.editors.host.CreateHostFragment;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.data.IdentityRepository;
import app.database.BaseHostsFragment;

/** An identity is created and edited, then picked in the host editor. */
@RunWith(RobolectricTestRunner.class)
public class IdentityEditFragmentTest {

    private SshNavigationDrawerActivity activity;

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void choose(int item) {
        shown();
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), item);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static List<Identity> identities() {
        return new IdentityRepository(AppComponent.getInstance().getIdentityDbAdapter(),
                AppComponent.getInstance().getSshKeyDbAdapter()).getIdentities();
    }

    @Test(timeout = 120000)
    public void createEditThenPickInTheHostEditor() throws InterruptedException {
        SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SessionStorageService.class),
                service.onBind(new Intent()));
        activity = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        Fragment hosts = shown();

        activity.showIdentityEditor(0, null);
        View editor = shown().requireView();
        type(editor, R.id.title_edit_text, "deploy");
        type(editor, R.id.username_edit_text, "deployer");
        type(editor, R.id.password_edit_text, "s3cret");
        choose(R.id.save);
        waitFor(() -> shown() == hosts);
        assertEquals(1, identities().size());
        Identity created = identities().get(0);
        assertEquals("deployer", created.getUsername());

        activity.showIdentityEditor(created.getId(), created);
        type(shown().requireView(), R.id.username_edit_text, "release");
        choose(R.id.save);
        waitFor(() -> shown() == hosts);
        assertEquals(1, identities().size());
        assertEquals("release", identities().get(0).getUsername());
        assertEquals("s3cret", identities().get(0).getPassword());

        // The host editor's identity row opens the keychain's identities; the one tapped fills the editor.
        choose(R.id.hosts_action_new_host);
        CreateHostFragment hostEditor = (CreateHostFragment) shown();
        View sshIdentity = hostEditor.requireView().findViewById(R.id.ssh_identity_editor_layout);
        UserScreen.tap(sshIdentity.findViewById(R.id.identity_value));
        IdentitySelectFragment picker = (IdentitySelectFragment) shown();
        assertNotNull("the picker's page hides the editor under it", picker.requireView().getBackground());
        UserScreen.tap(MainScreenConnectJobsTest.row(picker.requireView().findViewById(R.id.recycler_view), "deploy")
                .findViewById(R.id.clickable_layout));
        assertTrue(shown() == hostEditor);
        // The picker's add button does not stay over the editor's Show.
        UserScreen.tap(sshIdentity.findViewById(R.id.pass_lock_button));
        assertEquals("release", ((EditText) sshIdentity.findViewById(R.id.username_edit_text)).getText().toString());
        type(hostEditor.requireView(), R.id.hostname_edit_text, "app.example.org");
        choose(R.id.save);
        waitFor(() -> shown() == hosts);
        Host saved = AppComponent.getInstance().getHostRepository().getHosts().get(0);
        assertEquals(created.getId(), saved.getSshProperties().getIdentity().getId());
    }
}
