/*
 * Keeps one SessionManager per application and forwards terminal, SFTP, port-forwarding, exec and
 * host-chain session requests to a bound SessionStorageService. The manager is its own
 * ServiceConnection: bindService starts and binds the service, and onServiceConnected stores it in
 * mSessionStorageService, which onServiceDisconnected or clearSessionStorageServiceBinder set back
 * to null. While that field is null, forwarding calls do nothing and getters return null or a new
 * empty list, so callers must handle both. Intent handlers wait in a FIFO queue that is drained on
 * connect, or right after enqueueing when already bound, until the stored flag read in
 * performQueuedIntents stops the drain. Terminal and exec session ids come from counters kept in
 * SharedPreferences and advanced under the instance lock.
 */
package com.valmenex.termius.libtermius.wrappers;

import app.applock.LockFlagUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import app.keyboard.TerminalSessionListener;
import app.util.SharedInstanceHolder;

import logging.AppLogger;

import com.valmenex.terminal.transport.ssh.portforwarding.IPFRule;
import com.valmenex.termius.libtermius.wrappers.arch.ExecCommand;
import com.valmenex.termius.libtermius.wrappers.sftp.FileSystemSession;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import callbacks.ExecCallback;
import callbacks.TerminalCallback;

import diagnostics.RaceLogUtils;

import java.nio.charset.StandardCharsets;

import logging.Logger;

import snippets.SnippetExecutionResult;
import terminal.TerminalConnectionHolder;

import com.valmenex.terminal.sessions.common.base.TerminalSession;

import storage.KeyValueStorage;

/**
 * Acts as its own ServiceConnection, so the instance passed to context.bindService receives the
 * connect and disconnect callbacks that set and clear mSessionStorageService.
 */
public final class SessionManager implements ServiceConnection {

    /**
     * Holds the last terminal id handed out; it defaults to 0 when absent, so the first allocated
     * terminal id is 1.
     */
    public static final String TERMINAL_SESSION_COUNTER_KEY = "terminal_session_counter";
    /**
     * Holds the last exec id handed out; it defaults to -1 when absent, so the first allocated
     * exec id is 0.
     */
    public static final String EXEC_SESSION_COUNTER_KEY = "exec_session_counter";
    private static final String TAG = "SessionManager";

    /**
     * The constructor hands this helper sessionsRaceLogger, the same builder getRaceLogger
     * returns.
     */
    TerminalSessionHelper terminalSessionHelper = new TerminalSessionHelper(); // terminal session
    PortForwardingSessionHelper portForwardingSessionHelper =
            new PortForwardingSessionHelper(); // port forwarding
    SftpSessionHelper sftpSessionHelper = new SftpSessionHelper(); // sftp
    ExecSessionHelper execSessionHelper = new ExecSessionHelper();

    /**
     * Null until onServiceConnected runs; every forwarding method checks it first and silently
     * skips work while it is null.
     */
    SessionStorageService mSessionStorageService;
    HostChainSessionHelper hostChainSessionHelper = new HostChainSessionHelper();
    private StringBuilder sessionsRaceLogger = new StringBuilder();
    /**
     * Collects RaceLogUtils entries for connect, disconnect and service-binding events;
     * getSessionManagerLogger returns this live builder.
     */
    private StringBuilder mSessionManagerLogger = new StringBuilder();

    private static SessionManager sInstance;
    /**
     * Captured at construction so getInstance can tell when the application object has been
     * replaced.
     */
    private final TermiusApplication application = TermiusApplication.getInstance();
    /**
     * The queue is unbounded, so put() never blocks the caller while handlers are waiting.
     */
    private BlockingQueue<SshNavigationDrawerActivity.IntentHandler> mIntentHandlerBlockingQueue =
            new LinkedBlockingQueue<>();

    private SessionManager() {
        terminalSessionHelper.setSessionsRaceLogger(sessionsRaceLogger);
    }

    /**
     * Posted through SharedInstanceHolder once the service is bound; it has no fields, so only its
     * type carries meaning.
     */
    public class OnSessionStorageServiceConnectedEvent {
    }

    public static SessionManager getInstance() {
        // The single instance is created on first use. One per application: a new application (as
        // in each Robolectric test) gets a new one, with its own sessions and queued handlers.
        if (sInstance == null || sInstance.application != TermiusApplication.getInstance()) {
            sInstance = new SessionManager();
        }

        return sInstance;
    }

    /**
     * Passing null makes the overload below return the advanced counter value itself.
     */
    public int allocateNextExecSessionId() {
        return allocateNextExecSessionId(null);
    }

    public int allocateNextTerminalSessionId(Connection connection) {
        return allocateNextTerminalSessionId(null, connection);
    }

    /**
     * Binds only when the context is not an AppCompatActivity already in RESUMED or later. A
     * Service context, or an activity still in onCreate or onStart, binds and gets true; a resumed
     * activity gets false and nothing is bound.
     */
    public boolean bindService(Context context) {
        try {
            if (!(context instanceof AppCompatActivity && (((AppCompatActivity) context).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)))) {
                // Binding uses flag 0, without BIND_AUTO_CREATE, so it only attaches to a running
                // service; startService is issued first when no service is known so the bind has
                // something to connect to.
                if (mSessionStorageService == null) {
                    context.startService(new Intent(context, SessionStorageService.class));
                    context.bindService(
                            new Intent(context, SessionStorageService.class), this, 0);
                } else {
                    context.bindService(
                            new Intent(context, SessionStorageService.class), this, 0);
                }

                return true;
            }
            return false;
        } catch (IllegalStateException e) {
            // Binding failures surface as IllegalStateException; they are reported and the method
            // returns false as though nothing was bound.
            Logger.CrashReporter.report(e);
            return false;
        }
    }

    /**
     * Drops the reference without unbinding, so later calls become no-ops until onServiceConnected
     * runs again.
     */
    public void clearSessionStorageServiceBinder() {
        AppLogger.log("clearSessionStorageServiceBinder");

        mSessionStorageService = null;
    }

    public void closeHostChainSession(int sessionId) {
        if (mSessionStorageService != null)
            mSessionStorageService.closeHostChainSession(sessionId);
    }

    /**
     * When unbound the request is dropped, and neither the listener nor the callback is called
     * from here.
     */
    public void connectExecSession(Connection connection, ExecCommand execCommand,
                                   TerminalSessionListener terminalSessionListener, ExecCallback callback) {
        if (mSessionStorageService != null)
            mSessionStorageService.createExecSession(connection, execCommand, terminalSessionListener, callback);
    }

    /**
     * The host list and request go to the service unchanged; nothing happens while unbound.
     */
    public void connectHostChainSession(List<Host> hosts,
                                        InfoActivityRequest request) {
        if (mSessionStorageService != null)
            mSessionStorageService.createHostChainSession(hosts, request);
    }

    /**
     * pfId is the key used later by disconnectPFSession and getPFSessionById.
     */
    public void connectPFSession(Connection connection,
                                 IPFRule rule, long pfId) {
        if (mSessionStorageService != null)
            mSessionStorageService.createPortForwardingSession(connection, rule, pfId);
    }

    public void connectSftpSession(Connection connection, int connectionId, TerminalSessionListener terminalSessionListener) {
        AppLogger.log("--- start connect sftp session");
        // The race log entry is written even when the service is null and the connect is skipped.
        RaceLogUtils.append(mSessionManagerLogger, TAG, "connectSftpSession");
        if (mSessionStorageService != null)
            mSessionStorageService.createSftpSession(connection, connectionId, terminalSessionListener);
    }

    /**
     * isLegacy and the listener are passed through unchanged; the whole request is dropped while
     * unbound.
     */
    public void connectTerminalSession(Connection connection,
                                       TerminalCallback terminalCallback, int connectionId,
                                       TerminalSessionListener lister, boolean isLegacy) {
        if (mSessionStorageService != null)
            mSessionStorageService.createTerminalSession(connection, terminalCallback,
                    connectionId, lister, isLegacy);
    }

    public void disconnectAllSessions() {
        RaceLogUtils.append(mSessionManagerLogger, TAG, "disconnectAllSessions");

        if (mSessionStorageService != null) mSessionStorageService.disconnectAllSession();
    }

    public void disconnectAllSftpSessions() {
        if (mSessionStorageService != null) mSessionStorageService.disconnectAllSftpSessions();
    }

    public void disconnectAllTerminalSessions() {
        RaceLogUtils.append(mSessionManagerLogger, TAG, "disconnectAllTerminalSessions");

        if (mSessionStorageService != null) mSessionStorageService.disconnectAllTerminalSessions();
    }

    public void disconnectHostSftpSession(long sftpId) {
        if (mSessionStorageService != null)
            mSessionStorageService.disconnectHostSftpSession(sftpId);
    }

    public void disconnectPFSession(long pfId) {
        if (mSessionStorageService != null) mSessionStorageService.disconnectPFRule(pfId);
    }

    /**
     * isHostSftp lets the service choose between host SFTP sessions and other SFTP sessions for
     * the same id.
     */
    public void disconnectSftpSession(long sftpId, boolean isHostSftp) {
        if (mSessionStorageService != null)
            mSessionStorageService.disconnectSftpSession(sftpId, isHostSftp);
    }

    public void disconnectTerminalSession(int sessionId) {
        if (mSessionStorageService != null)
            mSessionStorageService.disconnectTerminalSession(sessionId);
    }

    /**
     * A null queue is recreated first, so a handler is never lost to a missing queue.
     */
    public void enqueueIntentHandler(SshNavigationDrawerActivity.IntentHandler intentHandler) {
        if (mIntentHandlerBlockingQueue == null)
            mIntentHandlerBlockingQueue = new LinkedBlockingQueue<>();
        try {
            // The queue is unbounded, so this only throws if the thread is already interrupted;
            // the handler is then not queued and only a stack trace is printed.
            mIntentHandlerBlockingQueue.put(intentHandler);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Draining under the instance lock, the monitor onServiceConnected also holds, keeps the
        // two drains from running at once; while unbound the handler stays queued for
        // onServiceConnected.
        synchronized (this) {
            if (mSessionStorageService != null)
                performQueuedIntents();
        }
    }

    /**
     * Returns null while unbound, after logging an error, so callers must check the result.
     */
    public ActiveConnection getActiveConnection(int targetId) {
        if (mSessionStorageService == null)
            AppLogger.logError("getTerminalSession() and mSessionStorageService = null");
        return mSessionStorageService != null ?
                mSessionStorageService.getActiveConnection(targetId) : null;
    }

    /**
     * A fresh CopyOnWriteArrayList is returned while unbound; items added to it are not kept
     * anywhere.
     */
    public synchronized List<ActiveConnection> getActiveTerminalConnection() {
        if (mSessionStorageService == null) {
            AppLogger.logError("getActiveTerminalConnection() and mSessionStorageService  = null");
            return new CopyOnWriteArrayList<>();
        }
        return mSessionStorageService.getActiveTerminalConnection();
    }

    /**
     * While unbound a new empty list is returned, so callers can iterate without a null check.
     */
    public List<Integer> getPFSessionsIds() {
        if (mSessionStorageService == null) return new ArrayList<>();
        else return mSessionStorageService.getPFRulesIds();
    }

    public List<Integer> getSFTPSessionIds() {
        if (mSessionStorageService == null) return new ArrayList<>();
        else return mSessionStorageService.getSftpSessionIds();
    }

    public TerminalConnectionHolder getTerminalConnectionHolder(int targetId) {
        if (mSessionStorageService == null)
            AppLogger.logError("getTerminalSession() and mSessionStorageService = null");
        return mSessionStorageService != null ?
                mSessionStorageService.getTerminalConnectionHolder(targetId) : null;
    }

    public TerminalSession getTerminalSession(int targetId) {
        if (mSessionStorageService == null)
            AppLogger.logError("getTerminalSession() and mSessionStorageService = null");
        return mSessionStorageService != null ?
                mSessionStorageService.getTerminalSession(targetId) : null;
    }

    /**
     * The empty-list case is written to the race log so it can be matched with bind and unbind
     * events.
     */
    public List<Integer> getTerminalSessionIds() {
        if (mSessionStorageService == null){
            RaceLogUtils.append(mSessionManagerLogger, TAG, "getTerminalSessionIDs " +
                    "returns new ArrayList()");

            return new ArrayList<>();
        }
        else
            return mSessionStorageService.getTerminalSessionIds();
    }

    /**
     * Expects the local SessionStorageServiceBinder; any other binder type makes the cast throw.
     */
    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        RaceLogUtils.append(mSessionManagerLogger, TAG, "onServiceConnected");

        // The field is set before the event is posted, so subscribers that call back into this
        // manager already see the bound service.
        mSessionStorageService = ((SessionStorageService.SessionStorageServiceBinder) service).getService();
        // Bringing the service back into use calls cancelPendingStop on it, before any queued
        // handler runs.
        mSessionStorageService.cancelPendingStop();

        SharedInstanceHolder.getInstance().post(new OnSessionStorageServiceConnectedEvent());

        performQueuedIntents();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        RaceLogUtils.append(mSessionManagerLogger, TAG, "onServiceDisconnected");

        // Queued handlers stay in the queue until the next onServiceConnected or
        // enqueueIntentHandler while bound.
        mSessionStorageService = null;
    }

    /**
     * Runs queued handlers in FIFO order until the queue is empty or the stored flag parses as
     * true; any remaining handlers wait for the next drain. defaultFlagBytes is the fallback
     * argument passed to storage.get.
     */
    public void performQueuedIntents() {
        byte[] defaultFlagBytes = LockFlagUtils.saltWithFlag(true,  "6170705F6C6F636B6564")
                .getBytes(StandardCharsets.UTF_8);
        KeyValueStorage storage = AppStorage.getInstance().getKeyValueStorage();
        // The stored flag is read again before each queued handler runs
        while (!mIntentHandlerBlockingQueue.isEmpty()
                && !LockFlagUtils.parseSaltedFlag(
                        new String(storage.get("6170705F6C6F636B6564", defaultFlagBytes),
                                StandardCharsets.UTF_8),
                        "6170705F6C6F636B6564",
                        true)) {
            // poll returns null if another thread emptied the queue after the isEmpty check, so
            // the null check skips that case.
            SshNavigationDrawerActivity.IntentHandler bq = mIntentHandlerBlockingQueue.poll();
            if (bq != null) {
                // The handler runs on the calling thread, holding the instance lock when reached
                // from enqueueIntentHandler or onServiceConnected.
                bq.dispatchIntent();
            }
        }
    }

    /**
     * Shows the service notification; nothing happens while unbound.
     */
    public void startForeground() {
        if (mSessionStorageService != null)
            mSessionStorageService.openNotification();
    }

    public void stopForeground() {
        if (mSessionStorageService != null)
            mSessionStorageService.closeNotification();
    }

    /**
     * Unbinds only when a service is known. Unbinding does not trigger onServiceDisconnected, so
     * the field keeps its reference after this call.
     */
    public void unbindService(Context context) {
        if (mSessionStorageService != null) {
            RaceLogUtils.append(mSessionManagerLogger, TAG, "unbindService");
            context.unbindService(this);
        }
    }

    /**
     * Replaces the record the service holds for sessionId; nothing happens while unbound.
     */
    public void updateActiveConnection(int sessionId, ActiveConnection activeConnection) {
        if (mSessionStorageService != null)
            mSessionStorageService.updateActiveConnection(sessionId, activeConnection);
    }

    public void updateNotification(int connectionId) {
        if (mSessionStorageService != null) {
            mSessionStorageService.updateNotification(connectionId);
        }
    }

    /**
     * Reads the counter, adds one and writes it back under the instance lock, so concurrent
     * callers get distinct values; apply updates the in-memory preferences at once and writes to
     * disk later. Stored 4 yields 5, stored and returned; with a caller-given id the counter still
     * advances and the given id is returned. At Integer.MAX_VALUE the addition wraps to
     * Integer.MIN_VALUE.
     */
    public int allocateNextExecSessionId(Integer execSessionId) {
        synchronized (this) {
            SharedPreferences preferences = AppStorage.getInstance().getSharedPreferences();
            int currentExecSessionNumber = preferences.getInt(EXEC_SESSION_COUNTER_KEY, -1) + 1;

            preferences
                    .edit()
                    .putInt(EXEC_SESSION_COUNTER_KEY, currentExecSessionNumber)
                    .apply();

            if (execSessionId == null) {
                execSessionId = currentExecSessionNumber;
            }
        }
        return execSessionId;
    }

    /**
     * Advances the terminal counter as the exec method does (stored 7 becomes 8), then builds an
     * ActiveConnection for the id and registers it with the service. A caller-given sessionId is
     * used as the id, though the counter still advances.
     */
    public int allocateNextTerminalSessionId(Integer sessionId, Connection connection) {
        int currentTerminalSessionNumber;
        synchronized (this) {
            SharedPreferences preferences = AppStorage.getInstance().getSharedPreferences();
            currentTerminalSessionNumber =
                    preferences.getInt(TERMINAL_SESSION_COUNTER_KEY, 0) + 1;

            preferences
                    .edit()
                    .putInt(TERMINAL_SESSION_COUNTER_KEY, currentTerminalSessionNumber)
                    .apply();

            if (sessionId == null) {
                sessionId = currentTerminalSessionNumber;
            }

            ActiveConnection activeConnection;
            activeConnection = new ActiveConnection(connection);
            activeConnection.setId(sessionId);

            // A random UUID is assigned only when the new record has none.
            if (activeConnection.getUUID() == null) {
                activeConnection.setUUID(UUID.randomUUID().toString());
            }

            // When the source is itself an ActiveConnection, its meta host address and port are
            // carried over to the new record.
            if (connection instanceof ActiveConnection) {
                ActiveConnection conn = (ActiveConnection) connection;
                activeConnection.setMetaHostAddress(conn.getMetaHostAddress());
                activeConnection.setMetaPort(conn.getMetaPort());
            }

            // While unbound the id is still consumed and returned, but no record is registered for
            // it.
            if (mSessionStorageService != null) {
                mSessionStorageService.allocateTerminalSessionId(sessionId, activeConnection);
            }
        }
        AppLogger.log("allocateNextTerminalSessionId for %s; return sessionId = %d",
                connection.getHost(), currentTerminalSessionNumber);

        return sessionId;
    }

    /**
     * Looks the session up by its Connection rather than by numeric id; nothing happens while
     * unbound.
     */
    public void disconnectTerminalSession(Connection connection) {
        if (mSessionStorageService != null)
            mSessionStorageService.disconnectTerminalSession(connection);
    }

    /**
     * Returns null while unbound, with no error log, unlike getTerminalSession.
     */
    public FileSystemSession getLibTermiusSftpSession(int connectionId) {
        return mSessionStorageService != null ?
                mSessionStorageService.getLibTermiusSftpSession(connectionId) : null;
    }

    /**
     * pfId matches the id given to connectPFSession; null while unbound.
     */
    public PortForwardingSession getPFSessionById(long pfId) {
        return mSessionStorageService != null ?
                mSessionStorageService.getBackgroundSession(pfId) : null;
    }

    /**
     * Returns the live builder, so later appends show up in the returned object.
     */
    public StringBuilder getRaceLogger(){
        return sessionsRaceLogger;
    }

    public StringBuilder getSessionManagerLogger(){
        return mSessionManagerLogger;
    }

    /**
     * Diagnostic text: the service's toString, or a fixed message while unbound.
     */
    public String getSessionStorageServiceString() {
        return mSessionStorageService != null ?
                mSessionStorageService.toString() :
                "SessionStorageService is null";
    }

    /**
     * Returns null while unbound as well as when the service holds no result for connectionId.
     */
    public SnippetExecutionResult getSnippetExecutionResult(int connectionId) {
        return mSessionStorageService != null ?
                mSessionStorageService.getSnippetExecutionResult(connectionId) :
                null;
    }

    public boolean isSessionStorageServiceNull() {
        return mSessionStorageService == null;
    }

    /**
     * The result is dropped while unbound, so a later getSnippetExecutionResult returns null.
     */
    public void putSnippetExecutionResult(int connectionId, SnippetExecutionResult result) {
        if (mSessionStorageService != null)
            mSessionStorageService.putSnippetExecutionResult(connectionId, result);
    }
}
