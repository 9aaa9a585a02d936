/*
 * connect opens the socket with a 30-second timeout, reports the connection and starts a daemon
 * reader thread. The reader strips Telnet commands from incoming bytes with a small state machine
 * and passes the rest on as terminal data. It also answers negotiation and scans the text for
 * login prompts. Replies from the reader and keystrokes from callers share one synchronized write.
 * When the stream ends or fails, the reader calls disconnect, which closes the socket and reports
 * disconnection once.
 */
package telnetcreators;

import com.valmenex.terminal.transport.common.base.SessionTransport;
import com.valmenex.termius.libtermius.wrappers.options.TelnetOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import terminaltypes.TransportType;

/**
 * Telnet over a socket. Option negotiation: the server may echo and suppress go-ahead; the
 * terminal type is sent when asked; other options are refused. When the options carry a login
 * and password they are typed at the first "login:" and "password:" prompts.
 */
public final class TelnetSessionTransport extends SessionTransport {

    /**
     * Command bytes as unsigned values; input bytes are masked with 0xFF before they are compared
     * with these.
     */
    private static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250, SE = 240;
    private static final int ECHO = 1, SGA = 3, TTYPE = 24;

    private final TelnetOptions options;
    private Socket socket;
    private OutputStream output;
    private boolean loginSent;
    private boolean passwordSent;
    /**
     * Lower-cased text gathered since the last prompt answer, so a prompt split across two reads
     * still matches.
     */
    private final StringBuilder recentText = new StringBuilder();
    /**
     * Makes the socket close and the disconnected notice happen once, whether the reader or a
     * caller gets there first.
     */
    private final AtomicBoolean closed = new AtomicBoolean();

    TelnetSessionTransport(TelnetOptions options) {
        this.options = options;
    }

    @Override
    public void connect() throws IOException {
        try {
            socket = new Socket();
            // A failure here is reported through notifyOnFail, and connect then returns normally
            // instead of throwing.
            socket.connect(new InetSocketAddress(options.getHost(), options.getPort()), 30000);
            output = socket.getOutputStream();
        } catch (IOException e) {
            notifyOnFail(1, 0, "Connection to " + options.getHost() + ":" + options.getPort() + " failed: " + e.getMessage());
            return;
        }
        // Reset before the reader starts, so the disconnect after this connection is not skipped.
        closed.set(false);
        // A missing login or password counts as already sent, so answerPrompts never types it.
        loginSent = options.getLogin() == null;
        passwordSent = options.getPassword() == null;
        notifyOnConnected();
        InputStream input = socket.getInputStream();
        Thread reader = new Thread(() -> {
            try {
                readLoop(input);
            } catch (IOException ignored) {
                // the socket was closed
            }
            // Reached at end of stream or on any IOException, including a failed write of a
            // negotiation reply.
            disconnect();
        }, "telnet-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop(InputStream input) throws IOException {
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // state: 0 plain data, 1 after IAC, 2 waiting for the option after a verb, 3 waiting for
        // the subnegotiation option, 4 inside subnegotiation, 5 after IAC inside it.
        int state = 0;
        int command = 0;
        int read;
        while ((read = input.read(buffer)) >= 0) {
            // Only the data bytes of this read are collected here; state and command persist
            // across reads, so a command split between reads still parses.
            text.reset();
            for (int i = 0; i < read; i++) {
                int b = buffer[i] & 0xFF;
                switch (state) {
                    case 0:
                        if (b == IAC) state = 1;
                        else text.write(b);
                        break;
                    case 1:
                        // IAC IAC is an escaped data byte 255.
                        if (b == IAC) {
                            text.write(b);
                            state = 0;
                        } else if (b == DO || b == DONT || b == WILL || b == WONT) {
                            command = b;
                            state = 2;
                        } else if (b == SB) {
                            state = 3;
                        } else {
                            // Any other two-byte command is dropped.
                            state = 0;
                        }
                        break;
                    case 2:
                        answer(command, b);
                        state = 0;
                        break;
                    case 3:
                        // Only a terminal-type subnegotiation gets a reply, sent on its option
                        // byte; the rest is skipped until IAC SE.
                        if (b == TTYPE) sendTerminalType();
                        state = 4;
                        break;
                    case 4:
                        if (b == IAC) state = 5;
                        break;
                    default:
                        // IAC followed by anything but SE stays inside the subnegotiation.
                        state = b == SE ? 0 : 4;
                        break;
                }
            }
            if (text.size() > 0) {
                byte[] data = text.toByteArray();
                notifyOnData(data, 0, data.length);
                answerPrompts(new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    private void answer(int command, int option) throws IOException {
        if (command == DO) {
            // DO TTYPE gets WILL, any other DO gets WONT; DONT and WONT get no reply.
            send(IAC, option == TTYPE ? WILL : WONT, option);
        } else if (command == WILL) {
            // Example: the server sends 255 251 1 (WILL ECHO), and the reply is 255 253 1 (DO
            // ECHO); any other WILL gets DONT.
            send(IAC, option == ECHO || option == SGA ? DO : DONT, option);
        }
    }

    private void sendTerminalType() throws IOException {
        byte[] name = options.getTermType().toUpperCase(Locale.ROOT).getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        // IAC SB TTYPE IS(0), the upper-cased name, then IAC SE, all in one write.
        message.write(new byte[]{(byte) IAC, (byte) SB, (byte) TTYPE, 0});
        message.write(name);
        message.write(new byte[]{(byte) IAC, (byte) SE});
        write(message.toByteArray());
    }

    private void answerPrompts(String text) throws IOException {
        // Once both are sent, or never needed, text is no longer collected.
        if (loginSent && passwordSent) return;
        recentText.append(text.toLowerCase(Locale.ROOT));
        // trim drops the trailing space most prompts end with, so "Login: " matches "login:".
        String seen = recentText.toString().trim();
        // The else-if answers at most one prompt per read; a password prompt that comes before any
        // login prompt is still answered.
        if (!loginSent && (seen.endsWith("login:") || seen.endsWith("username:"))) {
            loginSent = true;
            // Cleared so text from before this answer cannot match the next prompt.
            recentText.setLength(0);
            write((options.getLogin() + "\r\n").getBytes(StandardCharsets.UTF_8));
        } else if (!passwordSent && seen.endsWith("password:")) {
            passwordSent = true;
            recentText.setLength(0);
            write((options.getPassword() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private void send(int... bytes) throws IOException {
        byte[] data = new byte[bytes.length];
        // Each int is narrowed to its low byte, so 255 goes out as 0xFF.
        for (int i = 0; i < bytes.length; i++) data[i] = (byte) bytes[i];
        write(data);
    }

    @Override
    public synchronized void write(byte[] data) throws IOException {
        if (output == null) throw new IOException("Not connected");
        output.write(data);
        output.flush();
    }

    @Override
    public void disconnect() {
        if (closed.getAndSet(true)) return;
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        notifyOnDisconnected();
    }

    @Override
    public TransportType getTransportType() {
        return TransportType.Telnet;
    }
}
