/*
 * Checks the proxy row of the host and group editors. A proxy picked in the chooser is saved with
 * a host and shown again when the host is reopened. A group's proxy appears as a hint, with the
 * group's title, in a new host's editor for that group. A proxy's keychain identity stays in the
 * keychain when its host is saved again. Each test opens editors through EditorScreens and saves
 * through the action bar's save item, then polls the repositories with Await.
 */
package chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.connections.Await;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.fragments.editors.host.CreateHostFragment;
import com.server.auditor.ssh.client.fragments.editors.host.EditHostFragment;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apikeys.ApiKeyManager;
import app.proxy.ProxyType;
import fragments.EditorScreens;
import ui.group.CreateGroupFragment;

/**
 * A proxy picked in the host editor's proxy row is saved with the host and shown
 * when it is edited again; a group's proxy, picked in the group editor, is its hosts' inherited one.
 * The user name and password typed before are saved with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProxyRowTest {

    /**
     * Set to each editor's activity as it opens. shown, pickProxy and the save taps look fragments
     * and views up in it.
     */
    private AppCompatActivity activity;

    @Before
    public void signInWithPro() {
        // The proxy row is for a signed-in pro account: this test account is one.
        TermiusStorage.getInstance().getPreferences().edit().putBoolean("pro_mode", true).commit();
        // Stores an API key so the account counts as signed in.
        ApiKeyManager.INSTANCE.store(TermiusStorage.getInstance().getKeyValueStorage(),
                new ApiKey("alice@example.com", "key", null, null));
    }

    @After
    public void signOut() {
        // Undoes both the pro flag and the stored key, so later tests start signed out.
        TermiusStorage.getInstance().getPreferences().edit().remove("pro_mode").commit();
        ApiKeyManager.INSTANCE.remove(TermiusStorage.getInstance().getKeyValueStorage());
    }

    /**
     * Idles first so pending fragment transactions run, and the fragment returned is the one now
     * in content_frame.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the editor's attach-proxy button and picks a SOCKS5 proxy with credentials in the chooser. */
    private void pickProxy(Fragment editor) {
        UserScreen.tap(editor.requireView().findViewById(R.id.ssh_attach_proxy_button));
        // The chooser replaces the editor in the same container, so the current fragment is the
        // chooser.
        ProxyChooserFragment chooser = (ProxyChooserFragment) shown();
        chooser.requireView().findViewById(R.id.proxy_type_socks).performClick();
        ((EditText) chooser.requireView().findViewById(R.id.proxy_host_edit_text)).setText("proxy.example.org");
        ((EditText) chooser.requireView().findViewById(R.id.proxy_port_edit_text)).setText("1080");
        ((EditText) chooser.requireView().findViewById(R.id.proxy_username_edit_text)).setText("bob");
        ((EditText) chooser.requireView().findViewById(R.id.proxy_password_edit_text)).setText("secret");
        // Saving the chooser pops back to the editor, which the assertion below checks by
        // identity.
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.save);
        assertTrue(shown() == editor);
    }

    @Test
    public void proxyPickedInTheHostEditorIsSavedWithTheHost() throws InterruptedException {
        CreateHostFragment hostEditor = CreateHostFragment.newInstanceForGroup(null);
        activity = EditorScreens.open(hostEditor);
        ((EditText) hostEditor.requireView().findViewById(R.id.hostname_edit_text)).setText("web.example.org");
        // The credentials typed before the proxy chooser replaces the editor are there when it returns.
        View ssh = hostEditor.requireView().findViewById(R.id.ssh_identity_editor_layout);
        ((EditText) ssh.findViewById(R.id.username_edit_text)).setText("alice");
        ((EditText) ssh.findViewById(R.id.password_edit_text)).setText("pw1");

        pickProxy(hostEditor);
        // The row shows the picked proxy as host and port joined by a colon.
        assertEquals("proxy.example.org:1080", UserScreen.read(hostEditor.requireView().findViewById(R.id.ssh_proxy_text_view)));

        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.save);
        // Saving runs asynchronously, so the test polls until the host appears.
        assertTrue(Await.until(() -> !AppComponent.getInstance().getHostRepository().getHosts().isEmpty()));
        // Taken as the first host, which the test expects to be the one it just saved.
        Host web = AppComponent.getInstance().getHostRepository().getHosts().get(0);
        assertEquals("alice/pw1", web.getSshProperties().getIdentity().getUsername() + "/"
                + web.getSshProperties().getIdentity().getPassword());
        Proxy saved = web.getSshProperties().getProxy();
        assertEquals(ProxyType.socks, saved.getType());
        assertEquals("proxy.example.org:1080", saved.getHost() + ":" + saved.getPort());
        // The proxy keeps its own credentials apart from the host's identity checked above.
        assertEquals("bob/secret", saved.getIdentity().getUsername() + "/" + saved.getIdentity().getPassword());

        // Reopened, the host's editor shows its proxy.
        Fragment reopened = EditHostFragment.newInstanceForConnection(
                AppComponent.getInstance().getHostRepository().getConnectionById(web.getId()));
        // Reassigned so later lookups use the reopened editor's activity.
        activity = EditorScreens.open(reopened);
        assertEquals("proxy.example.org:1080", ((TextView) reopened.requireView()
                .findViewById(R.id.ssh_proxy_text_view)).getText().toString());
    }

    @Test
    public void groupsProxyIsShownAsInheritedInItsHostsEditor() throws InterruptedException {
        CreateGroupFragment groupEditor = CreateGroupFragment.newInstance(null);
        activity = EditorScreens.open(groupEditor);
        ((EditText) groupEditor.requireView().findViewById(R.id.group_title_edit_text)).setText("Prod");
        pickProxy(groupEditor);
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.save);
        // Polls until the saved group is readable, since saving is asynchronous.
        assertTrue(Await.until(() -> !AppComponent.getInstance().getGroupDBAdapter().getItemListWhichNotDeleted().isEmpty()));
        GroupDBModel group = AppComponent.getInstance().getGroupDBAdapter().getItemListWhichNotDeleted().get(0);

        Fragment hostEditor = CreateHostFragment.newInstanceForGroup(group.getIdInDatabase());
        activity = EditorScreens.open(hostEditor);
        // A host in that group shows the group's proxy as a hint, not as text, because the proxy
        // is inherited, not its own.
        assertEquals("proxy.example.org:1080", ((TextView) hostEditor.requireView()
                .findViewById(R.id.ssh_proxy_text_view)).getHint().toString());
        // The inherited proxy is labelled with the title of the group it comes from.
        assertEquals("Prod", ((TextView) hostEditor.requireView().findViewById(R.id.inherited_proxy_title)).getText().toString());
    }

    /** A host whose proxy signs in with a keychain identity (as a sync stores it), saved in its editor: the identity stays in the keychain. */
    @Test
    public void keychainIdentityOfTheHostsProxyStaysInTheKeychainWhenTheHostIsSaved() throws InterruptedException {
        // A keychain identity. The last argument is expected to make it visible, which the final
        // assertion checks.
        long keychainId = AppComponent.getInstance().getIdentityDBAdapter()
                .add(new com.server.auditor.ssh.client.database.models.IdentityDBModel("bob", "secret", "Proxy login", true));
        com.server.auditor.ssh.client.models.properties.SshProperties ssh = new com.server.auditor.ssh.client.models.properties.SshProperties();
        // Saved with no identity of its own, so the identity link is set directly on the stored
        // row below.
        ssh.setProxy(new Proxy(null, ProxyType.socks, "proxy.example.org", 1080, null));
        long hostId = AppComponent.getInstance().getGroupItem(null).addHostToDb(
                new Host("web.example.org", "web", ssh, null, null, null, false), null, new java.util.ArrayList<>());
        // Taken as the first undeleted proxy, which the test expects to be the one just saved with
        // the host.
        com.server.auditor.ssh.client.database.models.ProxyDBModel proxy =
                AppComponent.getInstance().getProxyDBAdapter().getItemListWhichNotDeleted().get(0);
        proxy.setIdentityId(keychainId);
        // Writes the link to the keychain identity back to the row, as a sync would leave it.
        AppComponent.getInstance().getProxyDBAdapter().editByLocalId(proxy.getIdInDatabase(), proxy.toContentValues());

        Fragment editor = EditHostFragment.newInstanceForConnection(
                AppComponent.getInstance().getHostRepository().getConnectionById(hostId));
        activity = EditorScreens.open(editor);
        ((EditText) editor.requireView().findViewById(R.id.alias_edit_text)).setText("web-2");
        TerminalTabsTest.choose(activity.getWindow().getDecorView(), R.id.save);
        // Polls until the renamed alias is stored, which shows the editor's save has finished.
        assertTrue(Await.until(() -> "web-2".equals(AppComponent.getInstance().getHostRepository().getHostById(hostId).getAlias())));
        com.server.auditor.ssh.client.database.models.IdentityDBModel kept =
                AppComponent.getInstance().getIdentityDBAdapter().getItemByLocalId(keychainId);
        // After the host's save the keychain identity is still visible and keeps its title.
        assertTrue(kept.isVisible());
        assertEquals("Proxy login", kept.getTitle());
    }
}
