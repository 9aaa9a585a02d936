// Stand-in for the terminal library's session base (com.valmenex.terminal, not available):
// a session owns one transport (a terminal transport or a file system transport), connects it off
// the main thread and tells its listener.
package com.valmenex.terminal.sessions.common.base;

import android.os.Handler;
import android.os.Looper;

import com.valmenex.termius.libtermius.wrappers.ConnectionLogger;

import statelisteners.OnSessionStateChangedListener;
import types.SessionType;

public abstract class BaseSession<T> {

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SessionType sessionType;
    protected final T transport;
    private OnSessionStateChangedListener stateListener;
    private ConnectionLogger connectionLogger = new ConnectionLogger();
    private volatile boolean disconnectStarted;
    private String network;

    protected BaseSession(SessionType sessionType, T transport) {
        this.sessionType = sessionType;
        this.transport = transport;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public T getTransport() {
        return transport;
    }

    public void setOnSessionStateChangedListener(OnSessionStateChangedListener listener) {
        stateListener = listener;
    }

    public OnSessionStateChangedListener getOnSessionStateChangedListener() {
        return stateListener;
    }

    public ConnectionLogger getConnectionLogger() {
        return connectionLogger;
    }

    public void setConnectionLogger(ConnectionLogger logger) {
        connectionLogger = logger;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getNetwork() {
        return network;
    }

    public abstract boolean isConnected();

    protected abstract void connectTransport() throws Exception;

    protected abstract void disconnectTransport() throws Exception;

    public boolean isDisconnectStarted() {
        return disconnectStarted;
    }

    /** Connects the transport on a worker thread. */
    public void connect() {
        disconnectStarted = false;
        Thread thread = new Thread(() -> {
            try {
                connectTransport();
                mainHandler.post(this::onConnectProcessingSuccessful);
            } catch (Exception e) {
                String message = e.getMessage() == null ? e.toString() : e.getMessage();
                connectionLogger.log(ConnectionLogger.TYPE_ERROR, message);
                mainHandler.post(() -> onConnectProcessingFailed(1, 0, message));
            }
        }, "session-connect");
        thread.setDaemon(true);
        thread.start();
    }

    public void disconnect() {
        disconnectStarted = true;
        Thread thread = new Thread(() -> {
            try {
                disconnectTransport();
            } catch (Exception e) {
                connectionLogger.log(ConnectionLogger.TYPE_ERROR, String.valueOf(e.getMessage()));
            }
            mainHandler.post(this::onDisconnectProcessingSuccessful);
        }, "session-disconnect");
        thread.setDaemon(true);
        thread.start();
    }

    protected abstract void onConnectProcessingFailed(int errorCode, int subErrorCode, String errorMessage);

    protected abstract void onConnectProcessingSuccessful();

    protected abstract void onDisconnectProcessingSuccessful();

    protected void notifyOnConnect() {
        if (stateListener != null) stateListener.onConnect();
    }

    protected void notifyOnDisconnect() {
        if (stateListener != null) stateListener.onDisconnect();
    }

    protected void notifyFailed(int errorCode, int subErrorCode, String errorMessage) {
        if (errorMessage != null && !errorMessage.equals(lastMessage())) {
            connectionLogger.log(ConnectionLogger.TYPE_ERROR, errorMessage);
        }
        if (stateListener != null) stateListener.onFailed(errorCode, subErrorCode, errorMessage);
    }

    protected void notifyMetadataUpdate() {
        if (stateListener != null) stateListener.onMetadataUpdate();
    }

    private String lastMessage() {
        ConnectionLogger.Entry entry = connectionLogger.getLastEntry();
        return entry == null ? null : entry.message;
    }
}
