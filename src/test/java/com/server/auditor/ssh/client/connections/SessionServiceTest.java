/*
 * Opens terminal sessions the way the app does, through
 * TerminalConnectionManager.enqueueStartTerminalSession, with a SessionManager bound to a
 * SessionStorageService built by Robolectric. The remote end is a LocalSshServer or a local
 * /bin/sh. Each test waits with Await.until for sessions to connect, for command output to reach
 * the emulator's transcript, or for the sessions to close. Prompts during a connection go to the
 * process-wide SshOptions prompt handler. The package-visible statics connectedSessions,
 * boundManager, saveHost and serveTelnetLogin are written for reuse by other tests in this
 * package.
 */
package com.server.auditor.ssh.client.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.adapters.ShortcutsTrainDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.ShortcutsTrainDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.ShortcutGroup;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.valmenex.terminal.sessions.common.base.TerminalSession;
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import apikeys.ApiKeyManager;
import app.history.HistoryLoader;
import app.hostmanager.HostManagerAsyncWrapperKt;
import cloudapi.LocalCloudApiServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel;
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel;
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper;
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlin.Unit;

import terminal.ui2.TerminalSessionController;
import terminal.ui2.TerminalsFragment;

/**
 * A saved host opened the way the host list opens it: the session service keeps the terminal
 * session (with its notification) until the notification's close action ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionServiceTest {

    /** The prompt handler and the connection queue are process-wide: each test starts with empty ones. */
    @Before
    @After
    public void resetSessionState() {
        // Without this, a handler set by an earlier test would keep answering prompts for the next
        // one.
        SshOptions.setPromptHandler(null);
        // Cancels any connection still queued, so a host enqueued in one test never opens in the
        // next.
        NewConnectionFlowQueue.INSTANCE.onCancelAll();
    }

    /** Stands in for the connection-flow screen (not in the first commit): answers one prompt type. */
    private static void answerPrompt(String type, java.util.function.BiConsumer<SshOptions, Object> answer) {
        // Installs a single handler for the whole process, replacing any previous one.
        SshOptions.setPromptHandler(new SshOptions.PromptHandler() {
            @Override
            public void onPrompt(SshOptions options, String promptType, Object argument) {
                // The matching prompt type goes to answer; a new host key is accepted with "yes"
                // so the connection goes on; any other prompt gets no answer from this handler.
                if (type.equals(promptType)) answer.accept(options, argument);
                else if (SshOptions.PROMPT_NEW_HOST_KEY.equals(promptType)) options.answer("yes");
            }

            @Override
            public void onResult(SshOptions options, boolean success, String logs) {
            }
        });
    }

    /**
     * Used as an Await condition, so it returns false instead of failing while a listed id has no
     * session yet or its session is not yet connected; a count other than the expected one also
     * gives false.
     */
    static boolean connectedSessions(SessionManager manager, int count) {
        List<Integer> ids = manager.getTerminalSessionIds();
        if (ids.size() != count) return false;
        for (int id : ids) {
            if (manager.getTerminalSession(id) == null || !manager.getTerminalSession(id).isConnected()) return false;
        }
        return true;
    }

    @Test
    public void hostSessionIsKeptByServiceAndClosedFromNotificationThenSentAsHistory() throws Exception {
        LocalCloudApiServer cloud = LocalCloudApiServer.start();
        // The local cloud's URL is set as a system property before any Retrofit interface is
        // obtained below; the finally block clears it again.
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, cloud.baseUrl());
        try (LocalSshServer server = new LocalSshServer()) {
            // signed in: the account's device key is stored
            SyncRestInterface auth = RetrofitHelper.getAuthSyncRestInterface();
            // runBlocking waits on the suspending register and login calls, so the account exists
            // before the token is read.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> auth.register(new UserRegistrationModel("kim@example.com", "hash"), c));
            retrofit2.Response<okhttp3.ResponseBody> login = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> auth.login(new UserAuthModel("kim@example.com", "hash", null, null), c));
            // The token is taken from the "token" field of the login body and stored as the API
            // key, which makes later cloud calls run as this account.
            String token = new Gson().fromJson(login.body().string(), JsonObject.class).get("token").getAsString();
            ApiKeyManager.INSTANCE.store(AppStorage.getInstance().getKeyValueStorage(), new ApiKey("kim@example.com", token, "", ""));
            SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
            SessionManager manager = SessionManager.getInstance();
            // Passes the service's binder to the manager, as a ServiceConnection would on binding;
            // the component name is left null.
            manager.onServiceConnected(null, service.onBind(new Intent()));

            SshProperties properties = new SshProperties();
            properties.setPort(server.port());
            properties.setIdentity(new Identity(LocalSshServer.USER, LocalSshServer.PASSWORD, null, true));
            TerminalConnectionManager.enqueueStartTerminalSession(new Host(server.host(), "local server", properties));

            // The same check as connectedSessions(manager, 1), written out inline.
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().size() == 1
                    && manager.getTerminalSession(manager.getTerminalSessionIds().get(0)) != null
                    && manager.getTerminalSession(manager.getTerminalSessionIds().get(0)).isConnected()));
            int id = manager.getTerminalSessionIds().get(0);
            // Starting the session opens TerminalActivity with the session id as an extra; the
            // default -1 makes a missing extra fail the check.
            Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(TerminalActivity.class.getName(), screen.getComponent().getClassName());
            assertEquals(id, screen.getIntExtra(TerminalActivity.EXTRA_SESSION_ID, -1));
            TerminalActivity terminal = Robolectric.buildActivity(TerminalActivity.class, screen).setup().get();
            // Compared by reference: the terminal screen must show the manager's own session
            // object.
            assertTrue(terminal.getTerminalView().getSession() == manager.getTerminalSession(id));

            TerminalSession<?> session = manager.getTerminalSession(id);
            // The shell expands $((6*7)), so "out42put" appears only in the command's output and
            // never in the echo of the typed line.
            session.write("echo out$((6*7))put\r");
            assertTrue(Await.until(() -> session.getEmulator().getTranscriptText().contains("out42put")));
            // A foreground notification shows that the service is holding the session.
            assertNotNull(shadowOf(service).getLastForegroundNotification());
            assertEquals(1, AppComponent.getInstance().getLastConnectionDBAdapter().getFullItemsList().size());

            // Sends the intent that the notification's close action sends, carrying the session id
            // as a long; flags are 0 and the start id is 1.
            service.onStartCommand(new Intent(SessionStorageService.ACTION_CLOSE_CHOSEN_CONNECTION)
                    .putExtra(SessionStorageService.EXTRA_CONNECTION_ID_CLOSE, (long) id), 0, 1);
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().isEmpty()));
            List<Integer> ids = manager.getTerminalSessionIds();
            assertTrue(ids.isEmpty());

            // the history section lists the connection, and the account's history holds it
            assertEquals("local server", new HistoryLoader(RuntimeEnvironment.getApplication()).loadInBackground().get(0).getAlias());
            assertTrue(Await.until(() -> cloud.vaultOf("kim@example.com").has("history")
                    && cloud.vaultOf("kim@example.com").toString().contains("local server")));
        } finally {
            cloud.stop();
            System.clearProperty(RetrofitHelper.BASE_URL_PROPERTY);
        }
    }

    /**
     * Binds a manager the same way as the first test, without signing in to an account.
     */
    static SessionManager boundManager() {
        SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
        SessionManager manager = SessionManager.getInstance();
        manager.onServiceConnected(null, service.onBind(new Intent()));
        return manager;
    }

    @Test
    public void wrongPasswordIsRefusedAndSaid() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            SessionManager manager = boundManager();
            // Stays null until onResult runs; a success stores "" and a failure stores the logs,
            // so a non-empty value means a refused connection with its reason.
            String[] said = new String[1];
            SshOptions.setPromptHandler(new SshOptions.PromptHandler() {
                @Override
                public void onPrompt(SshOptions options, String promptType, Object argument) {
                    // The host key is trusted; the password, asked again, is not given.
                    options.answer(SshOptions.PROMPT_NEW_HOST_KEY.equals(promptType) ? "yes" : null);
                }

                @Override
                public void onResult(SshOptions options, boolean success, String logs) {
                    said[0] = success ? "" : logs;
                }
            });
            SshProperties properties = new SshProperties();
            properties.setPort(server.port());
            properties.setIdentity(new Identity(LocalSshServer.USER, "wrong", null, true));
            TerminalConnectionManager.enqueueStartTerminalSession(new Host(server.host(), "local server", properties));

            assertTrue(Await.until(() -> said[0] != null));
            // Removed right away, before the assertions, so a failing assertion cannot leave the
            // handler installed.
            SshOptions.setPromptHandler(null);
            assertFalse(said[0].isEmpty());
            // A refused connection leaves no session id behind.
            assertTrue(manager.getTerminalSessionIds().isEmpty());
        }
    }

    @Test
    public void localTerminalRunsTheShell() throws Exception {
        SessionManager manager = boundManager();
        // With LocalProperties, the session runs /bin/sh as a local process instead of connecting
        // to a server.
        TerminalConnectionManager.enqueueStartTerminalSession(new Host("local", "local terminal", new LocalProperties("/bin/sh")));

        // Typed text reaches the shell once its process runs (the first process start of a JVM can be slow).
        assertTrue(Await.until(() -> manager.getTerminalSessionIds().size() == 1
                && manager.getTerminalSession(manager.getTerminalSessionIds().get(0)) != null
                && manager.getTerminalSession(manager.getTerminalSessionIds().get(0)).isConnected()));
        TerminalSession<?> session = manager.getTerminalSession(manager.getTerminalSessionIds().get(0));
        // The shell turns $((4+5)) into 9, so "loc9al" appears only once the command has run.
        session.write("echo loc$((4+5))al\n");
        assertTrue(Await.until(() -> session.getEmulator().getTranscriptText().contains("loc9al")));
        // Ending the session must remove its id from the manager.
        manager.disconnectTerminalSession(manager.getTerminalSessionIds().get(0));
        assertTrue(Await.until(() -> manager.getTerminalSessionIds().isEmpty()));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void terminalsSectionOpensReconnectsAndClosesSessions() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            SessionManager manager = boundManager();
            SshProperties properties = new SshProperties();
            properties.setPort(server.port());
            properties.setIdentity(new Identity(LocalSshServer.USER, LocalSshServer.PASSWORD, null, true));
            TerminalConnectionManager.enqueueStartTerminalSession(new Host(server.host(), "first", properties));
            // The copy constructor gives the second host its own properties object.
            TerminalConnectionManager.enqueueStartTerminalSession(new Host(server.host(), "second", new SshProperties(properties)));
            assertTrue(Await.until(() -> connectedSessions(manager, 2)));

            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            TerminalsFragment fragment = new TerminalsFragment();
            // commitNow attaches the fragment synchronously, so its view can be looked up on the
            // next lines.
            fragment.setConnectionListener(new TerminalSessionController(activity, null));
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            RecyclerView list = fragment.requireView().findViewById(com.server.auditor.ssh.client.R.id.recycler_view);
            // Measures and lays out the list explicitly at 1080 by 1920, so the RecyclerView
            // creates child views for its cards.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // One card for each open session.
            assertEquals(2, list.getAdapter().getItemCount());

            // A tap on the second card switches the terminal screen to that session.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            // Laid out again before each read or tap, so the child views match the current adapter
            // items.
            UserScreen.layOut(list);
            assertEquals("second", UserScreen.read(list.getChildAt(1).findViewById(com.server.auditor.ssh.client.R.id.header_text)));
            UserScreen.tap(list.getChildAt(1).findViewById(com.server.auditor.ssh.client.R.id.clickable_layout));
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(TerminalActivity.class.getName(), opened.getComponent().getClassName());
            // The second card must open the second id in the manager's list, which also checks
            // that cards follow the manager's order.
            assertEquals((int) manager.getTerminalSessionIds().get(1), opened.getIntExtra(TerminalActivity.EXTRA_SESSION_ID, -1));

            // Reconnect from the first card's selection menu opens a new session to that host.
            UserScreen.layOut(list);
            // A long press on the first card opens its selection menu, where "connect" is chosen.
            list.getChildAt(0).findViewById(com.server.auditor.ssh.client.R.id.clickable_layout).performLongClick();
            TerminalTabsTest.choose(activity.getWindow().getDecorView(), com.server.auditor.ssh.client.R.id.connect);
            // Reconnecting adds a third session and keeps the first one open.
            assertTrue(Await.until(() -> connectedSessions(manager, 3)));
            assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 3));

            // The close button of the first card ends that session; the list follows.
            UserScreen.layOut(list);
            UserScreen.tap(list.getChildAt(0).findViewById(com.server.auditor.ssh.client.R.id.circle_close_button));
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().size() == 2));
            assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 2));
            // Closes the rest of the sessions and waits until none is left, so nothing carries
            // over to the next test.
            manager.disconnectAllTerminalSessions();
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().isEmpty()));
        }
    }

    @Test
    public void terminalExtraKeysAreTheStoredShortcutGroups() throws Exception {
        // A group added in the shortcuts editor, after the default ones.
        ShortcutsTrainDBAdapter shortcuts = AppComponent.getInstance().getShortcutsTrainDBAdapter();
        // Reads the stored groups before adding; the expected keys below show the twelve defaults
        // first.
        shortcuts.getItemList(null);
        // The new group adds the keys "|" and "Enter".
        shortcuts.add(new ShortcutsTrainDBModel(new ShortcutGroup(List.of("|", "Enter"), 1000)));
        SessionManager manager = boundManager();
        TerminalConnectionManager.enqueueStartTerminalSession(new Host("local", "local terminal", new LocalProperties("/bin/sh")));
        // Launching the session also starts TerminalActivity, and that intent is used to build the
        // screen below.
        assertTrue(Await.until(() -> connectedSessions(manager, 1)));

        TerminalActivity terminal = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < terminal.additionalKeyboardLayout.getChildCount(); i++) {
            keys.add(((TextView) terminal.additionalKeyboardLayout.getChildAt(i)).getText().toString());
        }
        // Twelve default keys, then the stored group's "|" at index 12 and "Enter" at index 13.
        assertEquals(List.of("Esc", "Tab", "Ctrl", "Alt", "Up", "Down", "Left", "Right", "Home", "End", "PgUp", "PgDn", "|", "Enter"), keys);

        // Typing "echo abc", tapping "|", typing "tr b Q" and tapping Enter runs echo abc | tr b
        // Q, whose output is "aQc".
        terminal.getTerminalView().sendText("echo abc");
        terminal.additionalKeyboardLayout.getChildAt(12).performClick();
        terminal.getTerminalView().sendText("tr b Q");
        terminal.additionalKeyboardLayout.getChildAt(13).performClick();
        TerminalSession<?> session = terminal.getTerminalView().getSession();
        assertTrue(Await.until(() -> session.getEmulator().getTranscriptText().contains("aQc")));
        manager.disconnectAllTerminalSessions();
        assertTrue(Await.until(() -> manager.getTerminalSessionIds().isEmpty()));
    }

    /** Saves a host as the host editor does, with its jump-host chain. */
    static long saveHost(LocalSshServer server, String alias, ChainingHost chain) {
        // Saves the host with no group.
        return saveHost(server, alias, chain, null);
    }

    /** The same, for a host in this group. */
    static long saveHost(LocalSshServer server, String alias, ChainingHost chain, GroupDBModel group) {
        SshProperties properties = new SshProperties();
        properties.setPort(server.port());
        properties.setIdentity(new Identity(LocalSshServer.USER, LocalSshServer.PASSWORD, null, true));
        AtomicReference<Object> result = new AtomicReference<>();
        // Each of the three callbacks stores what it receives into result, so the wait ends
        // whichever one is called; the Kotlin lambda returns Unit.INSTANCE because it stands for a
        // function returning Unit.
        HostManagerAsyncWrapperKt.addHost(AppComponent.getInstance().getGroupItem(null), new Host(server.host(), alias, properties, null, null, group, false),
                chain, new ArrayList<>(), result::set, ids -> { result.set(ids); return Unit.INSTANCE; }, result::set);
        try {
            assertTrue(Await.until(() -> result.get() != null));
        } catch (InterruptedException e) {
            // The method declares no checked exceptions, so an interrupt surfaces as a failed
            // assertion.
            throw new AssertionError(e);
        }
        // The stored value is returned as a Long.
        return (Long) result.get();
    }

    /** A telnet server that asks for a login and password, then echoes lines back. */
    static void serveTelnetLogin(ServerSocket serverSocket) {
        // Serves a single client; closing the socket ends the session.
        try (Socket socket = serverSocket.accept()) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            out.write(new byte[]{(byte) 255, (byte) 251, 1}); // WILL ECHO
            out.write("login: ".getBytes(StandardCharsets.US_ASCII));
            String login = readLine(in);
            out.write("Password: ".getBytes(StandardCharsets.US_ASCII));
            String password = readLine(in);
            // Echoes the received login and password back, so a test can see exactly which
            // credentials the client sent.
            out.write(("\r\nWelcome " + login + "/" + password + "\r\n").getBytes(StandardCharsets.US_ASCII));
            String line;
            // Replies to each later line with "got " and the line, until readLine returns null at
            // end of stream.
            while ((line = readLine(in)) != null) {
                out.write(("got " + line + "\r\n").getBytes(StandardCharsets.US_ASCII));
            }
        } catch (Exception ignored) {
            // the client went away
        }
    }

    /**
     * Builds one line byte by byte, where CR or LF ends a non-empty line and an empty one is
     * skipped. For example, "ab\r\n" returns "ab" at the CR, and the next call skips the leftover
     * LF.
     */
    private static String readLine(InputStream in) throws java.io.IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0) {
            // Byte 255 starts a telnet command, which is dropped together with the two bytes after
            // it.
            if (b == 255) { // skip IAC command (3 bytes)
                in.read();
                in.read();
                continue;
            }
            if (b != '\r' && b != '\n') line.append((char) b);
            else if (line.length() > 0) return line.toString();
        }
        // At end of stream, a partial line is still returned, and null is returned only when no
        // text was read.
        return line.length() > 0 ? line.toString() : null;
    }
}
