/*
 * All the work is done in connect on the calling thread. It opens the connection, reports it
 * connected, runs the command with stdout and stderr collected in memory, waits until the channel
 * closes, and passes the output and exit code to the command. It disconnects afterwards only if
 * the command asks for that. An open failure reaches both the command and the transport listener;
 * an IOException while running reaches the command only.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.valmenex.terminal.transport.common.base.TerminalTransport;
import com.valmenex.termius.libtermius.SshConnection;
import com.valmenex.termius.libtermius.wrappers.arch.ExecCommand;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import org.apache.sshd.client.channel.ChannelExec;
import org.apache.sshd.client.channel.ClientChannelEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.EnumSet;

/**
 * Runs one command over an SSH exec channel: connects, runs it to its end, hands its output and
 * exit code to the command, then disconnects.
 */
public final class ExecTransport extends TerminalTransport {

    /**
     * Limits opening the connection and opening the channel; waiting for the command to end has no
     * limit.
     */
    private static final int TIMEOUT_SECONDS = 30;

    private final SshOptions sshOptions;
    private final ExecCommand command;
    private SshConnection connection;

    public ExecTransport(SshOptions sshOptions, ExecCommand command) {
        this.sshOptions = sshOptions;
        this.command = command;
    }

    @Override
    public void connect() {
        try {
            connection = sshOptions.openConnection(TIMEOUT_SECONDS);
        } catch (SshConnection.SshException e) {
            // The error code is passed as both of onError's first two arguments.
            command.onError(e.code, e.code, e.getMessage());
            notifyOnFail(e.code, 0, e.getMessage());
            return;
        }
        // Reported before the command starts, so the session hears of the connection first.
        notifyOnConnected();
        command.onStateChanged(ExecCommand.STATE_STARTED, 0, null);
        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        ByteArrayOutputStream stderr = new ByteArrayOutputStream();
        try {
            ChannelExec channel = connection.getSession().createExecChannel(command.getCommand());
            channel.setOut(stdout);
            channel.setErr(stderr);
            channel.open().verify(Duration.ofSeconds(TIMEOUT_SECONDS));
            // A timeout of 0 waits with no limit until the channel closes, so a command that never
            // ends blocks this call.
            channel.waitFor(EnumSet.of(ClientChannelEvent.CLOSED), 0);
            // Null when the server sends no exit status; it is then reported as -1.
            Integer exitStatus = channel.getExitStatus();
            command.onResult(stdout.toString(StandardCharsets.UTF_8.name()), stderr.toString(StandardCharsets.UTF_8.name()),
                    exitStatus == null ? -1 : exitStatus);
            command.onStateChanged(ExecCommand.STATE_FINISHED, exitStatus == null ? -1 : exitStatus, null);
        } catch (IOException e) {
            // Covers the channel's creation, opening and waiting. The transport reports no failure
            // here, and the connection stays open unless the command closes on exit.
            command.onError(SshConnection.ERROR_CONNECT, 0, e.getMessage());
        }
        // When the command keeps the connection open, no disconnect is reported, so the session
        // stays stored under its id.
        if (command.isCloseOnExit()) {
            disconnect();
        }
    }

    @Override
    public void disconnect() {
        // connection is only set after a successful open; disconnected is reported either way.
        if (connection != null) connection.close();
        notifyOnDisconnected();
    }
}
