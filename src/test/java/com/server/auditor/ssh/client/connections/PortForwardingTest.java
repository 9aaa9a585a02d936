package com.server.auditor.ssh.client.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.valmenex.termius.libtermius.wrappers.PortForwardingSession;
import com.valmenex.termius.libtermius.wrappers.PortForwardingSessionCreator;
import com.valmenex.termius.libtermius.wrappers.PortForwardingSessionTransport;
import com.valmenex.termius.libtermius.wrappers.PortForwardingTransportCreator;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;


/** A saved port-forwarding rule started, used and stopped as the app's session creator does it. */
@RunWith(RobolectricTestRunner.class)
public class PortForwardingTest {

    @Test
    public void localRuleMovesBytesUntilStopped() throws Exception {
        try (LocalSshServer server = new LocalSshServer();
             ServerSocket echo = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread echoThread = new Thread(() -> serveUpperCaseEcho(echo));
            echoThread.setDaemon(true);
            echoThread.start();

            SshProperties properties = new SshProperties();
            properties.setPort(server.port());
            properties.setIdentity(new Identity(LocalSshServer.USER, LocalSshServer.PASSWORD, null, true));
            Host host = new Host(server.host(), "forwarding host", properties);
            RuleDBModel rule = new RuleDBModel(null, "Local Rule", server.host(), 0,
                    echo.getInetAddress().getHostAddress(), echo.getLocalPort(), "echo");

            TerminalConnectionTest.Sessions storage = new TerminalConnectionTest.Sessions();
            PortForwardingSession session = new PortForwardingSessionCreator(7, storage,
                    new PortForwardingTransportCreator(new SshOptions(host, null, 7, false), rule)).create();
            TerminalConnectionTest.StateRecorder recorder = new TerminalConnectionTest.StateRecorder();
            session.setOnSessionStateChangedListener(recorder);
            session.connect();

            assertTrue(Await.until(() -> recorder.connected));
            assertEquals(session, storage.forwards.get(7L));
            int port = ((PortForwardingSessionTransport) session.getTransport()).getBindPort();
            try (Socket client = new Socket(server.host(), port)) {
                client.getOutputStream().write("bytes\n".getBytes(StandardCharsets.US_ASCII));
                byte[] answer = new byte[6];
                int read = 0;
                while (read < 6) read += client.getInputStream().read(answer, read, 6 - read);
                assertEquals("BYTES\n", new String(answer, StandardCharsets.US_ASCII));
            }

            session.disconnect();
            assertTrue(Await.until(() -> recorder.disconnected));
            boolean refused = false;
            try (Socket ignored = new Socket(server.host(), port)) {
                refused = false;
            } catch (java.io.IOException e) {
                refused = true;
            }
            assertTrue(refused);
        }
    }

    private static void serveUpperCaseEcho(ServerSocket serverSocket) {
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
