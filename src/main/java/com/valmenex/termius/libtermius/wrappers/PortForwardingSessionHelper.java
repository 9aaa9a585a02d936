/*
 * Starts, tracks and stops SSH port-forwarding sessions, each keyed by a port-forwarding rule id
 * in the session storage service's mPortForwardedSessions map. createPortForwardingSession builds
 * SSH options, checks the address, redirects hosts that belong to a chain through a chain prompt,
 * adds proxy and keep-alive settings, creates the session and hands it to
 * connectPortForwardingSession. That method attaches a state listener before connecting. The
 * listener shows the rule notification on connect and clears the rule on failure or disconnect.
 * The listener behind the options restarts the same flow after a retry, a chosen identity, a
 * passphrase or a connected chain. The disconnect methods and removePFRule share one cleanup:
 * cancel the rule notification, drop the map entry, update the stop notification and announce the
 * changed connections.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.valmenex.terminal.transport.ssh.portforwarding.IPFRule;
import com.valmenex.termius.libtermius.ProxyOptions;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.LocalConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedSshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedTelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.server.auditor.ssh.client.ssh.creators.common.base.AbstractSessionCreator;

import analytics.AnalyticsConstants;
import analytics.AnalyticsTracker;

import callbacks.ExecCallback;

import connectiontypes.ConnectionType;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import logging.AppLogger;

import notifications.NotificationHelper;
import notifications.NotificationType;

import presenters.HostEditorPresenter;

import app.proxy.ProxyType;

import app.data.HostRepository;

import statelisteners.OnSessionStateChangedListener;

import kotlin.collections.CollectionsKt;

public final class PortForwardingSessionHelper extends SessionHelper<PortForwardingSession> implements HostEditorPresenter.PresenterView {

    /**
     * Target host for connections that go through a host chain, where the chain exposes a local
     * port on this device.
     */
    private static final String localHostAddress = "127.0.0.1"; //LOOP-BACK Address
    /**
     * Only instance of the empty Companion holder, whose private constructor blocks any other.
     */
    public static final Companion Companion = new Companion();
    /**
     * Used only to look up a host's chain in createPortForwardingSession; this helper is passed as
     * the presenter's view.
     */
    private final HostEditorPresenter chainsInteractor;

    /**
     * Builds the repository and presenter from the adapters that AppComponent provides, so
     * AppComponent must be set up before any helper is constructed.
     */
    public PortForwardingSessionHelper() {
        HostsDBAdapter hostsDBAdapter = AppComponent.getInstance().getHostDBAdapter();
        GroupDBAdapter groupDBAdapter = AppComponent.getInstance().getGroupDBAdapter();
        LocalConfigDBAdapter localConfigDBAdapter = AppComponent.getInstance().getLocalConfigDBAdapter();
        SshConfigDBAdapter sshConfigDBAdapter = AppComponent.getInstance().getSshConfigDBAdapter();
        SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter = AppComponent.getInstance().getSshConfigIdentityDBAdapter();
        TelnetConfigDBAdapter telnetConfigDBAdapter = AppComponent.getInstance().getTelnetConfigDBAdapter();
        TelnetConfigIdentityDBAdapter telnetConfigIdentityDBAdapter = AppComponent.getInstance().getTelnetConfigIdentityDBAdapter();
        IdentityDBAdapter identityDBAdapter = AppComponent.getInstance().getIdentityDBAdapter();
        SshKeyDBAdapter sshKeyDBAdapter = AppComponent.getInstance().getSshKeyDBAdapter();
        ProxyDBAdapter proxyDBAdapter = AppComponent.getInstance().getProxyDBAdapter();
        SnippetDBAdapter snippetDBAdapter = AppComponent.getInstance().getSnippetDBAdapter();
        SharedSshConfigIdentityDBAdapter sharedSshConfigIdentityDBAdapter = AppComponent.getInstance().getSharedSshConfigIdentityDBAdapter();
        SharedTelnetConfigIdentityDBAdapter sharedTelnetConfigIdentityDBAdapter = AppComponent.getInstance().getSharedTelnetConfigIdentityDBAdapter();
        HostRepository hostRepository = new HostRepository(
                hostsDBAdapter,
                groupDBAdapter,
                localConfigDBAdapter,
                sshConfigDBAdapter,
                sshConfigIdentityDBAdapter,
                telnetConfigDBAdapter,
                telnetConfigIdentityDBAdapter,
                identityDBAdapter,
                sshKeyDBAdapter,
                proxyDBAdapter,
                snippetDBAdapter,
                sharedSshConfigIdentityDBAdapter,
                sharedTelnetConfigIdentityDBAdapter
        );
        // Fetched again from the same getter and passed on separately to the presenter.
        GroupDBAdapter groupDBAdapterForChains = AppComponent.getInstance().getGroupDBAdapter();
        ChainHostsDBAdapter chainHostsDBAdapter = AppComponent.getInstance().getChainHostsDBAdapter();
        chainsInteractor = new HostEditorPresenter(
                hostRepository,
                groupDBAdapterForChains,
                chainHostsDBAdapter,
                this
        );
    }

    /**
     * Empty on purpose: the chain is read from findChainingHost's return value, not through this
     * callback.
     */
    @Override
    public void onChainDidNotSet() {

    }

    @Override
    public void onChainFound(ChainingHost chainingHost) {

    }

    /**
     * Registers the state listener before calling connect() so that no state change of the new
     * session comes before it; pfId is the same key under which the creator stored the session.
     */
    private void connectPortForwardingSession(Connection connection, IPFRule pfRule, long pfId, SshOptions sshOptions, final PortForwardingSession session) {
        session.setOnSessionStateChangedListener(new OnSessionStateChangedListener() {
            @Override
            public void onConnect() {
                // Tells the connection queue that this port-forwarding connect has finished, then
                // narrows the connection logger to the whitelist value 3 before reporting success
                // through the options.
                NewConnectionFlowQueue.INSTANCE.onFinishPortForwardingConnecting();
                session.getConnectionLogger().setWhitelist(
                        CollectionsKt.listOf(3)
                );
                sshOptions.onSuccess();
                notifyConnectionsChanged();

                // The rule notification is shown only when both the storage service and its
                // notification helper exist; otherwise the connect still counts as a success.
                SessionStorageService sessionStorageService = SessionManager.getInstance().mSessionStorageService;
                if (sessionStorageService != null) {
                    NotificationHelper mNotificationHelper = sessionStorageService.mNotificationHelper;
                    if (mNotificationHelper != null) {
                        mNotificationHelper.showRuleNotification(pfRule, connection);
                    }
                }

            }

            @Override
            public void onMetadataUpdate() {

            }

            @Override
            public void onFailed(int sessionType, int error, String errorMessage) {
                // Formats the logger's collected entries into one text, so the failure report
                // carries the connection log.
                String logs = LoggingUtils.Formatting.formatEntries(session.getConnectionLogger().getLogs());
                sshOptions.onFailed(logs);
                removePFRule(pfId);

                // While the identity service is in progress the queue is not told, so that flow
                // keeps its own control of the next step.
                if (!AppServices.Companion.getIdentityService().isInProgress()) {
                    NewConnectionFlowQueue.INSTANCE.onDisconnectPortForwardingConnecting(pfId);
                }
            }

            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }

            // Cleans up the rule first; if this connection came through a host chain, the chain
            // session opened for it is closed as well, so no tunnel stays open without its user.
            @Override
            public void onDisconnect() {
                removePFRule(pfId);

                if (connection.getSafeSshProperties().getHostChainSessionId() != null) {
                    SessionManager.getInstance().closeHostChainSession(
                            connection.getSafeSshProperties().getHostChainSessionId()
                    );
                }

                notifyConnectionsChanged();

                if (!AppServices.Companion.getIdentityService().isInProgress()) {
                    NewConnectionFlowQueue.INSTANCE.onDisconnectPortForwardingConnecting(pfId);
                }
            }
        });
        session.connect();
    }

    /**
     * Entry point, and also the re-entry point for every retry path in the listener below: each
     * path calls it again with the same rule and pfId and a changed connection. Nothing is done
     * when the storage service is missing. Non-pro mode turns off agent forwarding and drops the
     * proxy. A chain host is not connected at once: the options get a chain prompt and the flow
     * resumes in onChainConnected.
     */
    public void createPortForwardingSession(final Connection connection, final IPFRule pfRule, final long pfId) {
        SshOptions.LibTermiusResultListener libTermiusResultListener =
                new SshOptions.LibTermiusResultListener() {
                    @Override
                    public void onCancel() {
                        // A cancel is reported to analytics with the port-forwarding origin and
                        // then runs the full disconnect for this rule id.
                        AnalyticsTracker.getInstance().reportConnectionCanceled(connection, AnalyticsConstants.ConnectionOrigin.PORT_FORWARDING.toString());
                        disconnectPortForwardingSession(pfId);
                    }

                    @Override
                    public void onRetry(Integer timeLimit) {
                        // Retries with the original arguments; the given time limit is not passed
                        // on.
                        createPortForwardingSession(connection, pfRule, pfId);
                    }

                    @Override
                    public void onSetIdentity(Identity identity) {
                        // The clone carries the chosen identity; when it is not already an
                        // ActiveConnection it is wrapped in one before the retry.
                        Connection cloneConnection = getClonedConnection(identity, connection);
                        ActiveConnection localConnection = cloneConnection instanceof ActiveConnection
                                ? (ActiveConnection) cloneConnection : null;

                        if (localConnection == null) {
                            localConnection = new ActiveConnection(cloneConnection);
                        }

                        createPortForwardingSession(localConnection, pfRule, pfId);
                    }

                    @Override
                    public void onSetPassphrase(String passphrase) {
                        SessionStorageService sessionStorageService = SessionManager.getInstance().mSessionStorageService;
                        if (sessionStorageService != null) {
                            // Works on a clone, so the caller's connection keeps no passphrase;
                            // the key gets the passphrase only if the clone has one. The clone
                            // then replaces the stored active connection for this id before the
                            // retry. Without a storage service the request is cancelled.
                            ActiveConnection activeConnection = new ActiveConnection(connection.cloneConnection());
                            SshKeyDBModel sshKeyDBModel = activeConnection.getSafeSshProperties().getSshKey();
                            if (sshKeyDBModel != null) {
                                sshKeyDBModel.setPassphrase(passphrase);
                            }
                            sessionStorageService.updateActiveConnection((int) pfId, activeConnection);
                            createPortForwardingSession(activeConnection, pfRule, pfId);
                        } else {
                            onCancel();
                        }
                    }

                    @Override
                    public void onChainConnected(Integer hostChainSessionId, int port) {
                        SessionManager sessionManager = SessionManager.getInstance();
                        if (sessionManager.mSessionStorageService != null) {
                            ActiveConnection localConnection = new ActiveConnection(connection.cloneConnection());
                            localConnection.setUUID(connection.getUUID());
                            localConnection.getSafeSshProperties().setHostChainSessionId(hostChainSessionId);
                            localConnection.setHost(localHostAddress);
                            localConnection.getSafeSshProperties().setPort(port);
                            localConnection.setMetaHostAddress(connection.getHost());
                            localConnection.setMetaPort(String.valueOf(connection.getSafeSshProperties().getPort()));
                            createPortForwardingSession(localConnection, pfRule, pfId);
                        }
                    }

                    @Override
                    public void onConnectionTypeSelected(ConnectionType connectionType, int port, boolean useTls) {
                    }

                    @Override
                    public void onStartupSnippetVariablesChanged() {
                    }
                };
        // Taken before the non-pro changes below; only its hostChainSessionId is read later.
        SshProperties sshProperties = connection.getSafeSshProperties();

        // Returns with no callback to the listener, so a caller gets no failure report in this
        // case.
        if (SessionManager.getInstance().mSessionStorageService == null) { return; }

        // The options carry the rule id as an int, so ids beyond the int range lose their high
        // bits here and in every map lookup below.
        final SshOptions sshOptions = new SshOptions(
            connection,
            libTermiusResultListener,
            (int) pfId,
            false
        );
        if (!TermiusStorage.getInstance().isProMode()) {
            connection.getSafeSshProperties().setUseAgentForwarding(Boolean.FALSE);
            connection.getSafeSshProperties().setProxy(null);
        }
        // Stays true only while each step passes; the chain step below can turn it false to wait
        // for the chain.
        boolean connectionEstablished =
                validateAddress(connection, sshOptions);
        if (connectionEstablished && TermiusStorage.getInstance().isProMode()
                && sshProperties.getHostChainSessionId() == null) {
            // A host with a chain is connected through the chain first
            ChainingHost chainingHost = chainsInteractor.findChainingHost(connection.getHostId(), false);
            // A chain with no hosts is ignored and the host is connected directly.
            if (chainingHost != null && !chainingHost.getHostList().isEmpty()) {
                sshOptions.onPromptHostChain(chainingHost);
                connectionEstablished = false;
            }
        }
        // Both checks must pass before any session is built; validateLibTermiusConnection runs
        // only when the address step and chain step left the flag true.
        if (connectionEstablished && validateLibTermiusConnection(connection, sshOptions)) {
            Proxy proxy = connection.getSafeSshProperties().getProxy();

            // Proxy credentials are set only when the proxy has an identity; otherwise only host,
            // port and type are passed.
            if (proxy != null) {
                ProxyOptions proxyOptions = new ProxyOptions();
                proxyOptions.setHost(proxy.getHost());
                proxyOptions.setPort(proxy.getPort());
                Identity proxyIdentity = proxy.getIdentity();
                if (proxyIdentity != null){
                    proxyOptions.setUsername(proxyIdentity.getUsername());
                    proxyOptions.setPassword(proxyIdentity.getPassword());
                }
                ProxyType proxyType = proxy.getType();
                // Without a type the proxy is treated as http
                int proxyTypeValue = 1;
                if (proxyType != null) {
                    // Maps http to 1, socks4 to 2 and socks to 3; any other type keeps the default
                    // 1.
                    switch (proxyType) {
                        case http:
                            proxyTypeValue = 1;
                            break;
                        case socks:
                            proxyTypeValue = 3;
                            break;
                        case socks4:
                            proxyTypeValue = 2;
                            break;
                        default:
                            break;
                    }
                }
                proxyOptions.setType(proxyTypeValue);
                sshOptions.setProxyOptions(proxyOptions);
            }
            // Keep-alive interval and want-reply flag are read from the stored preferences each
            // time a session is set up.
            ExecCallback execCallback = new ExecCallback(TermiusStorage.getInstance().getPreferences());
            sshOptions.setKeepAliveInterval(execCallback.getKeepAliveInterval());
            sshOptions.setKeepAliveWantReply(execCallback.getKeepAliveWantReply());

            // The creator stores the new session under pfId in the storage service and builds its
            // transport from the options and the rule.
            AbstractSessionCreator<PortForwardingSession, PortForwardingSessionTransport> sessionCreator =
                    new PortForwardingSessionCreator(
                            pfId,
                            SessionManager.getInstance().mSessionStorageService,
                            new PortForwardingTransportCreator(sshOptions, pfRule)
                    );

            PortForwardingSession session = null;
            // Any exception from creation ends this attempt: ssh connections get a failure message
            // through the options, every case is sent to crash reporting and the queue is told the
            // connect ended. Session stays null, so nothing is connected.
            try {
                session = sessionCreator.create();
            } catch (Exception e) {
                if (connection.getType() == ConnectionType.ssh) {
                    String message = TermiusApplication.getTermiusAppContext().getString(R.string.failed_on_create_background_session);
                    sshOptions.onFailed(message);
                }
                Logger.CrashReporter.reportException(e);

                NewConnectionFlowQueue.INSTANCE.onDisconnectPortForwardingConnecting(pfId);
            }

            if (session != null) {
                maybeSetHostChainLogger(connection, session);

                // Keeps a session the options already hold and only fills the slot when it is
                // empty.
                if (sshOptions.getSession() == null) {
                    sshOptions.setSession(session);
                }
                connectPortForwardingSession(connection, pfRule, pfId, sshOptions, session);
            }
        }
    }

    /**
     * An empty network string matches every entry, even ones whose session is null; otherwise only
     * sessions whose network equals the given one are stopped. Example: with ids 4 and 9 on
     * networks A and B, passing B stops only 9.
     */
    public void disconnectAllPFRules(String network) {
        SessionStorageService sessionStorageService = SessionManager.getInstance().mSessionStorageService;
        if (sessionStorageService == null) { return; }
        // The ids are copied first: disconnecting removes sessions from the array.
        int[] pfIds = new int[sessionStorageService.mPortForwardedSessions.size()];
        for (int i = 0; i < pfIds.length; i++) {
            pfIds[i] = sessionStorageService.mPortForwardedSessions.keyAt(i);
        }
        // Each id is looked up again, since an earlier disconnect in this loop may already have
        // removed it.
        for (int pfId : pfIds) {
            PortForwardingSession pfSession = sessionStorageService.mPortForwardedSessions.get(pfId);

            if ((network.length() == 0) || (pfSession != null && Objects.equals(pfSession.getNetwork(), network) ) ) {
                disconnectPortForwardingSession(pfId);
            }
        }
    }

    /**
     * A live session that has not started to disconnect only gets disconnect(); its listener's
     * onDisconnect then does the cleanup. If that call throws, the cleanup runs here through
     * removePFRule. When there is no session, or a disconnect has already started, the cleanup
     * runs at once, so a second call for the same id still clears the notification and map entry.
     */
    public void disconnectPortForwardingSession(long pfId) {
        try {
            int xpfId = (int) pfId;
            SessionStorageService sessionStorageService = SessionManager.getInstance().mSessionStorageService;
            if (sessionStorageService == null) { return; }
            PortForwardingSession session = sessionStorageService.mPortForwardedSessions.get(xpfId);
            if (session != null && !session.isDisconnectStarted()) {
                try {
                    session.disconnect();
                } catch (Exception e) {
                    AppLogger.logException(e);
                    removePFRule(pfId);
                }

            } else {

                RuleDBModel ruleDBModel = AppComponent.getInstance().getRuleDBAdapter().getItemByLocalId(pfId);
                if (ruleDBModel != null) {
                    sessionStorageService.mNotificationHelper.cancelRuleNotification(ruleDBModel);
                }

                // A session already in disconnect gets disconnect() called again before its entry
                // is removed.
                if (session != null) {
                    session.disconnect();
                }
                sessionStorageService.mPortForwardedSessions.remove(xpfId);
                sessionStorageService.updateNotification(NotificationType.NOTIFICATION_STOP_PORT_FORWARDING);
                notifyConnectionsChanged();
            }
        } catch (Throwable throwable) {
            // Checked exceptions from disconnect() are passed on undeclared
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns the ids of all stored sessions in the map's index order, or an empty list when there
     * is no storage service.
     */
    public List<Integer> getPFRulesIds() {
        SessionStorageService sessionStorageService = SessionManager.getInstance().mSessionStorageService;
        List<Integer> pfRuleIds = new ArrayList<>();

        if (sessionStorageService != null) {
            for (int i = 0; i < sessionStorageService.mPortForwardedSessions.size(); i++) {
                int id = sessionStorageService.mPortForwardedSessions.keyAt(i);
                pfRuleIds.add(id);
            }
        }

        return pfRuleIds;
    }

    /**
     * Shared cleanup for one rule id; it runs whether or not a session is stored under the id. It
     * ends with the stop notification update and a connection-change notice, so listeners see the
     * rule gone.
     */
    public void removePFRule(long pfId) {
        SessionStorageService sessionStorageService = SessionManager.getInstance().mSessionStorageService;
        if (sessionStorageService == null) { return; }
        RuleDBModel ruleDBModel = AppComponent.getInstance().getRuleDBAdapter().getItemByLocalId(pfId);
        if (ruleDBModel != null) {
            sessionStorageService.mNotificationHelper.cancelRuleNotification(ruleDBModel);
        }
        sessionStorageService.mPortForwardedSessions.remove((int) pfId);
        sessionStorageService.updateNotification(NotificationType.NOTIFICATION_STOP_PORT_FORWARDING);
        notifyConnectionsChanged();
    }

    /**
     * The cast to T is erased at run time, so any Throwable is thrown without a checked-exception
     * declaration; the RuntimeException return type only lets callers write throw
     * sneakyThrow(...), and nothing is ever returned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds no members; it exists only for the static Companion field.
     */
    public static final class Companion {
        private Companion() { }
    }
}
