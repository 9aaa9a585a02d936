// Stand-in for the terminal library's session (com.valmenex.terminal, not available). A terminal
// session joins a SessionTransport to a TerminalEmulator: bytes from the remote end go into the
// emulator's screen buffer, text written to the session goes to the remote end. Background
// sessions (port forwarding) use it without an emulator.
package com.valmenex.terminal.sessions.common.base;

import com.valmenex.terminal.emulator.TerminalEmulator;
import com.valmenex.terminal.transport.common.base.SessionTransport;
import com.valmenex.terminal.transport.common.base.TerminalTransport;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import terminaltypes.TransportType;
import types.SessionType;

public class TerminalSession<T extends TerminalTransport> extends BaseSession<T> {

    private final TerminalEmulator emulator;
    private final java.util.concurrent.ExecutorService writer = java.util.concurrent.Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "session-write");
        thread.setDaemon(true);
        return thread;
    });
    private final Charset charset;
    private volatile boolean paused;
    private boolean metadataHandled;

    protected TerminalSession(SessionType sessionType, T transport) {
        super(sessionType, transport);
        emulator = null;
        charset = StandardCharsets.UTF_8;
    }

    /** A terminal of columns x rows characters drawn on pixelWidth x pixelHeight pixels. */
    public TerminalSession(int columns, int rows, int pixelWidth, int pixelHeight, T transport, String charsetName) {
        super(SessionType.Terminal, transport);
        charset = toCharset(charsetName);
        emulator = new TerminalEmulator(columns, rows, charset);
        emulator.setResponseWriter(this::writeBytes);
        if (transport instanceof SessionTransport) {
            ((SessionTransport) transport).resize(columns, rows);
        }
        transport.setDataListener(emulator::append);
        transport.setOnSessionTransportStateChanged(new TerminalTransport.StateListener() {
            @Override
            public void onConnected() {
                notifyOnConnect();
                if (getOsType() != null) notifyMetadataUpdate();
            }

            @Override
            public void onDisconnected() {
                notifyOnDisconnect();
            }

            @Override
            public void onFail(int errorCode, int subErrorCode, String errorMessage) {
                notifyFailed(errorCode, subErrorCode, errorMessage);
            }
        });
    }

    private static Charset toCharset(String name) {
        try {
            return name == null || name.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(name);
        } catch (RuntimeException e) {
            return StandardCharsets.UTF_8;
        }
    }

    @Override
    public boolean isConnected() {
        return transport != null && transport.isConnected();
    }

    @Override
    protected void connectTransport() throws Exception {
        transport.connect();
    }

    @Override
    protected void disconnectTransport() {
        transport.disconnect();
    }

    public TerminalEmulator getTerminal() {
        return emulator;
    }

    public TerminalEmulator getEmulator() {
        return emulator;
    }

    public void setScrollbackSize(int size) {
        if (emulator != null) emulator.setScrollbackSize(size);
    }

    /** Sends text typed or pasted by the user (or a snippet) to the remote end. */
    public void write(String text) {
        if (text != null) writeBytes(text.getBytes(charset));
    }

    /** Writes go out in order, off the main thread. */
    public void writeBytes(byte[] data) {
        final T target = transport;
        writer.execute(() -> {
            try {
                target.write(data);
            } catch (IOException e) {
                getConnectionLogger().log(com.valmenex.termius.libtermius.wrappers.ConnectionLogger.TYPE_ERROR, e.toString());
            }
        });
    }

    public void resize(int columns, int rows) {
        if (emulator != null) emulator.resize(columns, rows);
        if (transport instanceof SessionTransport) ((SessionTransport) transport).resize(columns, rows);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public String getOsType() {
        return transport instanceof SessionTransport ? ((SessionTransport) transport).getOsType() : null;
    }

    public TransportType getTransportType() {
        return transport instanceof SessionTransport ? ((SessionTransport) transport).getTransportType() : null;
    }

    public List<String> getHistoryCommands() {
        return transport instanceof SessionTransport
                ? ((SessionTransport) transport).getHistoryCommands() : new ArrayList<>();
    }

    public void onMetadataHandled() {
        metadataHandled = true;
    }

    public boolean isMetadataHandled() {
        return metadataHandled;
    }

    @Override
    protected void onConnectProcessingFailed(int errorCode, int subErrorCode, String errorMessage) {
        notifyFailed(errorCode, subErrorCode, errorMessage);
    }

    @Override
    protected void onConnectProcessingSuccessful() {
    }

    @Override
    protected void onDisconnectProcessingSuccessful() {
    }
}
