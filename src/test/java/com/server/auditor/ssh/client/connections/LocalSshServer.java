/*
 * Runs an embedded Apache MINA SSHD server on loopback, started in the constructor and stopped by
 * close. Port 0 lets the system choose a free port, which port() reads back. Logins use the fixed
 * user with either the fixed password or the generated EC key. When a question is given,
 * keyboard-interactive login is the only method. Every forwarding request is allowed and its
 * target port is recorded, which tests read to prove that a jump host relayed a connection. Fresh
 * temporary folders hold the SFTP root and the host key.
 */
package com.server.auditor.ssh.client.connections;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.writer.openssh.OpenSSHKeyEncryptionContext;
import org.apache.sshd.common.config.keys.writer.openssh.OpenSSHKeyPairResourceWriter;
import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.util.net.SshdSocketAddress;
import org.apache.sshd.server.auth.keyboard.InteractiveChallenge;
import org.apache.sshd.server.auth.keyboard.KeyboardInteractiveAuthenticator;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A real SSH server for the tests (Apache MINA SSHD) on a free loopback port: password and
 * public-key login, a shell (/bin/sh), exec, SFTP rooted at a temporary folder, and forwarding.
 */
public final class LocalSshServer implements AutoCloseable {

    /**
     * Fixed credentials that tests type into editors and flows. The authenticators below compare
     * against exactly these values.
     */
    public static final String USER = "tester";
    public static final String PASSWORD = "secret-pass";

    /**
     * Generated for each server. Its public half is the only key the public-key authenticator
     * accepts, and privateKeyText writes out the private half.
     */
    final KeyPair userKey;
    /** The ports that clients had this server connect to for them (local forwarding, as a jump host does). */
    public final List<Integer> forwardedPorts = new CopyOnWriteArrayList<>();
    /**
     * Temporary folder served as the SFTP root. Tests write, date and delete files here directly
     * to shape what a listing shows.
     */
    public final Path root;
    private final SshServer server;

    public LocalSshServer() throws IOException, GeneralSecurityException {
        // No question means password and public-key login.
        this(null, null);
    }

    /** With a question, login is keyboard-interactive only: the question, answered with answer. */
    public LocalSshServer(String question, String answer) throws IOException, GeneralSecurityException {
        // A fresh 256-bit EC key pair, so keys never carry over from one server to another.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        userKey = generator.generateKeyPair();
        root = Files.createTempDirectory("sftp-root");
        server = SshServer.setUpDefaultServer();
        server.setHost(InetAddress.getLoopbackAddress().getHostAddress());
        // Port 0 asks the system for any free port. port() returns the bound one once start has
        // run.
        server.setPort(0);
        // The host key file lives in its own temporary folder, so each server presents a different
        // host key.
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Files.createTempDirectory("hostkey").resolve("host.ser")));
        // Both user and password must match. Any other user is refused, even with the right
        // password.
        server.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
        server.setPublickeyAuthenticator((user, key, session) ->
                USER.equals(user) && KeyUtils.compareKeys(key, userKey.getPublic()));
        if (question != null) {
            // Replacing the auth factories with this single one removes password and key login for
            // this server.
            server.setUserAuthFactories(Collections.singletonList(
                    org.apache.sshd.server.auth.keyboard.UserAuthKeyboardInteractiveFactory.INSTANCE));
            server.setKeyboardInteractiveAuthenticator(new KeyboardInteractiveAuthenticator() {
                @Override
                public InteractiveChallenge generateChallenge(ServerSession session, String user, String lang, String sub) {
                    InteractiveChallenge challenge = new InteractiveChallenge();
                    // The prompt is sent with echo on.
                    challenge.addPrompt(question, true);
                    return challenge;
                }

                @Override
                public boolean authenticate(ServerSession session, String user, List<String> responses) {
                    // Only a single response equal to the answer passes; a second response or a
                    // different text fails.
                    return USER.equals(user) && responses.equals(Collections.singletonList(answer));
                }
            });
        }
        // An interactive /bin/sh runs on the test machine for shell channels.
        server.setShellFactory(new ProcessShellFactory("/bin/sh", "/bin/sh", "-i"));
        // Exec requests run the command line as a local process.
        server.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // SFTP paths resolve inside root, so "/" on the client is that temporary folder.
        server.setFileSystemFactory(new org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory(root));
        // Each request that reaches canConnect has its target port recorded and is then allowed.
        // The recording happens on a server thread while tests read the list on theirs, hence the
        // copy-on-write list.
        server.setForwardingFilter(new AcceptAllForwardingFilter() {
            @Override
            public boolean canConnect(Type type, SshdSocketAddress address, Session session) {
                forwardedPorts.add(address.getPort());
                return true;
            }
        });
        // Binds the port and begins accepting; host() and port() are meant to be read after this.
        server.start();
    }

    public String host() {
        return server.getHost();
    }

    public int port() {
        return server.getPort();
    }

    /** The user's private key as OpenSSH key text, as it is saved in the keychain. */
    String privateKeyText() throws IOException, GeneralSecurityException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The null encryption context writes the key unencrypted, with "test" as its comment.
        OpenSSHKeyPairResourceWriter.INSTANCE.writePrivateKey(userKey, "test", null, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The user's private key encrypted with a passphrase (AES-256-CTR), as OpenSSH key text. */
    public String privateKeyText(String passphrase) throws IOException, GeneralSecurityException {
        OpenSSHKeyEncryptionContext encryption = new OpenSSHKeyEncryptionContext();
        encryption.setPassword(passphrase);
        encryption.setCipherName("AES");
        encryption.setCipherType("256");
        encryption.setCipherMode("CTR");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OpenSSHKeyPairResourceWriter.INSTANCE.writePrivateKey(userKey, "test", encryption, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws IOException {
        // Stops immediately, dropping open sessions rather than waiting for them.
        server.stop(true);
    }
}
