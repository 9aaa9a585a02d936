/*
 * connect() gets a logged-in connection from the options, opens a shell channel and wires up its
 * streams: a daemon thread reads the output and passes it to notifyOnData, and the input stream is
 * kept for write(). The end of the reader and every disconnect() call lead into one disconnect,
 * which an AtomicBoolean limits to a single onDisconnected per connect. write() can also feed the
 * typed text to a small line editor whose finished lines go to historyCommands. resize() passes
 * the new size to the shell once it is open.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.valmenex.terminal.transport.common.base.SessionTransport;
import com.valmenex.termius.libtermius.PtyOptions;
import com.valmenex.termius.libtermius.SshConnection;
import com.valmenex.termius.libtermius.wrappers.options.AgentOptions;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import org.apache.sshd.client.channel.ChannelShell;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import terminaltypes.TransportType;

/**
 * An SSH shell with a pty: connect() logs in (host-key check through the options), opens the
 * shell and starts a reader that hands the output to the session; write() types into the shell.
 * With history parsing on, the command lines typed into the shell are kept, newest first.
 */
public final class ShellSessionTransport extends SessionTransport {

    private static final int TIMEOUT_SECONDS = 30;

    private final SshOptions sshOptions;
    private final PtyOptions ptyOptions;
    private final Map<String, String> environment;
    private final AgentOptions agentOptions;
    private SshConnection connection;
    private ChannelShell channel;
    /**
     * This is the channel's inverted input, so bytes written here go to the remote shell; it stays
     * null until connect() succeeds, which write() checks.
     */
    private OutputStream input;
    private final boolean canParseHistory;
    /**
     * The list is synchronized because getHistoryCommands hands out the live list while write()
     * keeps inserting at index 0; anyone iterating it must hold its lock.
     */
    private final List<String> historyCommands = Collections.synchronizedList(new ArrayList<>());
    /**
     * typedLine and inEscape carry over between write() calls, so a line or escape sequence split
     * across two writes is still handled as one.
     */
    private final StringBuilder typedLine = new StringBuilder();
    private boolean inEscape;
    /**
     * connect() resets this flag, so a transport that connects again can report its next
     * disconnect.
     */
    private final AtomicBoolean disconnected = new AtomicBoolean();

    ShellSessionTransport(SshOptions sshOptions, PtyOptions ptyOptions, Map<String, String> environment,
                          AgentOptions agentOptions, boolean canParseHistory) {
        this.sshOptions = sshOptions;
        this.ptyOptions = ptyOptions;
        this.environment = environment;
        this.agentOptions = agentOptions;
        this.canParseHistory = canParseHistory;
    }

    @Override
    public void connect() throws IOException {
        disconnected.set(false);
        try {
            connection = sshOptions.openConnection(TIMEOUT_SECONDS);
            // Without explicit pty options, the pty uses the session type's terminal name and the
            // columns and rows currently held by the base class, as last set by resize().
            PtyOptions pty = ptyOptions != null ? ptyOptions
                    : new PtyOptions(terminalSessionType.getTermName(), columns, rows);
            channel = connection.openShell(pty, environment);
        } catch (SshConnection.SshException e) {
            // This closes a connection that logged in but could not open the shell.
            if (connection != null) connection.close();
            notifyOnFail(e.code, 0, failureMessage(e));
            return;
        } catch (IOException e) {
            if (connection != null) connection.close();
            notifyOnFail(SshConnection.ERROR_CONNECT, 0, e.getMessage());
            return;
        }
        // The streams are taken before notifyOnConnected, so a write() made from a connected
        // listener finds input already set.
        input = channel.getInvertedIn();
        InputStream output = channel.getInvertedOut();
        notifyOnConnected();
        if (agentOptions != null) {
            // Only the success path reports to agentOptions; the failure paths return without
            // calling it.
            agentOptions.onComplete(true);
        }
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                int read;
                // read returns -1 at end of stream, which ends the loop, and a zero-length read is
                // skipped. The same buffer is reused, so notifyOnData has to use the bytes before
                // it returns.
                while ((read = output.read(buffer)) >= 0) {
                    if (read > 0) notifyOnData(buffer, 0, read);
                }
            } catch (IOException ignored) {
                // the channel was closed
            }
            // End of stream and a read error both lead to disconnect(); the flag makes this a
            // no-op if the user has already disconnected.
            disconnect();
        }, "ssh-shell-reader");
        // As a daemon, the reader does not keep the process alive on its own.
        reader.setDaemon(true);
        reader.start();
    }

    private String failureMessage(SshConnection.SshException e) {
        // A host-key rejection reports the failure text the options recorded, when there is one,
        // in place of the exception message.
        if (e.code == SshConnection.ERROR_HOST_KEY && sshOptions.getLastFailure() != null) {
            return sshOptions.getLastFailure();
        }
        return e.getMessage();
    }

    @Override
    public void write(byte[] data) throws IOException {
        OutputStream stream = input;
        // Before connect(), or after a failed one, input is null and the write fails with an
        // IOException.
        if (stream == null) throw new IOException("Not connected");
        stream.write(data);
        stream.flush();
        // Each call is decoded on its own as UTF-8, so a multibyte character split across two
        // writes reaches the history as replacement characters.
        if (canParseHistory) keepTypedCommands(new String(data, StandardCharsets.UTF_8));
    }

    /** Enter ends a command line; backspace edits it; escape sequences (cursor keys) are skipped. */
    private void keepTypedCommands(String text) {
        for (char c : text.toCharArray()) {
            if (inEscape) {
                // The sequence continues while the characters are '[', 'O', digits or ';'; the
                // first other character ends it and is also dropped. For example, ESC [ A (up
                // arrow) drops three characters, and ESC [ 1 ; 5 C drops six.
                inEscape = c == '[' || c == 'O' || (c >= '0' && c <= '9') || c == ';';
            } else if (c == 27) {
                inEscape = true;
            } else if (c == '\r' || c == '\n') {
                // For example, typing "ls -l", one backspace and then Enter stores "ls -" at index
                // 0; the second character of a CR LF pair finds an empty line and stores nothing.
                String command = typedLine.toString().trim();
                typedLine.setLength(0);
                if (!command.isEmpty()) historyCommands.add(0, command);
            } else if (c == 8 || c == 127) {
                if (typedLine.length() > 0) typedLine.setLength(typedLine.length() - 1);
            } else if (c >= ' ') {
                // Tab and other control characters below space are dropped, so only typed
                // printable characters enter the line.
                typedLine.append(c);
            }
        }
    }

    @Override
    public List<String> getHistoryCommands() {
        // This returns the live synchronized list, not a copy.
        return historyCommands;
    }

    @Override
    public void resize(int columns, int rows) {
        // super.resize records the size that connect() uses for a pty it builds later; the channel
        // is told only when it exists and is open.
        super.resize(columns, rows);
        ChannelShell shell = channel;
        if (shell != null && shell.isOpen()) {
            try {
                shell.sendWindowChange(columns, rows);
            } catch (IOException ignored) {
                // the size is sent again on the next change
            }
        }
    }

    @Override
    public void disconnect() {
        // Only the first caller gets past this check, whether it is the reader thread or a user
        // call; later calls return, so onDisconnected fires once per connect.
        if (!disconnected.compareAndSet(false, true)) return;
        // In Apache SSHD, close(true) closes the channel immediately instead of gracefully, and
        // the connection is closed after it.
        if (channel != null) channel.close(true);
        if (connection != null) connection.close();
        notifyOnDisconnected();
    }

    @Override
    public TransportType getTransportType() {
        return TransportType.SSH;
    }
}
