/*
 * Connections started from the main screen's hosts section are driven through the connection flow
 * activity against a local SSH server, one test per thing the flow has to ask for: host key,
 * password, key passphrase, keyboard-interactive answer, connection type, username, identity, port
 * or startup snippet variable. connect saves a host and hands the main screen a connect-host
 * intent, building that screen only once per test with the session storage service bound to it.
 * flow() then builds the next flow activity the connection started, step() waits for one of its
 * steps to become visible, and assertTerminalOpens waits for a connected session, a started
 * terminal and the flow's finish. Started intents are collected into one list, so repeated lookups
 * can still see intents that earlier lookups already drained. The @After method tears the main
 * screen down and clears the session manager and flow queue singletons, which outlive each test
 * instance.
 */
package com.server.auditor.ssh.client.fragments.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.connections.Await;
import com.server.auditor.ssh.client.connections.LocalSshServer;
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest;
import com.server.auditor.ssh.client.connections.TerminalTabsTest;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.pincode.PinScreenActivity;
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.valmenex.terminal.sessions.common.base.TerminalSession;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * What a connection started from the main screen (hosts section) lacks is asked in the
 * connection flow, against a real SSH server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewConnectionFlowTest {

    /**
     * The Robolectric application, whose shadow records every activity started and answers service
     * binds with a chosen binder.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built by the first connect and reused by later ones, so a test's second connection reaches
     * the same main screen; it stays null in tests that never connect, which the teardown checks.
     */
    private ActivityController<SshNavigationDrawerActivity> main;

    /**
     * The order matters: the main screen is destroyed first, then the session manager runs its
     * queued intents and is told its service is gone, and only then are pending flow requests
     * cancelled, so none of these singletons carry state into the next test.
     */
    @After
    public void closeTheMainScreen() {
        if (main != null) main.pause().stop().destroy();
        SessionManager.getInstance().performQueuedIntents();
        SessionManager.getInstance().onServiceDisconnected(null);
        NewConnectionFlowQueue.INSTANCE.onCancelAll();
    }

    /**
     * The host is not saved here; its SSH port and address come from the running server and it is
     * always named "box". A null user, password or key leaves that part for the flow to ask, which
     * is how each test picks the step it reaches.
     */
    private static Host sshHost(LocalSshServer server, String user, String password, SshKeyDBModel key) {
        SshProperties ssh = new SshProperties();
        ssh.setPort(server.port());
        ssh.setIdentity(new Identity(user, password, key, false));
        return new Host(server.host(), "box", ssh, null, null, null, false);
    }

    /**
     * How many flow activities flow() has already taken; it is both the index of the next flow
     * intent and the count that tests compare with the started flows to prove that no further flow
     * opened.
     */
    private int flows;
    /**
     * getNextStartedActivity removes each intent it returns, so every drained intent is kept here;
     * without this list a second call to started would no longer see intents an earlier call had
     * consumed.
     */
    private final List<Intent> startedSoFar = new ArrayList<>();

    /** The activities of this class started so far. */
    private List<Intent> started(Class<?> type) {
        // Drains whatever has been started since the last call; the loop ends on the first null.
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null;
             intent = shadowOf(app).getNextStartedActivity()) {
            startedSoFar.add(intent);
        }
        // Only intents with an explicit component of the given class match; action-only intents
        // are never returned.
        List<Intent> intents = new ArrayList<>();
        for (Intent intent : startedSoFar) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                intents.add(intent);
            }
        }
        return intents;
    }

    /** The main screen (hosts section) connects to the saved host, as its connect-host action does. */
    private long connect(Host host) throws InterruptedException {
        // The host is saved into the root group (null) and its new database id is returned, so a
        // test can connect to the same saved host again later.
        long id = AppComponent.getInstance().getGroupItem(null).addHostToDb(host, null, new ArrayList<>());
        connect(id);
        return id;
    }

    private void connect(long id) throws InterruptedException {
        // Only the first connection of a test builds the main screen; the session storage service
        // is created by hand and registered so that binding to it returns this instance's binder.
        if (main == null) {
            SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, SessionStorageService.class), service.onBind(new Intent()));
            SessionManager.getInstance().onServiceDisconnected(null);
            main = Robolectric.buildActivity(SshNavigationDrawerActivity.class,
                    new Intent(app, SshNavigationDrawerActivity.class)).setup();
            // Idling lets the screen's start-up work run, so any lock screens it starts are
            // recorded; each one is built and the main screen paused and resumed to move on past
            // it.
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent lock : started(PinScreenActivity.class)) {
                Robolectric.buildActivity(PinScreenActivity.class, lock).setup();
                main.pause().resume();
            }
        }
        // The connect request arrives as a new intent on the running screen, carrying the saved
        // host's id, between a pause and a resume as a live activity would receive it.
        main.pause().newIntent(new Intent("android.intent.action.CONNECT_HOST")
                .setClass(app, SshNavigationDrawerActivity.class).putExtra("shortcut_connection_id", id)).resume();
    }

    /** The connection flow the connection opens. */
    private NewConnectionFlowActivity flow() throws InterruptedException {
        // Waits until more flow intents exist than were already taken, then builds the one at
        // index flows and moves the index on: with flows at 0 the first flow intent is built and
        // flows becomes 1.
        assertTrue(Await.until(() -> started(NewConnectionFlowActivity.class).size() > flows));
        return Robolectric.buildActivity(NewConnectionFlowActivity.class,
                started(NewConnectionFlowActivity.class).get(flows++)).setup().get();
    }

    /** The step the flow shows, once it shows it. */
    private static View step(NewConnectionFlowActivity flow, int stepId) throws InterruptedException {
        // The step's view is found at once, but it stays hidden until the flow reaches that step,
        // hence the wait on its visibility.
        View step = flow.findViewById(stepId);
        assertTrue(Await.until(() -> step.getVisibility() == View.VISIBLE));
        return step;
    }

    /** The words the step shows in this view. */
    private static String text(View step, int id) {
        return UserScreen.read(step.findViewById(id));
    }

    /**
     * The field and the button are both looked up inside the given step; the text is set first and
     * the button tapped after it.
     */
    private static void type(View step, int fieldId, String text, int buttonId) {
        ((EditText) step.findViewById(fieldId)).setText(text);
        UserScreen.tap(step.findViewById(buttonId));
    }

    /** Accepts the new host key the flow shows (also the next one, as a jump host's chain goes on). */
    public static void acceptNewHostKey(NewConnectionFlowActivity flow) throws InterruptedException {
        // The check expects a SHA256 fingerprint in the request message, and that message is also
        // the assertion's failure text, so a mismatch shows what the step said instead.
        View fingerprint = step(flow, R.id.host_fingerprint_step);
        assertTrue(text(fingerprint, R.id.request_message_view), text(fingerprint, R.id.request_message_view).contains("SHA256:"));
        UserScreen.tap(fingerprint.findViewById(R.id.save_and_continue_button));
    }

    /**
     * The flow that a connection to a new host opens (as its started intent would): the host's
     * key is accepted there. The flow screen and other started activities are left for the caller.
     */
    public static ActivityController<NewConnectionFlowActivity> acceptHostKeyInTheFlow() throws InterruptedException {
        // Unlike flow(), this waits on the flow activity's current instance and builds the
        // activity with no intent of its own, leaving the started intents for the caller to drain.
        assertTrue(Await.until(() -> NewConnectionFlowActivity.getCurrent() != null));
        ActivityController<NewConnectionFlowActivity> flow = Robolectric.buildActivity(NewConnectionFlowActivity.class).setup();
        acceptNewHostKey(flow.get());
        return flow;
    }

    /**
     * True as soon as any session id maps to a connected session; ids whose session is null are
     * skipped.
     */
    private static boolean connectedSession() {
        SessionManager manager = SessionManager.getInstance();
        for (int id : manager.getTerminalSessionIds()) {
            TerminalSession<?> session = manager.getTerminalSession(id);
            if (session != null && session.isConnected()) return true;
        }
        return false;
    }

    /**
     * A connected session comes first, then a started terminal activity, then the flow finishing,
     * which it may do only after the connection succeeds.
     */
    private void assertTerminalOpens(NewConnectionFlowActivity flow) throws InterruptedException {
        assertTrue(Await.until(NewConnectionFlowTest::connectedSession));
        assertFalse(started(TerminalActivity.class).isEmpty());
        assertTrue(Await.until(flow::isFinishing));
    }

    @Test(timeout = 120000)
    public void passwordIsAskedAgainWhenWrongAndTheTerminalOpensAfterTheHostKeyIsAccepted() throws Exception {
        // The server is closed when the try block ends, even if an assertion fails.
        try (LocalSshServer server = new LocalSshServer()) {
            connect(sshHost(server, LocalSshServer.USER, null, null));
            NewConnectionFlowActivity flow = flow();
            acceptNewHostKey(flow);

            View password = step(flow, R.id.password_input_step);
            assertTrue(text(password, R.id.request_message_view).contains("box"));
            // With no password on the host, the flow asks for one; the wrong answer makes the
            // server refuse, and the flow asks again.
            type(password, R.id.password_input_field, "wrong", R.id.password_visibility_button);
            // Asked again: the step shows an empty field in place of the masked answer.
            EditText field = password.findViewById(R.id.password_input_field);
            assertTrue(Await.until(() -> password.getVisibility() == View.VISIBLE && field.getText().length() == 0));
            type(password, R.id.password_input_field, LocalSshServer.PASSWORD, R.id.password_visibility_button);
            assertTerminalOpens(flow);

            List<KnownHostsDBModel> known = AppComponent.getInstance().getKnownHostsDBAdapter().getAllItems();
            assertEquals(1, known.size());
            assertEquals("[" + server.host() + "]:" + server.port(), known.get(0).getHost());
        }
    }

    @Test(timeout = 120000)
    public void cancelClosesTheFlowWithoutConnecting() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            connect(sshHost(server, LocalSshServer.USER, null, null));
            NewConnectionFlowActivity flow = flow();
            acceptNewHostKey(flow);
            step(flow, R.id.password_input_step);
            // Closing finishes the flow at once; the session list then empties, and the unchanged
            // flow count shows that no other flow was started.
            UserScreen.tap(flow.findViewById(R.id.close_button));
            assertTrue(flow.isFinishing());
            assertTrue(Await.until(() -> SessionManager.getInstance().getTerminalSessionIds().isEmpty()));
            assertFalse(connectedSession());
            assertEquals(flows, started(NewConnectionFlowActivity.class).size());
        }
    }

    @Test(timeout = 120000)
    public void passphraseOfTheKeyIsAskedThenItConnects() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            // The key's private text is locked with "key-pass"; its saved id is set back on the
            // model before the host refers to it.
            SshKeyDBModel key = new SshKeyDBModel("locked key", null, server.privateKeyText("key-pass"), null);
            key.setIdInDatabase(AppComponent.getInstance().getSshKeyDBAdapter().add(key));
            connect(sshHost(server, LocalSshServer.USER, null, key));
            NewConnectionFlowActivity flow = flow();
            acceptNewHostKey(flow);
            View passphrase = step(flow, R.id.passphrase_input_step);
            assertEquals("This SSH key is locked with a passphrase", text(passphrase, R.id.password_description));
            assertEquals("locked key", text(passphrase, R.id.footer_text));
            type(passphrase, R.id.passphrase_input_field, "key-pass", R.id.continue_button);
            assertTerminalOpens(flow);
        }
    }

    @Test(timeout = 120000)
    public void changedHostKeyIsAWarningAndConnectsOnlyWhenAccepted() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            // The stored key for this server's name deliberately differs from the server's real
            // key, so the fingerprint step shows a changed-key warning instead of a new-key
            // request.
            String name = "[" + server.host() + "]:" + server.port();
            AppComponent.getInstance().getKnownHostsDBAdapter().add(new KnownHostsDBModel(name, "ssh-rsa SHA256:other"));
            connect(sshHost(server, LocalSshServer.USER, LocalSshServer.PASSWORD, null));
            NewConnectionFlowActivity flow = flow();
            View warning = step(flow, R.id.host_fingerprint_step);
            assertTrue(text(warning, R.id.request_message_view).startsWith("Warning: the host key of " + name + " has changed"));
            // Closing the warning ends the attempt with no session and leaves the stored key
            // untouched.
            UserScreen.tap(flow.findViewById(R.id.close_button));
            assertTrue(Await.until(() -> SessionManager.getInstance().getTerminalSessionIds().isEmpty()));
            assertEquals("ssh-rsa SHA256:other", AppComponent.getInstance().getKnownHostsDBAdapter().getAllItems().get(0).getPublicKey());

            // A second attempt shows the same warning; accepting it replaces the stored key, so
            // one record remains and it no longer holds the old value.
            connect(sshHost(server, LocalSshServer.USER, LocalSshServer.PASSWORD, null));
            flow = flow();
            UserScreen.tap(step(flow, R.id.host_fingerprint_step).findViewById(R.id.save_and_continue_button));
            assertTerminalOpens(flow);
            List<KnownHostsDBModel> known = AppComponent.getInstance().getKnownHostsDBAdapter().getAllItems();
            assertEquals(1, known.size());
            assertFalse(known.get(0).getPublicKey().equals("ssh-rsa SHA256:other"));
        }
    }

    @Test(timeout = 120000)
    public void keyboardInteractiveQuestionIsAskedAndAnswered() throws Exception {
        // This server asks one keyboard-interactive question and accepts only the given answer.
        try (LocalSshServer server = new LocalSshServer("Verification code: ", "424242")) {
            connect(sshHost(server, LocalSshServer.USER, null, null));
            NewConnectionFlowActivity flow = flow();
            acceptNewHostKey(flow);
            View question = step(flow, R.id.keyboard_interactive_step);
            assertEquals("Verification code: ", text(question, R.id.prompt_text));
            type(question, R.id.interactive_input_field, "424242", R.id.continue_button);
            assertTerminalOpens(flow);
        }
    }

    @Test(timeout = 120000)
    public void hostWithSshAndTelnetAsksWhichAndConnectsByTheChoice() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            Host host = sshHost(server, LocalSshServer.USER, LocalSshServer.PASSWORD, null);
            // Adding Telnet on port 2323 gives the host two protocols, so the flow first asks
            // which to use and lists each protocol's port.
            host.setTelnetProperties(new TelnetProperties(null, null, null, null, 2323, null));
            connect(host);
            NewConnectionFlowActivity flow = flow();
            View type = step(flow, R.id.select_connection_type_step);
            assertEquals("Port " + server.port(), text(type, R.id.ssh_params));
            assertEquals("Port 2323", text(type, R.id.telnet_params));
            UserScreen.tap(type.findViewById(R.id.ssh_item));
            acceptNewHostKey(flow);
            assertTerminalOpens(flow);
        }
    }

    @Test(timeout = 120000)
    public void usernameIsAskedAndTelnetPortTypedInTheFlowIsSavedToTheHost() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            // With no username on the host, the flow asks for it before the host key.
            connect(sshHost(server, null, LocalSshServer.PASSWORD, null));
            NewConnectionFlowActivity flow = flow();
            View username = step(flow, R.id.username_input_step);
            assertTrue(text(username, R.id.username_number_description).contains("box"));
            type(username, R.id.username_input_field, LocalSshServer.USER, R.id.continue_button);
            acceptNewHostKey(flow);
            assertTerminalOpens(flow);
        }
        // Binding port 0 yields a free port; the socket is closed right away, so nothing listens
        // on that port for the connection below.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // A host with default SSH settings and Telnet on port 23; no server is running for it,
        // since the earlier one closed with its try block.
        Host both = new Host("127.0.0.1", "both", new SshProperties(),
                new TelnetProperties(null, null, null, null, 23, null), null, null, false);
        connect(both);
        NewConnectionFlowActivity flow = flow();
        View type = step(flow, R.id.select_connection_type_step);
        // The pencil opens the Telnet port editor; the port saved there is read back from the
        // repository to show it was written to the host.
        UserScreen.tap(type.findViewById(R.id.telnet_pencil_icon));
        View port = step(flow, R.id.port_editor_telnet);
        assertEquals("Telnet port of the host", text(port, R.id.port_number_description));
        type(port, R.id.port_input_field, String.valueOf(closedPort), R.id.save_and_continue_button);
        assertEquals(Integer.valueOf(closedPort), AppComponent.getInstance().getHostRepository()
                .getHostById(both.getId()).getSafeTelnetProperties().getPort());

        // Nothing listens there: the failed connection's logs show in the error step.
        NewConnectionFlowActivity failed = flow();
        // The connection on the closed port fails and opens another flow, which shows the failure
        // and the connection's logs.
        View logs = step(failed, R.id.connection_logs_step);
        assertEquals("The connection failed. Its logs:", text(logs, R.id.status_message));
        assertFalse(text(logs, R.id.connection_logs_output).isEmpty());
    }

    @Test(timeout = 120000)
    public void startupSnippetWithAVariableIsShownAndContinueConnects() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            // The script structure splits the snippet into a text part and a variable named
            // "name"; no value is given for it, so the flow shows its snippet variable step, and
            // continue carries on connecting.
            SnippetDBModel snippet = new SnippetDBModel("Greet", "echo {{name}}");
            snippet.setScriptStructure("[{\"type\":\"TEXT\",\"content\":\"echo \"},{\"type\":\"VARIABLE\",\"content\":\"name\"}]");
            long snippetId = AppComponent.getInstance().getSnippetDBAdapter().add(snippet);
            Host host = sshHost(server, LocalSshServer.USER, LocalSshServer.PASSWORD, null);
            host.getSshProperties().setStartupSnippet(new SnippetItem("Greet", "echo {{name}}", snippetId));
            connect(host);
            NewConnectionFlowActivity flow = flow();
            View error = step(flow, R.id.snippet_variable_error_step);
            assertEquals("Greet", text(error, R.id.header_text));
            UserScreen.tap(error.findViewById(R.id.continue_button));
            acceptNewHostKey(flow);
            assertTerminalOpens(flow);
        }
    }

    @Test(timeout = 120000)
    public void hostWithNoUsernameConnectsAsTheIdentityPicked() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            // Two identities are saved; only "Admin" holds the server's credentials, so picking
            // the "guest" row would fail to log in.
            AppComponent.getInstance().getIdentityDBAdapter().add(new IdentityDBModel("guest", "wrong", "Guest", true));
            AppComponent.getInstance().getIdentityDBAdapter().add(new IdentityDBModel(LocalSshServer.USER, LocalSshServer.PASSWORD, "Admin", true));
            connect(sshHost(server, null, null, null));
            NewConnectionFlowActivity flow = flow();
            View identities = step(flow, R.id.identity_selection_step);
            UserScreen.tap(MainScreenConnectJobsTest.row(identities.findViewById(R.id.identities_list), "Admin"));
            acceptNewHostKey(flow);
            assertTerminalOpens(flow);
        }
    }

    @Test(timeout = 120000)
    public void identityPickedWithTheSwitchOnIsTheHostsInItsEditorAndConnectsItNextTime() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            // Saved with no label, as the keychain's editor leaves it: lists show its username.
            AppComponent.getInstance().getIdentityDBAdapter().add(new IdentityDBModel(LocalSshServer.USER, LocalSshServer.PASSWORD, "", true));
            // The saved host's id is kept for the second connection below.
            long id = connect(sshHost(server, null, null, null));
            NewConnectionFlowActivity flow = flow();
            View identities = step(flow, R.id.identity_selection_step);
            // The switch is turned on before the row is picked, so the pick is saved to the host.
            UserScreen.tap(identities.findViewById(R.id.save_to_host_switch));
            UserScreen.tap(MainScreenConnectJobsTest.row(identities.findViewById(R.id.identities_list), LocalSshServer.USER));
            acceptNewHostKey(flow);
            assertTerminalOpens(flow);

            // The host is opened in its editor from a long press on its row, and the editor shows
            // the saved identity by its username.
            RecyclerView hosts = main.get().findViewById(R.id.hosts_list);
            MainScreenConnectJobsTest.row(hosts, "box").performLongClick();
            TerminalTabsTest.choose(main.get().getWindow().getDecorView(), R.id.hosts_action_edit);
            View editor = main.get().findViewById(R.id.ssh_identity_editor_layout);
            assertEquals(LocalSshServer.USER, text(editor, R.id.identity_value));

            // The next connection logs in as the identity, with no flow to pick it in.
            connect(id);
            // The first session stays open, so the new one is the second id in the list, and it
            // must connect without any new flow starting.
            SessionManager manager = SessionManager.getInstance();
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().size() == 2
                    && manager.getTerminalSession(manager.getTerminalSessionIds().get(1)) != null
                    && manager.getTerminalSession(manager.getTerminalSessionIds().get(1)).isConnected()));
            assertEquals(flows, started(NewConnectionFlowActivity.class).size());
        }
    }

    /** A Mosh port typed with more digits than any port shows the port error, as 70000 does. */
    @Test(timeout = 120000)
    public void moshPortWithTooManyDigitsShowsThePortError() throws Exception {
        // No server answers at this address; the test never gets past the port editor, so no
        // connection is made.
        connect(new Host("box.example.org", "both", new SshProperties(),
                new TelnetProperties(null, null, null, null, 23, null), null, null, false));
        NewConnectionFlowActivity flow = flow();
        View type = step(flow, R.id.select_connection_type_step);
        UserScreen.tap(type.findViewById(R.id.mosh_pencil_icon));
        View port = step(flow, R.id.port_editor_mosh);
        ((EditText) port.findViewById(R.id.port_input_field)).setText("99999999999");
        // Eleven digits cannot be a port, so the field's layout shows the incorrect-port error and
        // continue stays disabled.
        assertEquals(app.getString(R.string.error_incorrect_port), String.valueOf(
                ((com.google.android.material.textfield.TextInputLayout) port.findViewById(R.id.port_input_layout)).getError()));
        assertFalse(port.findViewById(R.id.continue_button).isEnabled());
    }
}
