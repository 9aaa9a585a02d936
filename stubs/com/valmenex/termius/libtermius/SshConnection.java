// Stand-in for the native SSH core (libtermius, not available): one SSH connection, with the
// real work handed to Apache MINA SSHD's client. Password, keyboard-interactive and public-key
// login (what is missing is asked through the Prompter and waited for), a host-key check
// through HostKeyCallback, shell channels
// with a pty, exec channels, local/remote/dynamic port forwarding and an SFTP client.
package com.valmenex.termius.libtermius;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.auth.keyboard.UserInteraction;
import org.apache.sshd.client.channel.ChannelExec;
import org.apache.sshd.client.channel.ChannelShell;
import org.apache.sshd.client.keyverifier.ServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.NamedResource;
import org.apache.sshd.common.channel.PtyMode;
import org.apache.sshd.common.config.keys.FilePasswordProvider;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.util.net.SshdSocketAddress;
import org.apache.sshd.common.util.security.SecurityUtils;
import org.apache.sshd.core.CoreModuleProperties;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.client.SftpClientFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.security.KeyPair;
import java.security.PublicKey;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;

public final class SshConnection {

    /** Asked once per connection whether the server's key may be trusted; it may block. */
    public interface HostKeyCallback {
        boolean verify(String host, int port, String keyType, String fingerprint);
    }

    /** Asks the user for what the login lacks and waits for the answer; null means cancelled. */
    public interface Prompter {
        String ask(String type, String argument);
    }

    public static final String PROMPT_PASSWORD = "password";
    public static final String PROMPT_PASSPHRASE = "passphrase";
    public static final String PROMPT_KEYBOARD_INTERACTIVE = "keyboard_interactive";

    /** Error codes reported by the stand-in, as the native core's int codes. */
    public static final int ERROR_CONNECT = 1;
    public static final int ERROR_HOST_KEY = 2;
    public static final int ERROR_AUTH = 3;

    public static final class SshException extends IOException {
        public final int code;

        public SshException(int code, String message, Throwable cause) {
            super(message, cause);
            this.code = code;
        }
    }

    private static SshClient client;

    private static synchronized SshClient client() {
        if (client == null) {
            client = SshClient.setUpDefaultClient();
            // A password is asked for before keyboard-interactive questions are.
            CoreModuleProperties.PREFERRED_AUTHS.set(client, "publickey,password,keyboard-interactive");
            client.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
            client.start();
        }
        return client;
    }

    private final String host;
    private final int port;
    private final String username;
    private ClientSession session;
    private int keepAliveSeconds;
    private Prompter prompter;

    public SshConnection(String host, int port, String username) {
        this.host = host;
        this.port = port;
        this.username = username;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public void setKeepAliveInterval(int seconds) {
        keepAliveSeconds = seconds;
    }

    public void setPrompter(Prompter prompter) {
        this.prompter = prompter;
    }

    /**
     * Connects and logs in. privateKey is the text of a PEM/OpenSSH private key (may be null),
     * passphrase its passphrase; password is tried too when given (an empty one is none).
     */
    public void connect(String password, String privateKey, String passphrase, HostKeyCallback hostKeyCallback,
                        int timeoutSeconds) throws SshException {
        final boolean[] keyRejected = {false};
        try {
            session = client().connect(username == null ? "" : username, host, port)
                    .verify(Duration.ofSeconds(timeoutSeconds)).getSession();
        } catch (IOException | RuntimeException e) {
            throw new SshException(ERROR_CONNECT, "Connection to " + host + ":" + port + " failed: " + e.getMessage(), e);
        }
        if (keepAliveSeconds > 0) {
            CoreModuleProperties.HEARTBEAT_INTERVAL.set(session, Duration.ofSeconds(keepAliveSeconds));
        }
        session.setServerKeyVerifier(new ServerKeyVerifier() {
            @Override
            public boolean verifyServerKey(ClientSession clientSession, SocketAddress remoteAddress, PublicKey serverKey) {
                boolean ok = hostKeyCallback == null || hostKeyCallback.verify(host, port,
                        KeyUtils.getKeyType(serverKey), KeyUtils.getFingerPrint(serverKey));
                keyRejected[0] = !ok;
                return ok;
            }
        });
        if (password != null && !password.isEmpty()) {
            session.addPasswordIdentity(password);
        }
        if (prompter != null) {
            session.setUserInteraction(new UserInteraction() {
                @Override
                public String resolveAuthPasswordAttempt(ClientSession clientSession) {
                    return prompter.ask(PROMPT_PASSWORD, null);
                }

                @Override
                public String[] interactive(ClientSession clientSession, String name, String instruction, String lang,
                                            String[] prompts, boolean[] echo) {
                    String[] answers = new String[prompts.length];
                    for (int i = 0; i < prompts.length; i++) {
                        answers[i] = prompter.ask(PROMPT_KEYBOARD_INTERACTIVE, prompts[i]);
                        if (answers[i] == null) return null;
                    }
                    return answers;
                }

                @Override
                public String getUpdatedPassword(ClientSession clientSession, String prompt, String lang) {
                    return null;
                }
            });
        }
        if (privateKey != null && !privateKey.isEmpty()) {
            FilePasswordProvider passwords = passphrase != null ? FilePasswordProvider.of(passphrase)
                    : prompter == null ? null : (context, resource, retryIndex) -> prompter.ask(PROMPT_PASSPHRASE, null);
            if (passphrase == null && prompter != null) {
                // Read at login, after the host key is checked, so that the passphrase is asked then.
                session.setKeyIdentityProvider(context -> loadKeyPairs(privateKey, passwords));
            } else {
                for (KeyPair keyPair : loadKeyPairs(privateKey, passwords)) {
                    session.addPublicKeyIdentity(keyPair);
                }
            }
        }
        try {
            session.auth().verify(Duration.ofSeconds(timeoutSeconds));
        } catch (IOException | RuntimeException e) {
            close();
            if (keyRejected[0]) {
                throw new SshException(ERROR_HOST_KEY, "Host key of " + host + " was not accepted", e);
            }
            throw new SshException(ERROR_AUTH, "Authentication failed: " + e.getMessage(), e);
        }
    }

    static Iterable<KeyPair> loadKeyPairs(String privateKey, FilePasswordProvider passwords) throws SshException {
        try {
            Iterable<KeyPair> loaded = SecurityUtils.loadKeyPairIdentities(null, NamedResource.ofName("key"),
                    new java.io.ByteArrayInputStream(privateKey.getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                    passwords);
            java.util.List<KeyPair> pairs = new java.util.ArrayList<>();
            if (loaded != null) loaded.forEach(pairs::add);
            if (pairs.isEmpty()) {
                throw new SshException(ERROR_AUTH, "The private key could not be read", null);
            }
            return pairs;
        } catch (SshException e) {
            throw e;
        } catch (Exception e) {
            throw new SshException(ERROR_AUTH, "The private key could not be read: " + e.getMessage(), e);
        }
    }

    public boolean isConnected() {
        return session != null && session.isOpen() && session.isAuthenticated();
    }

    public ClientSession getSession() {
        return session;
    }

    public ChannelShell openShell(PtyOptions pty, Map<String, String> environment) throws IOException {
        ChannelShell channel = session.createShellChannel();
        if (pty != null) {
            channel.setPtyType(pty.getTermType());
            channel.setPtyColumns(pty.getColumns());
            channel.setPtyLines(pty.getRows());
            // The line discipline a terminal asks for: Enter (CR) ends a line, output lines end in
            // CR LF, typed text is echoed.
            Map<PtyMode, Integer> modes = new java.util.EnumMap<>(PtyMode.class);
            modes.put(PtyMode.ICRNL, 1);
            modes.put(PtyMode.ONLCR, 1);
            modes.put(PtyMode.ECHO, 1);
            modes.put(PtyMode.ICANON, 1);
            channel.setPtyModes(modes);
        }
        if (environment != null) {
            for (Map.Entry<String, String> entry : environment.entrySet()) {
                channel.setEnv(entry.getKey(), entry.getValue());
            }
        }
        channel.setRedirectErrorStream(true);
        channel.open().verify(Duration.ofSeconds(30));
        return channel;
    }

    public ChannelExec openExec(String command) throws IOException {
        ChannelExec channel = session.createExecChannel(command);
        channel.open().verify(Duration.ofSeconds(30));
        return channel;
    }

    /** Listens on bindAddress:localPort here and forwards to host:remotePort from the server; returns the bound port. */
    public int startLocalForwarding(String bindAddress, int localPort, String targetHost, int targetPort) throws IOException {
        SshdSocketAddress bound = session.startLocalPortForwarding(
                new SshdSocketAddress(bindAddress == null || bindAddress.isEmpty() ? "127.0.0.1" : bindAddress, localPort),
                new SshdSocketAddress(targetHost, targetPort));
        return bound.getPort();
    }

    /** Asks the server to listen on bindAddress:remotePort and forwards to targetHost:targetPort from here. */
    public int startRemoteForwarding(String bindAddress, int remotePort, String targetHost, int targetPort) throws IOException {
        SshdSocketAddress bound = session.startRemotePortForwarding(
                new SshdSocketAddress(bindAddress == null || bindAddress.isEmpty() ? "127.0.0.1" : bindAddress, remotePort),
                new SshdSocketAddress(targetHost, targetPort));
        return bound.getPort();
    }

    /** A SOCKS proxy here on bindAddress:localPort whose connections leave from the server. */
    public int startDynamicForwarding(String bindAddress, int localPort) throws IOException {
        SshdSocketAddress bound = session.startDynamicPortForwarding(
                new SshdSocketAddress(bindAddress == null || bindAddress.isEmpty() ? "127.0.0.1" : bindAddress, localPort));
        return bound.getPort();
    }

    public SftpClient openSftp() throws IOException {
        return SftpClientFactory.instance().createSftpClient(session);
    }

    public void close() {
        ClientSession current = session;
        if (current != null) {
            try {
                current.close(true);
            } catch (RuntimeException ignored) {
            }
        }
    }

    public static InetSocketAddress address(String host, int port) {
        return new InetSocketAddress(host, port);
    }
}
