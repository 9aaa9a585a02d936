/*
 * Keeps every live terminal, SFTP, exec, port-forwarding and host-chain session of the app inside
 * an Android service, in int-keyed SparseArrays. Creating and closing sessions is passed on to
 * helpers held by the SessionManager singleton, and those helpers save results back here through
 * the save methods. A network callback tracks the most recent available network, stamps it on each
 * saved terminal session, and closes sessions tied to a network when it is lost. The foreground
 * notification, a partial wake lock, a background-timeout timer and a delayed stopSelf after
 * unbinding all depend on whether terminal, SFTP or port-forwarding sessions exist.
 */
package com.valmenex.termius.libtermius.wrappers;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.valmenex.terminal.transport.ssh.portforwarding.IPFRule;
import com.valmenex.termius.libtermius.SshAgentStorage;
import com.valmenex.termius.libtermius.SshAgentStorageObserver;
import com.valmenex.termius.libtermius.wrappers.arch.ExecCommand;
import com.valmenex.termius.libtermius.wrappers.sftp.FileSystemSession;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.Host;

import app.keyboard.TerminalSessionListener;
import app.util.SharedInstanceHolder;

import logging.AppLogger;

import org.greenrobot.eventbus.Subscribe;

import callbacks.ExecCallback;
import callbacks.TerminalCallback;

import diagnostics.RaceLogUtils;

import logging.Logger;

import types.SessionType;

import events.StartBackgroundTimerEvent;
import events.StopBackgroundTimerEvent;

import storage.SessionStorage;
import snippets.SnippetExecutionResult;
import terminal.TerminalConnectionHolder;

import notifications.NotificationHelper;
import notifications.NotificationType;

import com.valmenex.terminal.sessions.common.base.TerminalSession;

import analytics.AnalyticsTracker;

import java.util.List;
import java.util.UUID;

/**
 * Service responsible for storing all currently active sessions. It runs in the foreground while
 * the user has active sessions.
 */
public class SessionStorageService extends Service implements SessionStorage {

    /**
     * Intent extra read as a long by getExtraId; when it is absent, -1 is returned and
     * onStartCommand closes nothing.
     */
    public static final String EXTRA_CONNECTION_ID_CLOSE = "connection_close_item";

    /**
     * Tag for wake lock
     */
    public static final String TAG_WAKE_LOCK = "Termius:wake_lock";
    /**
     * Intent action for closing connection. This will close connection associated with intent.
     */
    public static final String ACTION_CLOSE_CHOSEN_CONNECTION = "action_close_chosen_connection";
    /**
     * Intent action for closing port forwarding connection. This will close port forwarding rule associated with intent.
     */
    public static final String ACTION_CLOSE_PF_RULE = "action_close_port_forwarding_rule";

    /**
     * Preference key checked with a default of true, so notifications stay on unless the stored
     * value is false.
     */
    public static final String NOTIFICATION_ENABLED_KEY = "notification";

    public static final String EXPANDED_NOTIFICATIONS_ENABLED_KEY = "expanded_notifications";
    /**
     * Timeout in milliseconds passed to WakeLock.acquire, about 11.6 days, after which the lock
     * releases itself if onDestroy has not already done so.
     */
    private static final long WAKE_ACQUIRE = 1000000000;
    /**
     * Handed out by onBind; its getService returns this instance to clients bound in the same
     * process.
     */
    private final SessionStorageServiceBinder mBinder = new SessionStorageServiceBinder();

    /**
     * Each map below is keyed by the session id narrowed to int; the long ids taken by the save
     * and get methods are cast, so ids differing only above 32 bits share a slot.
     */
    final SparseArray<TerminalConnectionHolder> mTerminalSessions = new SparseArray<>();
    final SparseArray<FileSystemSession> mLibTermiusSftpSessions = new SparseArray<>();
    final SparseArray<ExecSession> execSessions = new SparseArray<>();
    final SparseArray<PortForwardingSession> mPortForwardedSessions = new SparseArray<>();
    final SparseArray<HostChainSession> mHostChainSessions = new SparseArray<>();
    /**
     * Snippet results are stored and read only through putSnippetExecutionResult and
     * getSnippetExecutionResult.
     */
    private final SparseArray<SnippetExecutionResult> mSnippetExecutionResults = new SparseArray<>();
    NotificationHelper mNotificationHelper;
    private SshAgentStorage mSshAgentStorage;
    private Handler mHandler;
    /**
     * Non-null only while a delayed stopSelf scheduled by onUnbind is waiting; onBind and
     * cancelPendingStop clear it.
     */
    private Runnable pendingStop = null;
    private PowerManager.WakeLock mWakeLock = null;
    private InsensitiveKeyValueRepository mSharedPreferences;

    private CountDownTimer mCountDownTimer;
    private ConnectivityManager mConnectivityManager;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    /**
     * Text of the last network reported by onAvailable, stamped on each terminal session in
     * saveTerminalSession; onLost resets it only when the lost network matches.
     */
    private String availableNetwork = "";

    /**
     * Used by onStartCommand to route notification close actions; FileSystem asks for notify=true,
     * and any other session type is ignored.
     */
    private void disconnectSession(SessionType sessionType, int connectionId) {
        switch (sessionType) {
            case Terminal:
                disconnectTerminalSession(connectionId);
                break;
            case FileSystem:
                disconnectSftpSession(connectionId, true);
                break;
            case Background:
                disconnectPFRule(connectionId);
                break;
            default:
                break;
        }
    }

    /**
     * The observer only logs state changes; the storage made here is disposed and set to null in
     * onDestroy.
     */
    private void initSshAgentStorage() {
        SshAgentStorageObserver sshAgentStorageObserver = new SshAgentStorageObserver() {
            @Override
            public void onStateChanged(int eventType) {
                AppLogger.log("--- SshAgentStorageObserver onStateChanged eventType " + eventType);
            }
        };
        mSshAgentStorage = new SshAgentStorage(sshAgentStorageObserver);
    }

    /**
     * Exec and host-chain sessions are not counted, so these alone do not keep the notification up
     * and do not stop onUnbind from scheduling a stop.
     */
    private boolean isSessionsExisted() {
        return mTerminalSessions.size() != 0 || mLibTermiusSftpSessions.size() != 0 || mPortForwardedSessions.size() != 0;
    }

    /**
     * Replaces any holder already at this id with a fresh one that holds only the connection;
     * saveTerminalSession later adds the session to this same holder.
     */
    public void allocateTerminalSessionId(int id, ActiveConnection activeConnection) {
        TerminalConnectionHolder transportWrapper = new TerminalConnectionHolder();
        transportWrapper.setActiveConnection(activeConnection);
        mTerminalSessions.put(id, transportWrapper);
    }

    /**
     * Same removal as in onBind, exposed for callers that must keep the service alive without
     * binding.
     */
    void cancelPendingStop() {
        if (pendingStop != null) {
            mHandler.removeCallbacks(pendingStop);
            pendingStop = null;
            AppLogger.log("SessionManager: SessionStorageService cancelPendingStop");
        }
    }

    /**
     * stopForeground(true) drops foreground state and removes the notification; cancelNotification
     * then clears it through the helper as well.
     */
    public void closeNotification() {
        stopForeground(true);
        mNotificationHelper.cancelNotification();
    }

    /**
     * The id comes from SessionManager's exec counter, and a fresh random UUID is written onto the
     * connection before the helper gets it, so each exec run carries its own UUID.
     */
    public void createExecSession(Connection connection, ExecCommand execCommand, TerminalSessionListener terminalSessionListener, ExecCallback execCallback) {
        int connectionId = SessionManager.getInstance().allocateNextExecSessionId();
        connection.setUUID(UUID.randomUUID().toString());
        SessionManager.getInstance().execSessionHelper.createExecSession(connection, execCommand, connectionId, terminalSessionListener, execCallback);
    }

    /**
     * Analytics are recorded after the helper call returns, whatever its outcome.
     */
    public void createTerminalSession(Connection connection, TerminalCallback terminalCallback, int id, TerminalSessionListener terminalSessionListener, boolean firstStart) {
        SessionManager.getInstance().terminalSessionHelper.createTerminalSession(connection, terminalCallback, id, terminalSessionListener, firstStart);
        AnalyticsTracker.getInstance().trackTerminalConnection(connection, firstStart);
    }

    /**
     * Passes an empty network string to the network-aware overload; the SFTP variant does the
     * same.
     */
    public void disconnectAllPFRules() {
        disconnectAllPFRules("");
    }

    public void disconnectAllPFRules(String network) {
        SessionManager.getInstance().portForwardingSessionHelper.disconnectAllPFRules(network);
    }

    /**
     * Closes terminal, SFTP and port-forwarding sessions in that order; exec and host-chain
     * sessions are not touched here.
     */
    public void disconnectAllSession() {
        disconnectAllTerminalSessions();
        disconnectAllSftpSessions();
        disconnectAllPFRules();
    }

    public void disconnectAllSftpSessions() {
        disconnectAllSftpSessions("");
    }

    public void disconnectAllSftpSessions(String network) {
        SessionManager.getInstance().sftpSessionHelper.disconnectAllSftpSessions(network);
    }

    public void disconnectTerminalSession(int terminalSessionId) {
        SessionManager.getInstance().terminalSessionHelper.disconnectTerminalSession(terminalSessionId);
    }

    public void disconnectTerminalSession(Connection connection) {
        SessionManager.getInstance().terminalSessionHelper.disconnectTerminalSession(connection);
    }

    /**
     * Returns null when no holder exists for the id, or when the holder has no connection set.
     */
    public ActiveConnection getActiveConnection(int sessionId) {
        ActiveConnection currentActiveConnection = null;
        TerminalConnectionHolder transportWrapper = mTerminalSessions.get(sessionId, null);
        if (transportWrapper != null) {
            currentActiveConnection = transportWrapper.getActiveConnection();
        }

        return currentActiveConnection;
    }

    /**
     * Narrows the long id to int for the lookup; returns null when there is no holder or the
     * holder has no session saved yet.
     */
    public TerminalSession getTerminalSession(long sessionId) {
        TerminalConnectionHolder transportWrapper = mTerminalSessions.get((int) sessionId);
        TerminalSession result = null;
        if (transportWrapper != null && transportWrapper.getSession() != null) {
            result = transportWrapper.getSession();
        }
        return result;
    }

    /**
     * Rebinding within the 10-second window set by onUnbind removes the pending stopSelf, so the
     * service survives.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (pendingStop != null) {
            mHandler.removeCallbacks(pendingStop);
            pendingStop = null;
            AppLogger.log("SessionManager: SessionStorageService onBind cancel stop");
        }
        AppLogger.log("SessionManager: SessionStorageService onBind");
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created on the thread running onCreate, which is the main thread for a service, so the
        // delayed stop posted in onUnbind runs there.
        mHandler = new Handler();

        mConnectivityManager = (ConnectivityManager) TermiusApplication.getTermiusAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callbacks only update availableNetwork and close sessions; each override still calls
        // the superclass.
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                AppLogger.log("---NetworkCallback onAvailable network %s", network);
                availableNetwork = network.toString();
                super.onAvailable(network);
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                AppLogger.log("---NetworkCallback onLosing network %s; maxMsToLive %d", network, maxMsToLive);
                super.onLosing(network, maxMsToLive);
            }

            @Override
            public void onLost(Network network) {
                AppLogger.log("---NetworkCallback onLost network %s", network);
                // Compared by toString so a loss of some other network leaves the stored name in
                // place.
                if (availableNetwork.equals(network.toString())) {
                    availableNetwork = "";
                }
                // Runs even when the lost network is not the stored one, since sessions may have
                // been stamped with an earlier network.
                onLostNetwork(network.toString());
                super.onLost(network);
            }
        };

        // A request built with no capabilities or transports added, so the callback follows
        // networks in general rather than one kind.
        NetworkRequest networkRequest = new NetworkRequest.Builder().build();
        mConnectivityManager.registerNetworkCallback(networkRequest, mNetworkCallback);

        AppLogger.log("SessionManager: SessionStorageService onCreate()");

        mSharedPreferences = TermiusStorage.getInstance().getInsensitiveKeyValueRepository();

        mNotificationHelper = new NotificationHelper(getApplicationContext());

        initSshAgentStorage();

        // Pairs with the unregister in onDestroy.
        SharedInstanceHolder.getInstance().register(this);

        // Keep the CPU awake so that sessions continue to work in the background.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Both checks matter: the system service may be null, and then no lock is created or
        // acquired.
        if (powerManager != null) {
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG_WAKE_LOCK);
        }
        if (mWakeLock != null) {
            mWakeLock.acquire(WAKE_ACQUIRE);
        }
    }

    /**
     * Teardown order: stop network callbacks and the background timer, release the wake lock if
     * held, update the notification, close sessions, clear the binder in SessionManager,
     * unregister, then dispose the agent storage.
     */
    @Override
    public void onDestroy() {
        mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        updateNotification(NotificationType.NOTIFICATION_DESTROY_SERVICE);
        // Close all established sessions before exiting from service
        disconnectAllSession();
        // Notify SessionManager about termination of SessionStorageService.
        SessionManager.getInstance().clearSessionStorageServiceBinder();

        SharedInstanceHolder.getInstance().unregister(this);

        if (mSshAgentStorage != null) {
            mSshAgentStorage.dispose();
            mSshAgentStorage = null;
        }
    }

    /**
     * Passes the lost network's text to each helper so they can close sessions bound to it;
     * terminal sessions go through the remote-close path, not disconnectAllTerminalSessions.
     */
    public void onLostNetwork(String network) {
        closeAllRemoteTerminalSessions(network);
        disconnectAllSftpSessions(network);
        disconnectAllPFRules(network);
    }

    /**
     * Returns START_NOT_STICKY, so Android does not recreate the service with a null intent after
     * killing it; the null check covers other callers.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            // analyze intent and close chosen connection if needed
            if (ACTION_CLOSE_CHOSEN_CONNECTION.equals(intent.getAction())) {
                // The long extra is narrowed to int before the lookup; an extra holding -1, or no
                // extra at all, skips the close.
                long connectionId = getExtraId(intent);
                if (connectionId != -1) {
                    disconnectSession(SessionType.Terminal, (int) connectionId);
                }
            } else if (ACTION_CLOSE_PF_RULE.equals(intent.getAction())) {
                long connectionId = getExtraId(intent);
                if (connectionId != -1) {
                    disconnectSession(SessionType.Background, (int) connectionId);
                }
            }
        }
        AppLogger.log("SessionManager: SessionStorageService onStartCommand");
        return START_NOT_STICKY;
    }

    /**
     * With no terminal, SFTP or port-forwarding session left, any earlier pending stop is replaced
     * and stopSelf runs 10 000 ms later unless onBind or cancelPendingStop clears it first. With
     * sessions present, nothing is scheduled.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (!isSessionsExisted()) {
            AppLogger.log("SessionManager: SessionStorageService onUnbind pending stop");
            if (pendingStop != null) {
                mHandler.removeCallbacks(pendingStop);
            }

            pendingStop = () -> {
                AppLogger.log("SessionManager: SessionStorageService onUnbind stopSelf");
                stopSelf();
            };
            mHandler.postDelayed(pendingStop, 10 * 1000L);
        }

        return super.onUnbind(intent);
    }

    /**
     * Unlike updateNotification, does nothing when no counted sessions exist instead of removing
     * the notification; the three counts are read at call time.
     */
    public void openNotification() {
        if (mSharedPreferences.getBoolean(NOTIFICATION_ENABLED_KEY, true) && isSessionsExisted()) {
            startForeground(NotificationHelper.NOTIFICATION_ID, mNotificationHelper.buildNotification(NotificationType.NOTIFICATION_NONE,
                    mTerminalSessions.size(), mLibTermiusSftpSessions.size(), mPortForwardedSessions.size()));
        }
    }

    /**
     * Saves the session first so the notification count built next includes it.
     */
    @Override
    public void saveLibTermiusSftpSession(long sessionId, FileSystemSession fileSystemSession) {
        mLibTermiusSftpSessions.put((int) sessionId, fileSystemSession);
        updateNotification(NotificationType.NOTIFICATION_START_SFTP_SESSION);
    }

    /**
     * Saves, refreshes the notification with the new count, and then tells the port-forwarding
     * helper that connections changed.
     */
    @Override
    public void savePFSession(long sessionId, PortForwardingSession pfSession) {
        mPortForwardedSessions.put((int) sessionId, pfSession);
        updateNotification(NotificationType.NOTIFICATION_START_PORT_FORWARDING);
        SessionManager.getInstance().portForwardingSessionHelper.notifyConnectionsChanged();
    }

    /**
     * Reuses the holder made by allocateTerminalSessionId when there is one, so its
     * ActiveConnection is kept; otherwise a holder with only a session is created. The current
     * availableNetwork is copied onto the session, which may be empty if no network has been
     * reported.
     */
    @Override
    public void saveTerminalSession(long sessionId, TerminalSession terminalSession, boolean showNotification) {
        TerminalConnectionHolder transportWrapper = mTerminalSessions.get((int) sessionId);
        if (transportWrapper == null) {
            transportWrapper = new TerminalConnectionHolder();
            mTerminalSessions.put((int) sessionId, transportWrapper);
        }
        AppLogger.log("---NetworkCallback saveTerminalSession availableNetwork %s", availableNetwork);
        terminalSession.setNetwork(availableNetwork);
        transportWrapper.setSession(terminalSession);
        // Writes to the SessionManager race log which id went into which service instance.
        RaceLogUtils.append(SessionManager.getInstance().getRaceLogger(), "SessionStorageService", String.format("put session id %d in %s", sessionId, SessionManager.getInstance().getSessionStorageServiceString()));
        if (showNotification) {
            updateNotification(NotificationType.NOTIFICATION_START_CONNECTION);
        }
        // Runs whether or not showNotification is set.
        SessionManager.getInstance().terminalSessionHelper.notifyConnectionsChanged();
    }

    /**
     * Negative timeouts are ignored; zero is accepted. A timer starts only when terminal or
     * port-forwarding sessions exist and none is already running. With timeoutMillis 60000, both
     * the tick interval and the total are 60000, and after 60 s every session is disconnected
     * unless a StopBackgroundTimerEvent arrives first.
     */
    @Subscribe
    public void startBackgroundTimer(StartBackgroundTimerEvent event) {
        if (event.timeoutMillis < 0) {
            return;
        }
        boolean isActivityCreated = false;
        if (mTerminalSessions.size() != 0 || mPortForwardedSessions.size() != 0) {
            isActivityCreated = true;
        }

        if (isActivityCreated && mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(event.timeoutMillis, event.timeoutMillis) {
                @Override
                public void onTick(long millisUntilFinished) { }

                @Override
                public void onFinish() {
                    disconnectAllSession();
                }
            }.start();
        }
    }

    /**
     * Cancels and clears the timer so the next start event can create a new one.
     */
    @Subscribe
    public void stopBackgroundTimer(StopBackgroundTimerEvent event) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Does nothing for an unknown id; the put stores the same holder object again under the same
     * key.
     */
    public void updateActiveConnection(int id, ActiveConnection activeConnection) {
        TerminalConnectionHolder terminalConnectionHolder = mTerminalSessions.get(id);
        if (terminalConnectionHolder != null) {
            terminalConnectionHolder.setActiveConnection(activeConnection);
            mTerminalSessions.put(id, terminalConnectionHolder);
        }
    }

    /**
     * When preferences turn notifications off, returns at once, leaving any shown notification as
     * it is. With no counted sessions it leaves foreground and cancels the notification; any
     * exception from stopForeground is reported and the cancel still runs. Otherwise it posts the
     * notification again with the current counts.
     */
    public void updateNotification(NotificationType type) {
        if (!mSharedPreferences.getBoolean(NOTIFICATION_ENABLED_KEY, true)) {
            return;
        }
        if (!isSessionsExisted()) {
            try {
                stopForeground(true);
            } catch (Exception exception) {
                Logger.CrashReporter.recordException(exception);
            }
            mNotificationHelper.cancelNotification();
        } else {
            startForeground(NotificationHelper.NOTIFICATION_ID, mNotificationHelper.buildNotification(type, mTerminalSessions.size(),
                            mLibTermiusSftpSessions.size(), mPortForwardedSessions.size()));
        }
    }

    /**
     * Same preference and empty checks as the type-based overload, but stopForeground has no try
     * here; when sessions exist it updates only the entry for this session id, using its active
     * connection and OS model type, and skips ids that have none.
     */
    public void updateNotification(int sessionId) {
        if (!mSharedPreferences.getBoolean(NOTIFICATION_ENABLED_KEY, true)) {
            return;
        }
        if (!isSessionsExisted()) {
            stopForeground(true);
            mNotificationHelper.cancelNotification();
            return;
        }
        Connection activeConnection = getActiveConnection(sessionId);
        if (activeConnection != null) {
            mNotificationHelper.updateConnectionNotification(activeConnection, sessionId, activeConnection.getOsModelType());
        }
    }

    public void closeAllRemoteTerminalSessions(String network) {
        SessionManager.getInstance().terminalSessionHelper.closeAllRemoteTerminalSessions(network);
    }

    public void closeHostChainSession(int hostChainId) {
        SessionManager.getInstance().hostChainSessionHelper.closeHostChainSession(hostChainId);
    }

    public void createHostChainSession(List<Host> hostChain,
                                       InfoActivityRequest infoActivityRequest) {
        SessionManager.getInstance().hostChainSessionHelper.createHostChainSession(hostChain, infoActivityRequest);
    }

    public void createPortForwardingSession(Connection connection, IPFRule pfRule, long sessionId) {
        SessionManager.getInstance().portForwardingSessionHelper.createPortForwardingSession(connection, pfRule, sessionId);
    }

    /**
     * The helper call does not run directly; it is handed to NewConnectionFlowQueue keyed by the
     * connection id and the host id, and the callback returns null as its result.
     */
    public void createSftpSession(Connection connection, int connectionId, TerminalSessionListener terminalSessionListener) {
        NewConnectionFlowQueue.INSTANCE.startSftpSession(connectionId, connection.getHostId(), () -> {
            SessionManager.getInstance().sftpSessionHelper.createSftpSession(connection, connectionId, terminalSessionListener);
            return null;
        });
    }

    public void disconnectAllTerminalSessions() {
        SessionManager.getInstance().terminalSessionHelper.disconnectAllTerminalSessions();
    }

    public void disconnectHostSftpSession(long hostId) {
        SessionManager.getInstance().sftpSessionHelper.disconnectHostSftpSession(hostId);
    }

    public void disconnectPFRule(long id) {
        SessionManager.getInstance().portForwardingSessionHelper.disconnectPortForwardingSession(id);
    }

    public void disconnectSftpSession(long id, boolean notify) {
        SessionManager.getInstance().sftpSessionHelper.disconnectSftpSession(id, notify);
    }

    public List<ActiveConnection> getActiveTerminalConnection() {
        return SessionManager.getInstance().terminalSessionHelper.getActiveTerminalConnection();
    }

    public PortForwardingSession getBackgroundSession(long sessionId) {
        return mPortForwardedSessions.get((int) sessionId);
    }

    public ExecSessionHelper getExecSessionHelper() {
        return SessionManager.getInstance().execSessionHelper;
    }

    /**
     * Yields -1 when the intent has no such extra.
     */
    protected long getExtraId(Intent intent) {
        return intent.getLongExtra(EXTRA_CONNECTION_ID_CLOSE, -1);
    }

    public HostChainSession getHostChainSession(int hostChainId) {
        return mHostChainSessions.get(hostChainId, null);
    }

    public FileSystemSession getLibTermiusSftpSession(long connectionId) {
        return mLibTermiusSftpSessions.get((int) connectionId);
    }

    public List<Integer> getPFRulesIds() {
        return SessionManager.getInstance().portForwardingSessionHelper.getPFRulesIds();
    }

    public List<Integer> getSftpSessionIds() {
        return SessionManager.getInstance().sftpSessionHelper.getSftpSessionIds();
    }

    public SnippetExecutionResult getSnippetExecutionResult(int sessionId) {
        return mSnippetExecutionResults.get(sessionId, null);
    }

    public SshAgentStorage getSshAgentStorage() {
        return mSshAgentStorage;
    }

    public TerminalConnectionHolder getTerminalConnectionHolder(int sessionId) {
        return mTerminalSessions.get(sessionId, null);
    }

    public TerminalSessionHelper getTerminalSessionHelper() {
        return SessionManager.getInstance().terminalSessionHelper;
    }

    public List<Integer> getTerminalSessionIds() {
        return SessionManager.getInstance().terminalSessionHelper.getTerminalSessionIds();
    }

    public void putSnippetExecutionResult(int id, SnippetExecutionResult snippetExecutionResult) {
        mSnippetExecutionResults.put(id, snippetExecutionResult);
    }

    @Override
    public void saveExecSession(long sessionId, ExecSession execSession) {
        execSessions.put((int) sessionId, execSession);
    }

    public void saveHostChainSession(long sessionId, HostChainSession hostChainSession) {
        mHostChainSessions.put((int) sessionId, hostChainSession);
    }

    /**
     * Binding clients get this service object itself through getService, with no interface in
     * between.
     */
    public class SessionStorageServiceBinder extends Binder {
        public SessionStorageService getService() {
            return SessionStorageService.this;
        }
    }
}
