package com.server.auditor.ssh.client.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity;
import com.valmenex.terminal.sessions.common.base.TerminalSession;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import terminal.ui2.TerminalSessionController;
import terminal.ui2.TerminalsFragment;

/**
 * Issue 5, jobs 1, 2, 3 and 11. A saved host opened the way the host list opens it: the session service keeps the terminal
 * session (with its notification) until the notification's close action ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionServiceTest {

    @Test
    public void hostSessionIsKeptByServiceAndClosedFromNotification() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
            SessionManager manager = SessionManager.getInstance();
            manager.onServiceConnected(null, service.onBind(new Intent()));

            SshProperties properties = new SshProperties();
            properties.setPort(server.port());
            properties.setIdentity(new Identity(LocalSshServer.USER, LocalSshServer.PASSWORD, null, true));
            TerminalConnectionManager.enqueueStartTerminalSession(new Host(server.host(), "local server", properties));

            assertTrue(Await.until(() -> manager.getTerminalSessionIds().size() == 1
                    && manager.getTerminalSession(manager.getTerminalSessionIds().get(0)) != null
                    && manager.getTerminalSession(manager.getTerminalSessionIds().get(0)).isConnected()));
            int id = manager.getTerminalSessionIds().get(0);
            Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(TerminalActivity.class.getName(), screen.getComponent().getClassName());
            assertEquals(id, screen.getIntExtra(TerminalActivity.EXTRA_SESSION_ID, -1));
            TerminalActivity terminal = Robolectric.buildActivity(TerminalActivity.class, screen).setup().get();
            assertTrue(terminal.terminalView.getSession() == manager.getTerminalSession(id));

            TerminalSession<?> session = manager.getTerminalSession(id);
            session.write("echo out$((6*7))put\r");
            assertTrue(Await.until(() -> session.getEmulator().getTranscriptText().contains("out42put")));
            assertNotNull(shadowOf(service).getLastForegroundNotification());
            assertEquals(1, AppComponent.getInstance().getLastConnectionDBAdapter().getFullItemsList().size());

            service.onStartCommand(new Intent(SessionStorageService.ACTION_CLOSE_CHOSEN_CONNECTION)
                    .putExtra(SessionStorageService.EXTRA_CONNECTION_ID_CLOSE, (long) id), 0, 1);
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().isEmpty()));
            List<Integer> ids = manager.getTerminalSessionIds();
            assertTrue(ids.isEmpty());
        }
    }

    private static SessionManager boundManager() {
        SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
        SessionManager manager = SessionManager.getInstance();
        manager.onServiceConnected(null, service.onBind(new Intent()));
        return manager;
    }

    @Test
    public void wrongPasswordIsRefusedAndSaid() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            SessionManager manager = boundManager();
            String[] said = new String[1];
            SshOptions.setPromptHandler(new SshOptions.PromptHandler() {
                @Override
                public void onPrompt(SshOptions options, String promptType, Object argument) {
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
            SshOptions.setPromptHandler(null);
            assertFalse(said[0].isEmpty());
            assertTrue(manager.getTerminalSessionIds().isEmpty());
        }
    }

    @Test
    public void localTerminalRunsTheShell() throws Exception {
        SessionManager manager = boundManager();
        TerminalConnectionManager.enqueueStartTerminalSession(new Host("local", "local terminal", new LocalProperties("/bin/sh")));

        // Typed text reaches the shell once its process runs (the first process start of a JVM can be slow).
        assertTrue(Await.until(() -> manager.getTerminalSessionIds().size() == 1
                && manager.getTerminalSession(manager.getTerminalSessionIds().get(0)) != null
                && manager.getTerminalSession(manager.getTerminalSessionIds().get(0)).isConnected()));
        TerminalSession<?> session = manager.getTerminalSession(manager.getTerminalSessionIds().get(0));
        session.write("echo loc$((4+5))al\n");
        assertTrue(Await.until(() -> session.getEmulator().getTranscriptText().contains("loc9al")));
        manager.disconnectTerminalSession(manager.getTerminalSessionIds().get(0));
        assertTrue(Await.until(() -> manager.getTerminalSessionIds().isEmpty()));
    }

    @Test
    public void terminalsSectionListsOpenSessionsAndClosesOne() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            SessionManager manager = boundManager();
            SshProperties properties = new SshProperties();
            properties.setPort(server.port());
            properties.setIdentity(new Identity(LocalSshServer.USER, LocalSshServer.PASSWORD, null, true));
            TerminalConnectionManager.enqueueStartTerminalSession(new Host(server.host(), "first", properties));
            TerminalConnectionManager.enqueueStartTerminalSession(new Host(server.host(), "second", new SshProperties(properties)));
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().size() == 2
                    && manager.getTerminalSession(manager.getTerminalSessionIds().get(1)) != null
                    && manager.getTerminalSession(manager.getTerminalSessionIds().get(1)).isConnected()));

            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            TerminalsFragment fragment = new TerminalsFragment();
            fragment.setConnectionListener(new TerminalSessionController(activity, null));
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            RecyclerView list = fragment.requireView().findViewById(com.server.auditor.ssh.client.R.id.recycler_view);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            assertEquals(2, list.getAdapter().getItemCount());

            // The close button of the first card ends that session; the list follows.
            list.getChildAt(0).findViewById(com.server.auditor.ssh.client.R.id.circle_close_button).performClick();
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().size() == 1));
            assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 1));
            manager.disconnectAllTerminalSessions();
            assertTrue(Await.until(() -> manager.getTerminalSessionIds().isEmpty()));
        }
    }
}
