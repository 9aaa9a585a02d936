// Stand-in for the native SSH core's connection options (libtermius, not available): what one
// SSH connection needs (the saved connection, keep-alive, environment, proxy, the session id it
// belongs to) and the way back to the app: success, failure, prompts and the known-hosts check.
package com.valmenex.termius.libtermius.wrappers.options;

import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.valmenex.terminal.sessions.common.base.BaseSession;
import com.valmenex.termius.libtermius.ProxyOptions;
import com.valmenex.termius.libtermius.SignRequest;
import com.valmenex.termius.libtermius.SshConnection;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import app.util.KnownHostsSyncHelper;
import connectiontypes.ConnectionType;

public class SshOptions {

    /** The answers of the connection prompts, back to the code that started the connection. */
    public interface LibTermiusResultListener {
        void onSetIdentity(Identity identity);

        void onSetPassphrase(String passphrase);

        void onConnectionTypeSelected(ConnectionType connectionType, int port, boolean useTls);

        void onCancel();

        void onStartupSnippetVariablesChanged();

        void onChainConnected(Integer chainSessionId, int localPort);

        void onRetry(Integer retrySessionId);
    }

    public interface ConnectListener {
        void onConnected();
    }

    /**
     * Shows the connection prompts and their results (the connection-flow screen implements it).
     * Without one, a prompt cancels the connection and a new host key is saved unasked. A
     * prompt that waits for its answer (password, passphrase, host key, keyboard-interactive)
     * gets it through answer().
     */
    public interface PromptHandler {
        void onPrompt(SshOptions options, String promptType, Object argument);

        void onResult(SshOptions options, boolean success, String logs);
    }

    public static final String PROMPT_CONNECTION_TYPE = "connection_type";
    public static final String PROMPT_HOST_CHAIN = "host_chain";
    public static final String PROMPT_SNIPPET_VARIABLES = "snippet_variables";
    public static final String PROMPT_SIGN_REQUEST = "sign_request";
    /** Argument: {host, key type, fingerprint}; the answer is "yes" to trust the key. */
    public static final String PROMPT_NEW_HOST_KEY = "new_host_key";
    public static final String PROMPT_CHANGED_HOST_KEY = "changed_host_key";
    public static final String PROMPT_USERNAME = "username";

    private static PromptHandler promptHandler;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Connection connection;
    private final LibTermiusResultListener resultListener;
    private final int sessionId;
    private final boolean isTerminal;
    private int keepAliveInterval;
    private boolean keepAliveWantReply;
    private Map<String, String> environmentVariables = new HashMap<>();
    private String originHost;
    private String originPort;
    private Integer hostChainSessionId;
    private BaseSession<?> session;
    private ResultReceiver infoReceiver;
    private ProxyOptions proxyOptions;
    private ConnectListener connectListener;
    private String lastFailure;
    private volatile CompletableFuture<String> pendingAnswer;
    private volatile boolean cancelled;
    private final Object askLock = new Object();

    public SshOptions(Connection connection, LibTermiusResultListener resultListener, int sessionId, boolean isTerminal) {
        this.connection = connection;
        this.resultListener = resultListener;
        this.sessionId = sessionId;
        this.isTerminal = isTerminal;
    }

    /** Prompts still waiting for an answer; a removed handler cancels them. */
    private static final java.util.Set<CompletableFuture<String>> waiting = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public static void setPromptHandler(PromptHandler handler) {
        promptHandler = handler;
        if (handler == null) {
            for (CompletableFuture<String> answer : waiting) answer.complete(null);
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public LibTermiusResultListener getResultListener() {
        return resultListener;
    }

    public String getHost() {
        return connection.getHost();
    }

    public int getPort() {
        Integer port = connection.getSafeSshProperties().getPort();
        return port == null ? 22 : port;
    }

    public int getSessionId() {
        return sessionId;
    }

    public boolean isTerminal() {
        return isTerminal;
    }

    public int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    public void setKeepAliveInterval(int keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
    }

    public boolean getKeepAliveWantReply() {
        return keepAliveWantReply;
    }

    public void setKeepAliveWantReply(boolean keepAliveWantReply) {
        this.keepAliveWantReply = keepAliveWantReply;
    }

    public Map<String, String> getEnvironmentVariables() {
        return environmentVariables;
    }

    public void setEnvironmentVariables(Map<String, String> environmentVariables) {
        this.environmentVariables = environmentVariables == null ? new HashMap<>() : environmentVariables;
    }

    public String getOriginHost() {
        return originHost;
    }

    public void setOriginHost(String originHost) {
        this.originHost = originHost;
    }

    public String getOriginPort() {
        return originPort;
    }

    public void setOriginPort(String originPort) {
        this.originPort = originPort;
    }

    public Integer getHostChainSessionId() {
        return hostChainSessionId;
    }

    public void setHostChainSessionId(Integer hostChainSessionId) {
        this.hostChainSessionId = hostChainSessionId;
    }

    public BaseSession<?> getSession() {
        return session;
    }

    public void setSession(BaseSession<?> session) {
        this.session = session;
    }

    public ResultReceiver getInfoReceiver() {
        return infoReceiver;
    }

    public void setInfoReceiver(ResultReceiver infoReceiver) {
        this.infoReceiver = infoReceiver;
    }

    public ProxyOptions getProxyOptions() {
        return proxyOptions;
    }

    public void setProxyOptions(ProxyOptions proxyOptions) {
        this.proxyOptions = proxyOptions;
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public String getLastFailure() {
        return lastFailure;
    }

    /** The user name: the identity's, else the properties' own. */
    public String getUsername() {
        SshProperties properties = connection.getSafeSshProperties();
        Identity identity = properties.getIdentity();
        if (identity != null && identity.getUsername() != null && !identity.getUsername().isEmpty()) {
            return identity.getUsername();
        }
        return properties.getUser();
    }

    public String getPassword() {
        SshProperties properties = connection.getSafeSshProperties();
        Identity identity = properties.getIdentity();
        if (identity != null && identity.getPassword() != null && !identity.getPassword().isEmpty()) {
            return identity.getPassword();
        }
        return properties.getPassword();
    }

    public SshKeyDBModel getSshKey() {
        SshProperties properties = connection.getSafeSshProperties();
        if (properties.getSshKey() != null) return properties.getSshKey();
        Identity identity = properties.getIdentity();
        return identity == null ? null : identity.getSshKey();
    }

    /** Opens and authenticates an SSH connection to the host of these options. */
    public SshConnection openConnection(int timeoutSeconds) throws SshConnection.SshException {
        SshConnection sshConnection = new SshConnection(getHost(), getPort(), getUsername());
        sshConnection.setKeepAliveInterval(keepAliveInterval);
        if (promptHandler != null) {
            sshConnection.setPrompter(this::ask);
        }
        SshKeyDBModel key = getSshKey();
        sshConnection.connect(getPassword(), key == null ? null : key.getPrivateKey(),
                key == null ? null : key.getPassphrase(), this::verifyHostKey, timeoutSeconds);
        return sshConnection;
    }

    /**
     * The known-hosts check: a host seen before must show the same key; a new host's key is
     * accepted and saved to the known hosts (the list the user can view and delete from).
     */
    public boolean verifyHostKey(String host, int port, String keyType, String fingerprint) {
        String name = port == 22 ? host : "[" + host + "]:" + port;
        String hostName = originHost != null ? originHost : name;
        String publicKey = keyType + " " + fingerprint;
        KnownHostsDBAdapter adapter = AppComponent.getInstance().getKnownHostsDBAdapter();
        Object[] shown = {hostName, keyType, fingerprint};
        for (KnownHostsDBModel known : adapter.getAllItems()) {
            if (hostName.equals(known.getHost())) {
                if (publicKey.equals(known.getPublicKey())) return true;
                lastFailure = "The host key of " + hostName + " has changed: " + fingerprint;
                if (promptHandler == null || !"yes".equals(ask(PROMPT_CHANGED_HOST_KEY, shown))) return false;
                adapter.removeItemByLocalId(known.getIdInDatabase());
                KnownHostsSyncHelper.addKnownHostIfAbsent(new KnownHostsDBModel(hostName, publicKey));
                return true;
            }
        }
        if (promptHandler != null && !"yes".equals(ask(PROMPT_NEW_HOST_KEY, shown))) {
            lastFailure = "The host key of " + hostName + " was not accepted";
            return false;
        }
        KnownHostsSyncHelper.addKnownHostIfAbsent(new KnownHostsDBModel(hostName, publicKey));
        return true;
    }

    /**
     * Shows a prompt and waits (on the connecting thread) for its answer; null once the user
     * cancelled.
     */
    public String ask(String type, Object argument) {
        // One prompt at a time: the host key and the key's passphrase may be asked from two threads.
        synchronized (askLock) {
            PromptHandler handler = promptHandler;
            if (handler == null || cancelled) return null;
            CompletableFuture<String> answer = new CompletableFuture<>();
            pendingAnswer = answer;
            waiting.add(answer);
            mainHandler.post(() -> handler.onPrompt(this, type, argument));
            try {
                String value = answer.get();
                cancelled = value == null;
                return value;
            } catch (InterruptedException | ExecutionException e) {
                cancelled = true;
                return null;
            } finally {
                waiting.remove(answer);
            }
        }
    }

    /** The user's answer to the prompt being waited for (null cancels the connection). */
    public void answer(String value) {
        CompletableFuture<String> answer = pendingAnswer;
        if (answer != null) answer.complete(value);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void onSuccess() {
        mainHandler.post(() -> {
            if (promptHandler != null) promptHandler.onResult(this, true, null);
            ConnectListener listener = connectListener;
            if (listener != null) listener.onConnected();
        });
    }

    public void onFailed(String logs) {
        lastFailure = logs;
        mainHandler.post(() -> {
            if (promptHandler != null) promptHandler.onResult(this, false, logs);
        });
    }

    public void onPromptConnectionType() {
        prompt(PROMPT_CONNECTION_TYPE, null);
    }

    /** Asks for the missing user name (answered through onSetIdentity); false without a handler. */
    public boolean onPromptUsername() {
        if (promptHandler == null) return false;
        prompt(PROMPT_USERNAME, null);
        return true;
    }

    public void onPromptHostChain(ChainingHost chainingHost) {
        prompt(PROMPT_HOST_CHAIN, chainingHost);
    }

    public void onPromptStartupSnippetVariablesRestricted() {
        prompt(PROMPT_SNIPPET_VARIABLES, null);
    }

    public void onSignRequest(SignRequest request) {
        prompt(PROMPT_SIGN_REQUEST, request);
    }

    private void prompt(String type, Object argument) {
        mainHandler.post(() -> {
            if (promptHandler != null) {
                promptHandler.onPrompt(this, type, argument);
            } else if (resultListener != null) {
                resultListener.onCancel();
            }
        });
    }
}
