/*
 * Opens terminal sessions the way the app does, with a TerminalSessionCreator built over a
 * ShellTransportCreator, against one LocalSshServer that every test in the class shares. Sessions
 * captures what the creator saves, and StateRecorder captures connect, failure and disconnect
 * callbacks. Tests poll both with Await.until, because connecting is asynchronous. Login checks
 * look at the emulator's transcript for text that only the shell's output contains. Host-key
 * checks read and delete rows of the known-hosts database reached through AppComponent.
 */
package com.server.auditor.ssh.client.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.KnownHost;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.ssh.creators.common.base.SessionCreator;
import com.valmenex.terminal.sessions.common.base.TerminalSession;
import com.valmenex.terminal.transport.common.base.SessionTransport;
import com.valmenex.termius.libtermius.PtyOptions;
import com.valmenex.termius.libtermius.wrappers.ExecSession;
import com.valmenex.termius.libtermius.wrappers.PortForwardingSession;
import com.valmenex.termius.libtermius.wrappers.sftp.FileSystemSession;
import com.valmenex.termius.libtermius.wrappers.ShellTransportCreator;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import android.view.KeyEvent;

import com.valmenex.terminal.view.TerminalView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.knownhosts.KnownHostsActions;
import colorschemes.ColorSchemes;
import session.TerminalSessionCreator;
import statelisteners.OnSessionStateChangedListener;
import storage.SessionStorage;
import terminaltypes.SessionType;

/**
 * Terminal sessions made the way the app makes them (TerminalSessionCreator over a transport
 * creator) against servers on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalConnectionTest {

    /**
     * Started once in startServer and closed in stopServer, so all tests connect to the same host,
     * port and host key.
     */
    private static LocalSshServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalSshServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    /** Keeps the sessions the creators save. */
    static final class Sessions implements SessionStorage {
        /**
         * Keyed by the id passed to TerminalSessionCreator; the first test checks that id 1 maps
         * to the session it opened.
         */
        final Map<Long, TerminalSession> terminals = new HashMap<>();
        final Map<Long, PortForwardingSession> forwards = new HashMap<>();

        @Override
        public void saveTerminalSession(long sessionId, TerminalSession terminalSession, boolean showNotification) {
            terminals.put(sessionId, terminalSession);
        }

        @Override
        public void savePFSession(long sessionId, PortForwardingSession pfSession) {
            forwards.put(sessionId, pfSession);
        }

        /**
         * SFTP and exec sessions are accepted but not kept.
         */
        @Override
        public void saveLibTermiusSftpSession(long sessionId, FileSystemSession fileSystemSession) {
        }

        @Override
        public void saveExecSession(long sessionId, ExecSession execSession) {
        }
    }

    /** Records the state changes of a session. */
    static final class StateRecorder implements OnSessionStateChangedListener {
        /**
         * Volatile so that values written from session callbacks are visible to the polling test
         * thread. failure holds the last error message and stays null while nothing has failed.
         */
        volatile boolean connected;
        volatile boolean disconnected;
        volatile String failure;

        @Override
        public void onConnect() {
            connected = true;
        }

        @Override
        public void onFailed(int state, int errorCode, String errorMessage) {
            failure = errorMessage;
        }

        @Override
        public void onDisconnect() {
            disconnected = true;
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onMetadataUpdate() {
        }
    }

    /**
     * Callers pass either a password or a key and leave the other null, which selects password or
     * key login.
     */
    private static Host savedHost(String password, SshKeyDBModel key) {
        SshProperties properties = new SshProperties();
        properties.setPort(server.port());
        properties.setIdentity(new Identity(LocalSshServer.USER, password, key, true));
        return new Host(server.host(), "local server", properties);
    }

    /**
     * Builds a creator with session id, storage, an 80x24 terminal, the pixel size and the default
     * colour scheme. The state listener is attached after create but before connect, so neither
     * onConnect nor onFailed can be missed.
     */
    private static TerminalSession<?> open(Sessions sessions, long id, SessionCreator<SessionTransport> transportCreator,
                                           StateRecorder recorder) throws Exception {
        // Columns and rows as the terminal screen passes them.
        TerminalSessionCreator creator = new TerminalSessionCreator(id, sessions, 80, 24, 800, 480,
                ColorSchemes.getScheme(ColorSchemes.getDefaultScheme()), transportCreator);
        creator.setTitle("UTF-8");
        creator.setSessionType(SessionType.fromString("xterm-256color"));
        creator.setPersist(true);
        TerminalSession<?> session = creator.create();
        session.setOnSessionStateChangedListener(recorder);
        session.connect();
        return session;
    }

    private static ShellTransportCreator shell(Host host) {
        // Its PTY is set to 80x24, matching the creator's size, which the first test asserts on
        // the emulator.
        SshOptions options = new SshOptions(host, null, 1, true);
        ShellTransportCreator creator = new ShellTransportCreator(options);
        creator.setPtyOptions(new PtyOptions("xterm-256color", 80, 24));
        return creator;
    }

    private static boolean shows(TerminalSession<?> session, String text) throws InterruptedException {
        // Polls the whole transcript, so the text may appear in any line.
        return Await.until(() -> session.getEmulator().getTranscriptText().contains(text));
    }

    @Test
    public void passwordLoginAcceptsHostKeyAndShowsCommandOutput() throws Exception {
        Sessions sessions = new Sessions();
        StateRecorder recorder = new StateRecorder();
        TerminalSession<?> session = open(sessions, 1, shell(savedHost(LocalSshServer.PASSWORD, null)), recorder);

        assertTrue(Await.until(() -> recorder.connected));
        assertEquals(session, sessions.terminals.get(1L));
        assertEquals(80, session.getEmulator().getColumns());
        assertEquals(24, session.getEmulator().getRows());
        // After the first accepted connection, exactly one known-hosts row exists, and its host
        // name contains the server's host.
        List<KnownHostsDBModel> known = AppComponent.getInstance().getKnownHostsDBAdapter().getAllItems();
        assertEquals(1, known.size());
        assertTrue(known.get(0).getHost().contains(server.host()));

        // Typed in the terminal view: the text, then the Enter key.
        TerminalView view = new TerminalView(RuntimeEnvironment.getApplication());
        view.attachSession(session);
        // The shell turns $((6*7)) into 42. The typed line echoes "$((6*7))" literally, so
        // "out42put" can only come from command output.
        view.sendText("echo out$((6*7))put");
        // Enter goes through onKeyDown, the path a real key press takes, rather than being written
        // as text.
        view.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(shows(session, "out42put"));
        session.disconnect();
        assertTrue(Await.until(() -> recorder.disconnected));
    }

    @Test
    public void keyLoginShowsCommandOutput() throws Exception {
        SshKeyDBModel key = new SshKeyDBModel("test key", null, server.privateKeyText(), null);
        StateRecorder recorder = new StateRecorder();
        TerminalSession<?> session = open(new Sessions(), 2, shell(savedHost(null, key)), recorder);

        assertTrue(Await.until(() -> recorder.connected));
        // "\r" acts as Enter, and 2+3 expands to 5, so "key5login" appears only as output.
        session.write("echo key$((2+3))login\r");
        assertTrue(shows(session, "key5login"));
        session.disconnect();
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        StateRecorder recorder = new StateRecorder();
        TerminalSession<?> session = open(new Sessions(), 3, shell(savedHost("wrong", null)), recorder);

        assertTrue(Await.until(() -> recorder.failure != null));
        // The message is also passed as the assertion message, so a failure shows the actual text.
        assertTrue(recorder.failure, recorder.failure.startsWith("Authentication failed"));
        assertFalse(recorder.connected);
        // Both the recorder and the session itself must report no connection.
        assertFalse(session.isConnected());
    }

    @Test
    public void changedHostKeyIsRefusedUntilKnownHostIsDeleted() throws Exception {
        // Known hosts are stored under the "[host]:port" form, so this row matches the server. Its
        // fingerprint differs from the server's key, which makes the connection see a changed key.
        String name = "[" + server.host() + "]:" + server.port();
        long staleId = AppComponent.getInstance().getKnownHostsDBAdapter().add(new KnownHostsDBModel(name, "ssh-rsa SHA256:other"));
        StateRecorder recorder = new StateRecorder();
        open(new Sessions(), 4, shell(savedHost(LocalSshServer.PASSWORD, null)), recorder);

        assertTrue(Await.until(() -> recorder.failure != null));
        assertTrue(recorder.failure, recorder.failure.contains("has changed"));
        assertFalse(recorder.connected);

        // Deleted from the known hosts list, the host's key is accepted again.
        new KnownHostsActions(new KnownHostsActions.Listener() {
            @Override
            public void onChanged() {
            }

            @Override
            public void onHostAdded(KnownHost host) {
            }

            @Override
            public void onConnectionAdded(Connection connection) {
            }
        }).deleteByLocalIds(new long[]{staleId});
        // The entry is removed through KnownHostsActions with a listener that ignores all events.
        // A new recorder and id are used because the first recorder already holds the failure.
        StateRecorder retry = new StateRecorder();
        TerminalSession<?> session = open(new Sessions(), 10, shell(savedHost(LocalSshServer.PASSWORD, null)), retry);
        assertTrue(Await.until(() -> retry.connected));
        session.disconnect();
    }
}
