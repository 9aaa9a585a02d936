/*
 * Drives a local port-forwarding round trip under Robolectric. A local SSH server and a loopback
 * echo service that upper-cases bytes are started, and a host is saved. The rule form, reached by
 * skipping the wizard, then stores one local rule aimed at the echo service. Tapping the rule's
 * card and accepting the host key must leave a connected session under the rule's id, and bytes
 * written to the local port must come back upper-cased. The card's Close button must then empty
 * the sessions and free the port. The helpers card and serveUpperCaseEcho are also used by the
 * wizard test.
 */
package com.server.auditor.ssh.client.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;

import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import ui.portforwarding.PortForwardingFragment;

/**
 * A rule made in the rule form of the port-forwarding section (the wizard skipped),
 * started from its card, moves bytes until it is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class PortForwardingTest {

    @Test(timeout = 180000)
    public void ruleMadeInTheEditorMovesBytesUntilStopped() throws Exception {
        // Both servers bind port 0, so the system picks a free port, and try-with-resources closes
        // them even when an assertion fails.
        try (LocalSshServer server = new LocalSshServer();
             ServerSocket echo = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread echoThread = new Thread(() -> serveUpperCaseEcho(echo));
            // A daemon thread cannot keep the JVM alive while it is blocked in accept.
            echoThread.setDaemon(true);
            echoThread.start();
            SessionServiceTest.saveHost(server, "forwarding host", new ChainingHost());
            int localPort;
            // The probe socket is closed before the rule is made, so the forwarding can bind the
            // same port.
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                localPort = free.getLocalPort();
            }

            SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
            // Robolectric hands this service's binder to any bindService call for that component,
            // so the main screen reaches a working session service.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), SessionStorageService.class),
                    service.onBind(new Intent()));
            // The setting must be written before the activity is built, so that setup opens the
            // port-forwarding section.
            AppSettings.getInstance().getKeyValueRepository().edit().putString("LastOpenedFragment", "PFRules").apply();
            ActivityController<SshNavigationDrawerActivity> screen = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();

            // The add button opens the wizard; Skip goes straight to the rule form, whose host
            // field opens the host picker, where the saved host is tapped.
            Activity wizard = PortForwardingWizardTest.startWizard(screen);
            PortForwardingWizardTest.tap(wizard, R.id.skip_button);
            PortForwardingWizardTest.tap(wizard, R.id.intermediate_hosts);
            PortForwardingWizardTest.pickSavedHost(wizard);
            PortForwardingWizardTest.type(wizard, R.id.label_edit_text, "echo");
            PortForwardingWizardTest.type(wizard, R.id.local_port_edit_text, String.valueOf(localPort));
            PortForwardingWizardTest.type(wizard, R.id.destination_address_edit_text, echo.getInetAddress().getHostAddress());
            PortForwardingWizardTest.type(wizard, R.id.destination_port_edit_text, String.valueOf(echo.getLocalPort()));
            PortForwardingWizardTest.save(wizard, screen);
            SshNavigationDrawerActivity activity = screen.get();
            List<RuleDBModel> rules = AppComponent.getInstance().getPfRulesDBAdapter().getItemListWhichNotDeleted();
            // Exactly one stored rule shows the form saved once; its database id is the key the
            // session manager uses for the running session.
            assertEquals(1, rules.size());
            long ruleId = rules.get(0).getIdInDatabase();

            // A tap on the rule's card starts it.
            assertTrue(Await.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PortForwardingFragment));
            PortForwardingFragment section = (PortForwardingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            RecyclerView cards = section.requireView().findViewById(R.id.recycler_view);
            // Position 1 is used because the list opens with a section header row, as the row
            // comments in the wizard test show.
            assertTrue(Await.until(() -> card(cards, 1) != null));
            card(cards, 1).findViewById(R.id.clickable_layout).performClick();
            NewConnectionFlowTest.acceptHostKeyInTheFlow();
            // Session ids are held as ints, so the long rule id is cast for contains, while
            // getPFSessionById takes the long.
            assertTrue(Await.until(() -> SessionManager.getInstance().getPFSessionsIds().contains((int) ruleId)
                    && SessionManager.getInstance().getPFSessionById(ruleId).isConnected()));
            // The started rule shows as active at once: its card has the Close button.
            assertTrue(Await.until(() -> card(cards, 1) != null
                    && card(cards, 1).findViewById(R.id.circle_close_button).getVisibility() == View.VISIBLE));
            try (Socket client = new Socket(InetAddress.getLoopbackAddress(), localPort)) {
                client.getOutputStream().write("bytes\n".getBytes(StandardCharsets.US_ASCII));
                byte[] answer = new byte[6];
                int read = 0;
                while (read < 6) read += client.getInputStream().read(answer, read, 6 - read);
                assertEquals("BYTES\n", new String(answer, StandardCharsets.US_ASCII));
            }

            // Its Close button stops it: the port is closed.
            card(cards, 1).findViewById(R.id.circle_close_button).performClick();
            // Waiting until no session remains ensures the listener has closed before the port is
            // probed.
            assertTrue(Await.until(() -> SessionManager.getInstance().getPFSessionsIds().isEmpty()));
            boolean refused = false;
            // A successful connect means something still listens; a refused connect throws an
            // IOException.
            try (Socket ignored = new Socket(InetAddress.getLoopbackAddress(), localPort)) {
                refused = false;
            } catch (java.io.IOException e) {
                refused = true;
            }
            assertTrue(refused);
            // The activity is torn down inside the try, before the SSH and echo servers close.
            screen.pause().stop().destroy();
        }
    }

    /**
     * Measures and lays out the list at a fixed 720 by 1280 size before each lookup, so holders
     * for the current adapter contents are bound. It returns null when the position has no
     * laid-out holder, so callers poll it with Await.until.
     */
    static View card(RecyclerView cards, int position) {
        cards.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Serves one connection at a time, writing each byte back upper-cased, so 'b' (98) becomes 'B'
     * (66). Output is flushed at each newline. Closing the server socket makes accept throw; the
     * error is swallowed, and the loop test then ends the thread.
     */
    static void serveUpperCaseEcho(ServerSocket serverSocket) {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                InputStream in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();
                int b;
                while ((b = in.read()) >= 0) {
                    out.write(Character.toUpperCase(b));
                    if (b == '\n') out.flush();
                }
            } catch (Exception ignored) {
                // next connection
            }
        }
    }
}
