/*
 * Runs the shell as a child process and bridges it to the session callbacks. connect starts the
 * process with TERM set from the session type and reports connected. It then starts a daemon
 * thread that passes the process output to notifyOnData until the stream ends, while write sends
 * typed bytes to the process input. processLock guards the process field, and whichever of the
 * reader thread and disconnect clears that field first is the one that destroys the process.
 */
package localcreators;

import com.valmenex.terminal.transport.common.base.SessionTransport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import terminaltypes.TransportType;

/**
 * A local shell as a process (without a pty): its output, errors included, goes to the session,
 * and what the user types goes to its input. Carriage returns typed become line feeds.
 */
public final class LocalSessionTransport extends SessionTransport {

    private final String shellPath;
    private Process process;
    private OutputStream input;
    private final Object processLock = new Object();

    LocalSessionTransport(String shellPath) {
        this.shellPath = shellPath;
    }

    @Override
    public void connect() {
        try {
            ProcessBuilder builder = new ProcessBuilder(shellPath);
            builder.redirectErrorStream(true);
            builder.environment().put("TERM", terminalSessionType.getTermName());
            process = builder.start();
        } catch (IOException e) {
            // A failed start reports the failure and returns before notifyOnConnected, so no
            // reader thread runs.
            notifyOnFail(1, 0, "Cannot start " + shellPath + ": " + e.getMessage());
            return;
        }
        input = process.getOutputStream();
        notifyOnConnected();
        InputStream output = process.getInputStream();
        // The reader keeps the process it was started for, so after a reconnect it leaves the
        // newer process alone.
        Process started = process;
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                int read;
                while ((read = output.read(buffer)) >= 0) {
                    // Each byte goes out as its own callback, and a line feed goes out as the two
                    // bytes CR LF; for example, "ab\n" gives a, b, then CR LF.
                    for (int i = 0; i < read; i++) {
                        // Without a pty nothing turns a line feed into CR LF.
                        if (buffer[i] == '\n') {
                            notifyOnData(new byte[]{'\r', '\n'}, 0, 2);
                        } else {
                            notifyOnData(buffer, i, 1);
                        }
                    }
                }
            } catch (IOException ignored) {
                // the process ended
            }
            synchronized (processLock) {
                if (process != started) return;
                process = null;
            }
            started.destroy();
            notifyOnDisconnected();
        }, "local-shell-reader");
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public synchronized void write(byte[] data) throws IOException {
        if (input == null) throw new IOException("Not connected");
        byte[] copy = data.clone();
        for (int i = 0; i < copy.length; i++) {
            if (copy[i] == '\r') copy[i] = '\n';
        }
        input.write(copy);
        input.flush();
    }

    @Override
    public void disconnect() {
        Process current;
        synchronized (processLock) {
            current = process;
            process = null;
        }
        if (current != null) current.destroy();
        notifyOnDisconnected();
    }

    @Override
    public TransportType getTransportType() {
        return TransportType.Local;
    }
}
