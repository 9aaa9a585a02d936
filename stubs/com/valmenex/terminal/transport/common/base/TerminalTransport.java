// Stand-in for the terminal library's transport base (com.valmenex.terminal, not available):
// a byte pipe to a remote end that reports its state and hands received bytes to its reader.
package com.valmenex.terminal.transport.common.base;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public abstract class TerminalTransport {

    public interface StateListener {
        void onConnected();

        void onDisconnected();

        void onFail(int errorCode, int subErrorCode, String errorMessage);
    }

    /** Receives the bytes that came from the remote end (on the transport's reader thread). */
    public interface DataListener {
        void onData(byte[] data, int offset, int length);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StateListener stateListener;
    private DataListener dataListener;
    protected volatile boolean connected;

    public void setOnSessionTransportStateChanged(StateListener listener) {
        stateListener = listener;
    }

    public void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Opens the connection; it may return before the remote end answers. */
    public abstract void connect() throws IOException;

    public abstract void disconnect();

    public void write(byte[] data) throws IOException {
    }

    protected void notifyOnConnected() {
        connected = true;
        mainHandler.post(() -> {
            if (stateListener != null) stateListener.onConnected();
        });
    }

    protected void notifyOnDisconnected() {
        boolean was = connected;
        connected = false;
        if (!was) return;
        mainHandler.post(() -> {
            if (stateListener != null) stateListener.onDisconnected();
        });
    }

    protected void notifyOnFail(int errorCode, int subErrorCode, String errorMessage) {
        connected = false;
        mainHandler.post(() -> {
            if (stateListener != null) stateListener.onFail(errorCode, subErrorCode, errorMessage);
        });
    }

    protected void notifyOnData(byte[] data, int offset, int length) {
        DataListener listener = dataListener;
        if (listener != null) listener.onData(data, offset, length);
    }
}
