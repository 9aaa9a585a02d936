package com.server.auditor.ssh.client.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.valmenex.termius.libtermius.wrappers.ExecSession;
import com.valmenex.termius.libtermius.wrappers.ExecTransport;
import com.valmenex.termius.libtermius.wrappers.arch.KeyExportExecCommand;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** One command run on a host over exec, as the key export does it. */
@RunWith(RobolectricTestRunner.class)
public class ExecTest {

    @Test
    public void keyExportAppendsKeyAndRunsScript() throws Exception {
        try (LocalSshServer server = new LocalSshServer()) {
            SshProperties properties = new SshProperties();
            properties.setPort(server.port());
            properties.setIdentity(new Identity(LocalSshServer.USER, LocalSshServer.PASSWORD, null, true));
            Host host = new Host(server.host(), "exec host", properties);
            Path folder = server.root.resolve("ssh dir");
            KeyExportExecCommand command = new KeyExportExecCommand("chmod 600 keys && echo done",
                    folder.toString(), "keys", "ssh-ed25519 AAAAC3Nza test@key", true);

            ExecSession session = new ExecSession(new ExecTransport(new SshOptions(host, null, 21, false), command));
            TerminalConnectionTest.StateRecorder recorder = new TerminalConnectionTest.StateRecorder();
            session.setOnSessionStateChangedListener(recorder);
            session.connect();

            assertTrue(Await.until(() -> recorder.disconnected));
            assertTrue(recorder.connected);
            assertEquals(0, command.getResponseCode());
            assertEquals("done\n", command.getResponseMessage());
            assertEquals("ssh-ed25519 AAAAC3Nza test@key\n",
                    new String(Files.readAllBytes(folder.resolve("keys")), StandardCharsets.UTF_8));
        }
    }
}
