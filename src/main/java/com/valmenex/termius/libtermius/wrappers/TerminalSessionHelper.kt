/*
 * Starts, wires up and tears down interactive terminal sessions. It picks a session creator by
 * connection type (SSH shell, mosh through a server started over an exec session, local shell,
 * telnet or serial), builds a TerminalSession from it and routes the session's state callbacks
 * into the storage service, notifications, connection history and posted events.
 * createTerminalSession runs more than once for one attempt: each prompt raised through SshOptions
 * is answered in the result listener, which stores an updated ActiveConnection under the same id
 * and calls createTerminalSession again. Sessions live in the storage service's mTerminalSessions
 * keyed by id, and removeTerminalSession/deleteTerminalSession are the shared path that drops
 * them. setSessionsRaceLogger must run before any session connects or is deleted, because both
 * paths write to that logger.
 */
package com.valmenex.termius.libtermius.wrappers

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import colorschemes.ColorSchemes
import com.valmenex.terminal.sessions.common.base.BaseSession
import com.valmenex.terminal.transport.common.base.SessionTransport
import com.valmenex.terminal.transport.mosh.MoshClientSessionTransport
import com.valmenex.termius.libtermius.Keygen
import com.valmenex.termius.libtermius.ProxyOptions
import com.valmenex.termius.libtermius.PtyOptions
import com.valmenex.termius.libtermius.SignRequest
import com.valmenex.termius.libtermius.SshAgentPromptRequest
import com.valmenex.termius.libtermius.wrappers.arch.StartMoshExecCommand
import com.valmenex.termius.libtermius.wrappers.options.AgentOptions
import com.valmenex.termius.libtermius.wrappers.options.SshOptions
import com.valmenex.termius.libtermius.wrappers.options.TelnetOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.ConnectionFlowSettings
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel
import com.server.auditor.ssh.client.models.ActiveConnection
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.models.Identity
import com.server.auditor.ssh.client.models.SnippetItem
import com.server.auditor.ssh.client.models.connections.Connection
import com.server.auditor.ssh.client.models.properties.LocalProperties
import com.server.auditor.ssh.client.models.properties.SshProperties
import com.server.auditor.ssh.client.ssh.creators.common.base.SessionCreator
import app.history.ConnectionStatus
import app.history.ResultFlag
import connectiontypes.ConnectionType
import logging.CrashReporter
import historyloaders.KeyLoader
import terminal.TerminalConnectionHolder
import java.util.Locale
import localcreators.LocalTransportCreator
import logging.AppLogger
import transport.CustomMoshTransportCreator
import transport.MoshTransportCreator
import notifications.NotificationType
import icons.OsIconProvider
import presenters.HostEditorPresenter
import app.proxy.ProxyType
import diagnostics.RaceLogUtils
import app.data.HostRepository
import telvetor.SerialTransportCreator
import session.TerminalSessionCreator
import events.SessionConnectedEvent
import events.SessionDisconnectedEvent
import events.SessionStartedEvent
import types.SessionType as SessionKind
import app.util.SharedInstanceHolder
import app.snippets.interactors.SnippetScriptParser
import statelisteners.OnSessionStateChangedListener
import telnetcreators.TelnetTransportCreator
import callbacks.TerminalCallback
import com.valmenex.terminal.sessions.common.base.TerminalSession
import terminaltypes.SessionType
import terminaltypes.TransportType
import app.keyboard.TerminalSessionListener

/**
 * Acts as the presenter's view only so it can build HostEditorPresenter with itself. Both view
 * callbacks are empty, so chain lookups here use only the value that findChainingHost returns.
 */
class TerminalSessionHelper : SessionHelper<TerminalConnectionHolder>(), HostEditorPresenter.PresenterView {

    /**
     * Set only through setSessionsRaceLogger. It is read in the onConnect listener and in
     * deleteTerminalSession, and reading it before it is set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sessionsRaceLogger: StringBuilder

    /**
     * Looks up the host chain for a saved host before an SSH connect, in createTerminalSession.
     */
    private val chainsInteractor: HostEditorPresenter
    /**
     * Parses startup snippets, both to count their variables and to check canUseSnippet before a
     * snippet blocks or runs.
     */
    private val snippetVariablesInteractor: SnippetScriptParser
    /**
     * Used in the agent's onComplete to find the newest certificate stored for the connection's
     * SSH key.
     */
    private val certificateDBAdapter = AppComponent.getInstance().sshCertificateDBAdapter

    /**
     * Every dependency comes from the AppComponent singleton, so constructing this helper needs
     * AppComponent to be ready first.
     */
    init {
        val hostsDBAdapter = AppComponent.getInstance().hostDBAdapter
        val groupDBAdapter = AppComponent.getInstance().groupDBAdapter
        val localConfigDBAdapter = AppComponent.getInstance().localConfigDBAdapter
        val sshConfigDBAdapter = AppComponent.getInstance().sshConfigDBAdapter
        val sshConfigIdentityDBAdapter = AppComponent.getInstance().sshConfigIdentityDBAdapter
        val telnetConfigDBAdapter = AppComponent.getInstance().telnetConfigDBAdapter
        val telnetConfigIdentityDBAdapter = AppComponent.getInstance().telnetConfigIdentityDBAdapter
        val identityDBAdapter = AppComponent.getInstance().identityDBAdapter
        val sshKeyDBAdapter = AppComponent.getInstance().sshKeyDBAdapter
        val proxyDBAdapter = AppComponent.getInstance().proxyDBAdapter
        val snippetDBAdapter = AppComponent.getInstance().snippetDBAdapter
        val sharedSshConfigIdentityDBAdapter = AppComponent.getInstance().sharedSshConfigIdentityDBAdapter
        val sharedTelnetConfigIdentityDBAdapter = AppComponent.getInstance().sharedTelnetConfigIdentityDBAdapter
        // The repository is built here only to be handed to the presenter below; nothing else in
        // this class keeps it.
        val hostRepository = HostRepository(
            hostsDBAdapter, groupDBAdapter, localConfigDBAdapter, sshConfigDBAdapter, sshConfigIdentityDBAdapter,
            telnetConfigDBAdapter, telnetConfigIdentityDBAdapter, identityDBAdapter, sshKeyDBAdapter,
            proxyDBAdapter, snippetDBAdapter, sharedSshConfigIdentityDBAdapter, sharedTelnetConfigIdentityDBAdapter
        )
        val hostDBAdapter = AppComponent.getInstance().groupDBAdapter
        val chainingHostDBAdapter = AppComponent.getInstance().chainHostsDBAdapter
        // Passes this as the presenter's view, which is why the class implements PresenterView.
        chainsInteractor = HostEditorPresenter(hostRepository, hostDBAdapter, chainingHostDBAdapter, this)
        snippetVariablesInteractor = SnippetScriptParser(TermiusStorage.getInstance())
    }

    override fun onChainFound(chainingHost: ChainingHost) {}

    override fun onChainDidNotSet() {}

    /**
     * Returns true when the parsed script has at least one variable: a script with 2 variables
     * gives true and one with 0 gives false. A true result blocks or skips the snippet elsewhere.
     */
    private fun checkIsStartupSnippetHasVariables(startupSnippet: SnippetItem): Boolean {
        val commands = snippetVariablesInteractor.parseScript(startupSnippet.scriptStructure)
        val variablesCount = snippetVariablesInteractor.countVariables(commands)
        return variablesCount > 0
    }

    /**
     * Entry point for one session id. It either stops after raising a prompt through options, in
     * which case the listener below calls this method again once the user answers, or returns
     * after a mosh handoff, or hands a creator to createSshShellTerminalSession. The id is the key
     * under which the active connection and the session are stored.
     */
    fun createTerminalSession(
        connection: Connection,
        parameters: TerminalCallback,
        id: Int,
        onSessionCreatedListener: TerminalSessionListener,
        isOnlySnippet: Boolean
    ) {
        // Every handler that continues does the same two steps: it stores the new connection under
        // id and then calls createTerminalSession again. When the storage service is gone, each
        // handler except onRetry falls back to onCancel.
        val libTermiusResultListener = object : SshOptions.LibTermiusResultListener {
            override fun onSetIdentity(identity: Identity) {
                val storageService = SessionManager.getInstance().mSessionStorageService
                if (storageService != null) {
                    // Builds a connection that carries the chosen identity, then wraps it in an
                    // ActiveConnection unless it already is one.
                    val clonedConnection = getClonedConnection(identity, connection)
                    val activeConnection = if (clonedConnection is ActiveConnection) {
                        clonedConnection
                    } else {
                        ActiveConnection(clonedConnection)
                    }
                    // The connection is stored before the recursive call, so storage already holds
                    // the updated connection that the new attempt works with.
                    storageService.updateActiveConnection(id, activeConnection)
                    createTerminalSession(
                        activeConnection,
                        parameters,
                        id,
                        onSessionCreatedListener,
                        isOnlySnippet
                    )
                } else {
                    onCancel()
                }
            }

            // The passphrase goes on the SSH key of the new ActiveConnection. A connection with no
            // key has nothing to unlock, so the attempt is canceled.
            override fun onSetPassphrase(passphrase: String) {
                val storageService = SessionManager.getInstance().mSessionStorageService
                if (storageService != null) {
                    val activeConnection = ActiveConnection(connection.cloneConnection())
                    val sshKeyDBModel = activeConnection.safeSshProperties.sshKey
                    if (sshKeyDBModel != null) {
                        sshKeyDBModel.setPassphrase(passphrase)
                        storageService.updateActiveConnection(id, activeConnection)
                        createTerminalSession(
                            activeConnection,
                            parameters,
                            id,
                            onSessionCreatedListener,
                            isOnlySnippet
                        )
                    } else {
                        onCancel()
                    }
                } else {
                    onCancel()
                }
            }

            // Unlike the other handlers, this wraps the original connection without
            // cloneConnection. updateConnectionByType then sets the chosen type, port and TLS flag
            // before the retry, so the type check below no longer lands on none or both.
            override fun onConnectionTypeSelected(
                connectionType: ConnectionType,
                port: Int,
                useTls: Boolean
            ) {
                val storageService = SessionManager.getInstance().mSessionStorageService
                if (storageService != null) {
                    val activeConnection = ActiveConnection(connection)
                    updateConnectionByType(
                        activeConnection,
                        connectionType,
                        port,
                        useTls
                    )
                    storageService.updateActiveConnection(id, activeConnection)
                    createTerminalSession(
                        activeConnection,
                        parameters,
                        id,
                        onSessionCreatedListener,
                        isOnlySnippet
                    )
                } else {
                    onCancel()
                }
            }

            // Cancelling marks the stored connection canceled, reports failure with code 0,
            // disconnects the id and posts ResultFlag. The local connection shadows the outer
            // parameter and is looked up by id.
            override fun onCancel() {
                val connection: ActiveConnection? =
                    SessionManager.getInstance().getActiveConnection(id)
                connection?.setConnectionStatus(ConnectionStatus.canceled)
                onSessionCreatedListener.onSessionConnectFailed(0)
                disconnectTerminalSession(id)
                SharedInstanceHolder.getInstance().post(ResultFlag())
            }

            // Called after the startup snippet variables change. It needs the connection to be an
            // ActiveConnection, or the cast throws ClassCastException. It stores the same object
            // and tries again.
            override fun onStartupSnippetVariablesChanged() {
                val storageService = SessionManager.getInstance().mSessionStorageService
                if (storageService != null) {
                    storageService.updateActiveConnection(id, connection as ActiveConnection)
                    createTerminalSession(
                        connection,
                        parameters,
                        id,
                        onSessionCreatedListener,
                        isOnlySnippet
                    )
                } else {
                    onCancel()
                }
            }

            override fun onChainConnected(chainSessionId: Int?, localPort: Int) {
                val storageService = SessionManager.getInstance().mSessionStorageService
                if (storageService != null) {
                    val activeConnection = ActiveConnection(connection.cloneConnection())
                    activeConnection.safeSshProperties.hostChainSessionId = chainSessionId
                    activeConnection.host = (localHostAddress)
                    activeConnection.safeSshProperties.port = localPort
                    activeConnection.setMetaHostAddress(connection.host)
                    activeConnection.setMetaPort(connection.safeSshProperties.port.toString())
                    storageService.updateActiveConnection(id, activeConnection)
                    createTerminalSession(
                        activeConnection,
                        parameters,
                        id,
                        onSessionCreatedListener,
                        isOnlySnippet
                    )
                } else {
                    onCancel()
                }
            }

            // Asks SessionManager which id to use, passing the retry id, and starts over with the
            // original connection under that id. Nothing is written to storage first.
            override fun onRetry(retrySessionID: Int?) {
                val alocatedSessionId = SessionManager.getInstance()
                    .allocateNextTerminalSessionId(retrySessionID, connection)
                createTerminalSession(
                    connection,
                    parameters,
                    alocatedSessionId,
                    onSessionCreatedListener,
                    isOnlySnippet
                )
            }
        }

        // Without a storage service nothing starts and no listener callback fires; the caller gets
        // no result at all.
        val sessionStorageService = SessionManager.getInstance().mSessionStorageService ?: return

        // Every prompt raised through options below ends in one of the listener's handlers above.
        val options = SshOptions(connection, libTermiusResultListener, id, true)
        options.keepAliveInterval = parameters.keepAliveInterval
        options.setKeepAliveWantReply(parameters.keepAliveWantReply)

        // Outside pro mode, agent forwarding and the proxy are cleared on the connection's SSH
        // properties before any branch reads them. The SSH branch therefore sees no proxy, and
        // setProxy receives null.
        val isStorageMode = TermiusStorage.getInstance().isProMode()

        if (!isStorageMode) {
            connection.safeSshProperties.setUseAgentForwarding(false)
            connection.safeSshProperties.setProxy(null)
        }

        // Assigned in every branch that does not return, so it is always set by the time the
        // creator reaches createSshShellTerminalSession.
        val creator: SessionCreator<SessionTransport>
        when (connection.type) {
            // A connection with no single type cannot pick a transport, so the user is asked. The
            // answer comes back through onConnectionTypeSelected.
            null, ConnectionType.none, ConnectionType.both_ssh_telnet -> {
                options.onPromptConnectionType()
                return
            }

            ConnectionType.ssh -> {
                val canConnect = validateAddress(connection, options)
                val sshProperties = connection.safeSshProperties

                var canProceed = canConnect
                // The chain prompt needs pro mode, a connection that is not already running
                // through a chain (hostChainSessionId is null) and a saved host id. A chain with
                // at least one host prompts the user and stops this pass.
                if (canProceed && TermiusStorage.getInstance().isProMode() &&
                    sshProperties.hostChainSessionId == null && connection.hostId != null) {
                    val hostFull = chainsInteractor
                        .findChainingHost(connection.hostId.toLong(), false)
                    if (hostFull != null && hostFull.hostList.isNotEmpty()) {
                        options.onPromptHostChain(hostFull)
                        canProceed = false
                    }
                }

                // Because of short-circuiting, validateLibTermiusConnection runs only when the
                // address was valid and no chain prompt was raised. A false result from either
                // ends the attempt here.
                if (!canProceed || !validateLibTermiusConnection(connection, options)) {
                    return
                }

                val proxyModel = connection.safeSshProperties.proxy
                if (proxyModel != null) {
                    val proxyOptions = ProxyOptions()
                    proxyOptions.host = proxyModel.host
                    proxyOptions.port = proxyModel.port

                    val identity = proxyModel.identity
                    if (identity != null) {
                        proxyOptions.username = identity.username
                        proxyOptions.password = identity.password
                    }

                    // Maps the proxy type to the integer that setType takes: http or null gives 1,
                    // socks4 gives 2 and socks gives 3. Because this when is an expression over an
                    // enum, adding a ProxyType constant fails to compile until it is mapped here.
                    val proxyType = when (proxyModel.type) {
                        ProxyType.http, null -> 1
                        ProxyType.socks -> 3
                        ProxyType.socks4 -> 2
                    }
                    proxyOptions.setType(proxyType)
                    options.setProxyOptions(proxyOptions)
                }

                // Mosh hands off to execStartMoshServer before the shell creator is built, the
                // second chain check runs and the startup snippet check runs. None of those apply
                // to mosh connections.
                if (sshProperties.isUseMosh) {
                    execStartMoshServer(connection, parameters, id, onSessionCreatedListener, options)
                    return
                }

                // Configures the shell transport from the terminal parameters: environment
                // variables, OS and history detection flags, and the pty emulation type and size.
                val shellCreator = ShellTransportCreator(options)
                shellCreator.setEnvVariables(getEnvVariablesMap(sshProperties))
                shellCreator.setCanGetOsType(parameters.canGetOsType)
                shellCreator.setCanParseHistory(parameters.canParseHistory)
                shellCreator.setPtyOptions(
                    PtyOptions(
                        parameters.emulationType,
                        parameters.columnCount,
                        parameters.rowCount
                    )
                )

                // Setup ssh agent only when we have storage mode enabled
                if (TermiusStorage.getInstance().isProMode()) {
                    // In pro mode the environment map is set on options as well as on the shell
                    // creator.
                    options.environmentVariables = getEnvVariablesMap(sshProperties)

                    // A null forwarding flag counts as off.
                    val useAgentForwarding = sshProperties.isUseAgentForwarding ?: false
                    val sshAgentStorage = sessionStorageService.sshAgentStorage
                    // Sign requests go to options, agent prompts are accepted without asking, and
                    // after a successful run the connection's key is added to the session agent
                    // storage.
                    val agentOptions = object : AgentOptions(
                        useAgentForwarding,
                        sshAgentStorage
                    ) {
                        override fun onSignRequest(request: SignRequest) {
                            options.onSignRequest(request)
                        }

                        override fun onPrompt(request: SshAgentPromptRequest) {
                            request.accept()
                        }

                        override fun onComplete(success: Boolean) {
                            if (success) {
                                connection.safeSshProperties.sshKey?.let { sshKey ->
                                    val loadBySshKey = !sshKey.privateKey.isNullOrEmpty() &&
                                            (!Keygen.checkPrivateKeyEncrypted(sshKey.privateKey) ||
                                                    Keygen.checkPrivateKeyEncryptedWithPassword(sshKey.privateKey, sshKey.passphrase))
                                    // A key is loaded with its private part only when that part is
                                    // present and either unencrypted or decrypted by the stored
                                    // passphrase. For example, an encrypted key with a wrong
                                    // passphrase falls through to the public-key-only branch,
                                    // which also needs a biometricAlias.
                                    if (loadBySshKey) {
                                        // Picks the certificate with the largest updatedAtTime.
                                        // When there is none, or its text is empty, the key's own
                                        // public key is used instead.
                                        val latestCertificate = certificateDBAdapter.getCertificatesBySshKeyId(sshKey.idInDatabase)
                                            .maxByOrNull { it.updatedAtTime }
                                        val publicCert = latestCertificate?.certificate
                                        // A PuTTY-format key is converted first, and the converted
                                        // private key is added with a null passphrase.
                                        if (Keygen.checkPrivateKeyIsPuttyKey(sshKey.privateKey)) {
                                            val generatedKey = Keygen.generateSshKeyFromPuttyKey(
                                                sshKey.privateKey,
                                                sshKey.passphrase,
                                                false
                                            )
                                            val publicKey = publicCert?.takeUnless { it.isEmpty() }
                                                ?: generatedKey.publicKey
                                            sessionStorageService.sshAgentStorage.addKey(
                                                publicKey,
                                                generatedKey.privateKey,
                                                null
                                            )
                                        } else {
                                            // Other private keys are added as stored, together
                                            // with their passphrase.
                                            val publicKey = publicCert?.takeUnless { it.isEmpty() }
                                                ?: sshKey.publicKey
                                            sessionStorageService.sshAgentStorage.addKey(
                                                publicKey,
                                                sshKey.privateKey,
                                                sshKey.passphrase
                                            )
                                        }
                                    } else if (!sshKey.publicKey.isNullOrEmpty() && sshKey.biometricAlias != null) {
                                        // Covers a key that has a public part and a biometricAlias
                                        // but cannot be loaded with its private part. Only the
                                        // public key is added, with no private key and no
                                        // passphrase.
                                        sessionStorageService.sshAgentStorage.addKey(
                                            sshKey.publicKey,
                                            null,
                                            null
                                        )
                                    }
                                }
                            }
                        }
                    }
                    shellCreator.setAgentOptions(agentOptions)
                }

                // Outside pro mode this is null, because the proxy was cleared above.
                shellCreator.setProxy(sshProperties.proxy)

                // Same chain condition as the check before validation. A non-empty chain at this
                // point prompts the user and stops without building a creator.
                if (TermiusStorage.getInstance().isProMode() &&
                    sshProperties.hostChainSessionId == null && connection.hostId != null) {
                    val hostFull = chainsInteractor
                        .findChainingHost(connection.hostId.toLong(), false)
                    if (hostFull == null || hostFull.hostList.isEmpty()) {
                        // skip hostchain
                    } else {
                        options.onPromptHostChain(hostFull)
                        return
                    }
                }

                // isOnlySnippet skips this gate. Otherwise a startup snippet that canUseSnippet
                // accepts and that has variables raises the restricted prompt, and the answer
                // returns through onStartupSnippetVariablesChanged.
                if (!isOnlySnippet) {
                    val startupSnippet = sshProperties.startupSnippet
                    if (startupSnippet != null && snippetVariablesInteractor.canUseSnippet(startupSnippet) &&
                        checkIsStartupSnippetHasVariables(startupSnippet)) {
                        options.onPromptStartupSnippetVariablesRestricted()
                        return
                    }
                }

                creator = shellCreator
            }

            ConnectionType.local -> {
                // A connection without local properties runs /system/bin/sh.
                val localProperties = connection.localProperties
                    ?: LocalProperties("/system/bin/sh")

                val startupSnippet = localProperties.startupSnippet
                // For local connections the variable gate applies only outside pro mode, the
                // opposite of the SSH gate. In pro mode such a snippet does not block, and
                // onConnect then skips running it because it has variables.
                if (startupSnippet != null && !TermiusStorage.getInstance().isProMode() &&
                    checkIsStartupSnippetHasVariables(startupSnippet)) {
                    options.onPromptStartupSnippetVariablesRestricted()
                    return
                }

                creator = LocalTransportCreator(localProperties.localPath)
            }

            ConnectionType.telnet -> {
                val properties = connection.safeTelnetProperties

                // An empty username or password becomes null, so TelnetOptions gets either a real
                // value or null.
                val identity = properties.identity
                var login: String? = null
                if (identity != null && !TextUtils.isEmpty(identity.username)) {
                    login = identity.username
                }

                var password: String? = null
                if (identity != null && !TextUtils.isEmpty(identity.password)) {
                    password = identity.password
                }

                // The port falls back to 23, and the emulation type is lowercased with the default
                // locale.
                val telnetOptions = TelnetOptions(
                    login,
                    password,
                    connection.host,
                    properties.port ?: 23,
                    parameters.emulationType.lowercase(Locale.getDefault())
                )
                creator = TelnetTransportCreator(telnetOptions)
            }

            ConnectionType.serial -> {
                // A serial connection without serial properties throws IllegalArgumentException
                // out of this method to the caller.
                creator = SerialTransportCreator(
                    connection.serialProperties ?: throw IllegalArgumentException()
                )
            }
        }

        // All branches that did not return share this creation path, so local, telnet and serial
        // use it as well as SSH.
        createSshShellTerminalSession(
            creator,
            id,
            parameters,
            connection,
            options,
            onSessionCreatedListener
        )
    }

    /**
     * Runs the mosh server command through an exec session on the SSH connection and parses its
     * output. On a valid reply it builds the real session on the main thread with a mosh
     * transport. In the meantime an empty placeholder session is created under the same id.
     */
    private fun execStartMoshServer(
        connection: Connection,
        parameters: TerminalCallback,
        id: Int,
        onSessionCreatedListener: TerminalSessionListener,
        options: SshOptions
    ) {
        // An empty or null moshServerCommand falls back to MOSH_SERVER_COMMAND_DEFAULT.
        val command = if (!TextUtils.isEmpty(connection.safeSshProperties.moshServerCommand)) {
            connection.safeSshProperties.moshServerCommand
        } else {
            MOSH_SERVER_COMMAND_DEFAULT
        }

        // The first callback returns true only when a mosh session was scheduled; every other
        // output takes the failure path at its end.
        val startMoshExecCommand = StartMoshExecCommand(command, true, onResult@{ stdout ->
            var isExecuted = false
            if (!TextUtils.isEmpty(stdout)) {
                // Trims characters at or below space and splits on whitespace. For example, "MOSH
                // CONNECT 60001 " followed by a 22-character key gives 4 tokens: port "60001" and
                // the key. Lowercase "mosh" or a fifth token fails the checks below.
                val stdoutSplit = stdout.trim { it <= ' ' }.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (stdoutSplit.size == COMMAND_MOSH_SPLIT_SIZE
                    && stdoutSplit[COMMAND_MOSH_POSITION] == MOSH_COMMAND
                    && stdoutSplit[COMMAND_CONNECT_POSITION] == CONNECT_COMMAND) {
                    val port = stdoutSplit[COMMAND_PORT_POSITION]
                    val key = stdoutSplit[COMMAND_KEY_POSITION]
                    AppLogger.debug("---Sam: Mosh port: $port")
                    // The port must be all digits and the key exactly COMMAND_KEY_LENGTH (22)
                    // characters long.
                    if (TextUtils.isDigitsOnly(port)
                        && key.length == COMMAND_KEY_LENGTH
                    ) {
                        // Posted to the main looper, so createMoshTerminalSession runs on the main
                        // thread instead of the thread that delivers the exec result.
                        Handler(Looper.getMainLooper()).post {
                            createMoshTerminalSession(
                                CustomMoshTransportCreator(connection.host, port, key),
                                id,
                                parameters,
                                connection,
                                options,
                                onSessionCreatedListener
                            )
                        }
                        isExecuted = true
                        return@onResult isExecuted
                    }
                }
            }

            // Show output if invalid format of mosh-server output stream
            val rawMoshErrorLogs = getMoshCommandErrorLog(id)
            // Output in any other shape removes the session without the notification count update
            // and reports the collected mosh error log.
            removeTerminalSession(id, false)
            options.onFailed(rawMoshErrorLogs)
            isExecuted
        }, { execState, _, _ ->
            if (execState == 2) {
                val rawMoshErrorLogs = getMoshCommandErrorLog(id)
                removeTerminalSession(id, false)
                options.onFailed(rawMoshErrorLogs)
            }
        })

        //Create empty draw session
        val emptyCreator = MoshTransportCreator()
        // Creates a placeholder session backed by an empty MoshTransportCreator under this id,
        // using the same size, colour scheme and scrollback settings as the real session.
        val terminalSessionCreator = TerminalSessionCreator(
            id.toLong(),
            SessionManager.getInstance().mSessionStorageService,
            parameters.columnCount,
            parameters.rowCount,
            parameters.viewWidth,
            parameters.viewHeight,
            ColorSchemes.getColorScheme(parameters.colorSchemeId),
            emptyCreator
        )

        val sessionType = parameters.emulationType
        terminalSessionCreator.setSessionType(SessionType.fromString(sessionType.lowercase(Locale.getDefault())))
        terminalSessionCreator.scrollbackSize = parameters.scrollbackSize
        try {
            // Errors from the placeholder are swallowed so the exec session below still starts.
            terminalSessionCreator.create()
        } catch (ignored: Exception) {
        }

        // The exec listener forwards only connect failures to the caller; connected and
        // disconnected are just logged. The caller's real session callbacks come from
        // connectLibTermiusTerminalSession once the mosh session exists.
        SessionManager.getInstance().execSessionHelper
            .createExecSession(connection, startMoshExecCommand, id, object : TerminalSessionListener {
                override fun onSessionConnectFailed(sessionId: Int) {
                    AppLogger.debug("Void onSessionConnectFailed ${sessionId}")
                    onSessionCreatedListener.onSessionConnectFailed(sessionId)
                }

                override fun onSessionConnected(session: BaseSession<*>?) {
                    AppLogger.debug("Void onSessionConnected ${session}")
                }

                override fun onSessionDisconnected(session: BaseSession<*>?) {
                    AppLogger.debug("Void onSessionDisconnected")
                }
            }, parameters)
    }

    /**
     * Builds the session for the parsed mosh reply. Unlike the shell path, it logs the error, does
     * not set the host chain logger and does not store the session on options.
     */
    private fun createMoshTerminalSession(
        creator: SessionCreator<SessionTransport>,
        id: Int,
        parameters: TerminalCallback,
        connection: Connection,
        options: SshOptions,
        onSessionCreatedListener: TerminalSessionListener
    ) {
        val terminalSessionCreator = TerminalSessionCreator(
            id.toLong(),
            SessionManager.getInstance().mSessionStorageService,
            parameters.columnCount,
            parameters.rowCount,
            parameters.viewWidth,
            parameters.viewHeight,
            ColorSchemes.getColorScheme(parameters.colorSchemeId),
            creator
        )

        // An empty or null charset becomes "UTF-8".
        val charset = if (TextUtils.isEmpty(connection.charset)) {
            "UTF-8"
        } else {
            connection.charset
        }

        terminalSessionCreator.setTitle(charset)

        val sessionType = parameters.emulationType
        terminalSessionCreator.setSessionType(SessionType.fromString(sessionType.lowercase(Locale.getDefault())))
        terminalSessionCreator.scrollbackSize = parameters.scrollbackSize
        terminalSessionCreator.setPersist(true)

        // On a creation failure only SSH connections report through options.onFailed, while the
        // listener always gets code 0 and the exception goes to CrashReporter. A null session
        // skips the connect step.
        var session: TerminalSession<*>? = null
        try {
            session = terminalSessionCreator.create()
        } catch (e: Exception) {
            AppLogger.error(e)
            if (connection.type == ConnectionType.ssh) {
                options.onFailed(TermiusApplication.getInstance().getString(R.string.failed_on_create_terminal_session))
            }
            onSessionCreatedListener.onSessionConnectFailed(0)
            CrashReporter.report(e)
        }

        if (session != null) {
            connectLibTermiusTerminalSession(parameters, id, onSessionCreatedListener, options, session)
        }
    }

    /**
     * Despite the name, this is the creation path for every non-mosh type: SSH, local, telnet and
     * serial.
     */
    private fun createSshShellTerminalSession(
        creator: SessionCreator<SessionTransport>,
        id: Int,
        parameters: TerminalCallback,
        connection: Connection,
        options: SshOptions,
        onSessionCreatedListener: TerminalSessionListener
    ) {
        val terminalSessionCreator = TerminalSessionCreator(
            id.toLong(),
            SessionManager.getInstance().mSessionStorageService,
            parameters.columnCount,
            parameters.rowCount,
            parameters.viewWidth,
            parameters.viewHeight,
            ColorSchemes.getColorScheme(parameters.colorSchemeId),
            creator
        )

        val charset = if (TextUtils.isEmpty(connection.charset)) {
            "UTF-8"
        } else {
            connection.charset
        }

        terminalSessionCreator.setTitle(charset)

        val sessionType = parameters.emulationType
        terminalSessionCreator.setSessionType(SessionType.fromString(sessionType.lowercase(Locale.getDefault())))
        terminalSessionCreator.scrollbackSize = parameters.scrollbackSize
        terminalSessionCreator.setPersist(true)

        var session: TerminalSession<*>? = null
        try {
            session = terminalSessionCreator.create()
        } catch (e: Exception) {
            if (connection.type == ConnectionType.ssh) {
                options.onFailed(TermiusApplication.getInstance().getString(R.string.failed_on_create_terminal_session))
            }
            onSessionCreatedListener.onSessionConnectFailed(0)
            CrashReporter.report(e)
        }

        if (session != null) {
            // maybeSetHostChainLogger runs before connect, on every session that was created.
            maybeSetHostChainLogger(connection, session)
            // The first session stored on options stays, so a later pass that reuses the same
            // options does not overwrite it.
            if (options.getSession() == null) {
                // Do not replace value if last value was set
                options.setSession(session)
            }
            connectLibTermiusTerminalSession(
                parameters,
                id,
                onSessionCreatedListener,
                options,
                session
            )
        }
    }

    /**
     * Posts a LastConnectionDbModel for the connection to sync data and tells storage that the
     * history changed. It is called both after a successful connect and after a failure.
     */
    private fun createHistoryRecord(activeConnection: ActiveConnection) {
        AppComponent.getInstance().syncData.postItem(LastConnectionDbModel(activeConnection))
        TermiusStorage.getInstance().onConnectionHistoryUpdated()
    }

    /**
     * Parses the JSON environment string into a map; for example {"LANG":"C"} gives LANG mapped to
     * C. A null or empty string gives an empty map, and malformed JSON is reported to
     * CrashReporter before an empty map is returned.
     */
    private fun getEnvVariablesMap(properties: SshProperties): Map<String, String> {
        val type = object : TypeToken<Map<String?, String?>?>() {}.type
        val environmentVariables = properties.environmentVariables

        try {
            val envMap = Gson().fromJson<Map<String, String>>(environmentVariables, type)
            if (envMap != null) {
                return envMap
            }
        } catch (t: Throwable) {
            CrashReporter.report(t)
        }

        return hashMapOf()
    }

    /**
     * Starts a full sync only for a shared host while sync is enabled. A missing host id or host
     * row does nothing.
     */
    private fun syncIfHostShared(activeConnection: ActiveConnection) {
        val hostId = activeConnection.hostId ?: return
        (AppComponent.getInstance().hostDBAdapter.getItemByLocalId(hostId.toLong()) as HostDBModel?)?.let { host ->
            if (host.isShared && TermiusStorage.getInstance().isSyncEnabled()) {
                AppComponent.getInstance().historySender.startFullSync()
            }
        }
    }

    /**
     * Unlike disconnectTerminalSession, this removes the entry right after disconnect, whether
     * disconnect succeeds or throws, so the caller can move on to the next id. Exec sessions are
     * checked before terminal sessions.
     */
    private fun forceDisconnectTerminalSession(sessionID: Int) {
        val storageService = SessionManager.getInstance().mSessionStorageService ?: return
        val execSession = storageService.execSessions.get(sessionID) as ExecSession?
        if (execSession != null) {
            try {
                execSession.disconnect()
                removeTerminalSession(sessionID, true)
            } catch (e: Exception) {
                AppLogger.error(e)
                removeTerminalSession(sessionID, true)
            }
            return
        }

        // An id with neither an exec session nor a terminal holder is ignored.
        val activeConnection = storageService.mTerminalSessions.get(sessionID) ?: return
        val terminalSession = activeConnection.session
        val connection = activeConnection.activeConnection

        // When there is no session or a disconnect has already started, it cleans up directly: it
        // posts ResultFlag, hides the notification, starts history sending, deletes the entry and
        // posts the disconnected event.
        if (terminalSession != null && !terminalSession.isDisconnectStarted()) {
            try {
                terminalSession.disconnect()
                removeTerminalSession(sessionID, true)
            } catch (e: Exception) {
                AppLogger.error(e)
                removeTerminalSession(sessionID, true)
            }
        } else {
            if (connection != null) {
                SharedInstanceHolder.getInstance().post(ResultFlag())
                storageService.mNotificationHelper?.hideNotification(connection, sessionID)
                AppComponent.getInstance().historySender.startHistorySend()
            }

            terminalSession?.disconnect()
            deleteTerminalSession(sessionID, true)
            SharedInstanceHolder.getInstance().post(SessionDisconnectedEvent(SessionKind.Terminal, sessionID))
        }
    }

    /**
     * Applies the emulator settings, installs the state listener and then calls session.connect(),
     * so the listener is in place before the connection starts.
     */
    private fun connectLibTermiusTerminalSession(
        parameters: TerminalCallback,
        id: Int,
        onSessionCreatedListener: TerminalSessionListener,
        options: SshOptions,
        session: TerminalSession<*>
    ) {
        session.emulator.applySettings(parameters.emulatorSettings)

        session.setOnSessionStateChangedListener(object : OnSessionStateChangedListener {
            // A missing active connection means the id was already removed, so nothing happens.
            // Otherwise the status becomes success right away, and the remaining work waits for
            // the options connect listener.
            override fun onConnect() {
                val activeConnection = SessionManager.getInstance().getActiveConnection(id)
                if (activeConnection == null) {
                    return
                }

                activeConnection.connectionStatus = ConnectionStatus.success

                // The listener clears itself on its first run, so it fires once. If the id has no
                // terminal session by then, it only logs the race.
                options.setConnectListener {
                    options.setConnectListener(null)
                    val terminalSession = SessionManager.getInstance().getTerminalSession(id)

                    if (terminalSession != null) {
                        RaceLogUtils.append(
                            sessionsRaceLogger,
                            TAG,
                            String.format(
                                "onConnect session id %d",
                                id
                            )
                        )

                        // Sets the notification icon: a saved host's row supplies the OS model
                        // type, and a local connection gets the android icon. A disconnected
                        // session, or a remote connection without a host row, gets no notification
                        // here.
                        if (activeConnection.hostId != null) {
                            val hostDBModel =
                                AppComponent.getInstance().hostDBAdapter.getItemByLocalId(
                                    activeConnection.hostId.toLong()
                                ) as HostDBModel?

                            if (session.isConnected && hostDBModel != null) {
                                SessionManager.getInstance().mSessionStorageService?.mNotificationHelper?.showNotification(
                                    activeConnection,
                                    id,
                                    hostDBModel.osModelType
                                )
                            } else if (session.isConnected && activeConnection.type == ConnectionType.local) {
                                SessionManager.getInstance().mSessionStorageService?.mNotificationHelper?.showNotification(
                                    activeConnection,
                                    id,
                                    OsIconProvider.HostChainOption.android
                                )
                            }
                        } else if (session.isConnected && activeConnection.type == ConnectionType.local) {
                            SessionManager.getInstance().mSessionStorageService?.mNotificationHelper?.showNotification(
                                activeConnection,
                                id,
                                OsIconProvider.HostChainOption.android
                            )
                        }

                        // The caller is told first, then SessionStartedEvent and
                        // SessionConnectedEvent are posted for the session under this id.
                        onSessionCreatedListener.onSessionConnected(session)
                        RaceLogUtils.append(sessionsRaceLogger, TAG, String.format("after start session id %d", id))
                        SharedInstanceHolder.getInstance().post(SessionStartedEvent())
                        SharedInstanceHolder.getInstance().post(
                            SessionConnectedEvent(
                                SessionKind.Terminal,
                                activeConnection,
                                session,
                                id
                            )
                        )
                    } else {
                        AppLogger.info("DisconnectRace useless onConnect call")
                    }
                }

                // SSH, local and telnet get success, a history record and a sync check; serial
                // gets only success. Other types get none of these.
                if (activeConnection.type == ConnectionType.ssh ||
                    activeConnection.type == ConnectionType.local ||
                    activeConnection.type == ConnectionType.telnet) {
                    options.onSuccess()
                    createHistoryRecord(activeConnection)
                    syncIfHostShared(activeConnection)
                } else if (activeConnection.type == ConnectionType.serial) {
                    options.onSuccess()
                }

                // The shell is up: the startup snippet the options carry runs in it when it has no variables
                // (nothing fills them at startup).
                when (activeConnection.type) {
                    ConnectionType.ssh -> options.connection.safeSshProperties.startupSnippet
                    ConnectionType.local -> options.connection.localProperties?.startupSnippet
                    else -> null
                }?.takeUnless { checkIsStartupSnippetHasVariables(it) }?.let { session.write(it.script + "\r") }
            }

            // SSH, local and telnet get the full formatted connection log through options. Every
            // stored connection is marked failed, keeps the last log entry as its error message
            // and gets a history record. The entry is always removed, and the caller gets
            // errorCode.
            override fun onFailed(state: Int, errorCode: Int, errorMessage: String) {
                val activeConnection = SessionManager.getInstance().getActiveConnection(id)
                activeConnection?.let { connection ->
                    if (connection.type == ConnectionType.ssh ||
                        connection.type == ConnectionType.local ||
                        connection.type == ConnectionType.telnet) {
                        options.onFailed(
                            LoggingUtils.Formatting.formatEntries(session.connectionLogger.logs)
                        )
                    }

                    connection.setConnectionStatus(ConnectionStatus.failed)
                    connection.setErrorMessage(
                        LoggingUtils.Formatting.formatEntry(session.connectionLogger.getLastEntry())
                    )
                    createHistoryRecord(connection)
                }
                removeTerminalSession(id, true)
                onSessionCreatedListener.onSessionConnectFailed(errorCode)
            }

            // The caller is told before removal. If this session's id equals the chain session id
            // it carries, the host chain is closed. A connection still connecting reports
            // "Canceled by user".
            override fun onDisconnect() {
                onSessionCreatedListener.onSessionDisconnected(session)
                val activeConnection = SessionManager.getInstance().getActiveConnection(id)
                removeTerminalSession(id, true)
                activeConnection ?: return
                val chainedSessionId =
                    activeConnection.safeSshProperties.hostChainSessionId
                if (chainedSessionId != null && chainedSessionId.toInt() == id) {
                    val instance = SessionManager.getInstance()
                    instance.closeHostChainSession(chainedSessionId)
                }
                if (activeConnection.getConnectionStatus() == ConnectionStatus.connecting) {
                    options.onFailed("Canceled by user")
                }
            }

            // Pause and resume toggle the session flag and post the mosh pause or resume event for
            // every transport type.
            override fun onPause() {
                session.setPaused(true)
                SharedInstanceHolder.getInstance().post(MoshClientSessionTransport.OnPauseResumeMoshEvent())
            }

            override fun onResume() {
                session.setPaused(false)
                SharedInstanceHolder.getInstance().post(MoshClientSessionTransport.OnPauseResumeMoshEvent())
            }

            // Mosh connections are skipped. Telnet and mosh transports stop after the OS model
            // type is set. A connected session shows a notification with the detected OS icon and
            // marks its metadata handled.
            override fun onMetadataUpdate() {
                val activeConnection = SessionManager.getInstance().getActiveConnection(id)
                activeConnection ?: return

                if (activeConnection.safeSshProperties.isUseMosh) {
                    return
                }

                activeConnection.osModelType = OsIconProvider.fromOsType(session.osType)

                if (session.transportType == TransportType.Telnet ||
                    session.transportType == TransportType.MOSH) {
                    return
                }

                val os = session.osType

                if (session.isConnected) {
                    SessionManager.getInstance().mSessionStorageService?.mNotificationHelper?.showNotification(
                        activeConnection,
                        id,
                        OsIconProvider.fromOsType(os)
                    )
                    session.onMetadataHandled()
                }

                // A missing host row returns before history commands are stored. An unshared host
                // is always uploaded with the new OS type; a shared one is uploaded only when
                // sharing is allowed.
                if (activeConnection.hostId != null) {
                    val hostDBModel =
                        AppComponent.getInstance().hostDBAdapter.getItemByLocalId(
                            activeConnection.hostId.toLong()
                        ) as HostDBModel? ?: return

                    hostDBModel.osModelType = OsIconProvider.fromOsType(session.osType)
                    if (!hostDBModel.isShared) {
                        AppComponent.getInstance().hostApiAdapter.putItem(hostDBModel)
                    } else if (TermiusStorage.getInstance().isSharingAllowed()) {
                        AppComponent.getInstance().hostApiAdapter.putItem(hostDBModel)
                    }
                }
                activeConnection.historyCommands = session.historyCommands
                // History commands go to KeyLoader on a new thread, so loading them does not block
                // this callback.
                Thread(KeyLoader(session.historyCommands)).start()
            }
        })
        session.connect()
    }

    /**
     * Builds a fresh list in storage order and skips holders without an active connection. It
     * assumes every key has a holder, and it returns an empty list when there is no storage
     * service.
     */
    val activeTerminalConnection: List<ActiveConnection>
        get() {
            val sessionStorageService = SessionManager.getInstance().mSessionStorageService
            return if (sessionStorageService != null) {
                val connectionList = ArrayList<ActiveConnection>(sessionStorageService.mTerminalSessions.size())
                for (i in 0 until sessionStorageService.mTerminalSessions.size()) {
                    val sessionId = sessionStorageService.mTerminalSessions.keyAt(i)
                    val activeConnection = sessionStorageService.mTerminalSessions.get(sessionId).activeConnection
                    if (activeConnection != null) {
                        connectionList.add(activeConnection)
                    }
                }
                connectionList
            } else {
                ArrayList()
            }
        }

    /**
     * Always disconnects the entry at position 0, so the loop ends only once each call has removed
     * that entry from storage. Any exception is logged and ends the whole loop.
     */
    fun disconnectAllTerminalSessions() {
        try {
            val sessionStorageService = SessionManager.getInstance().mSessionStorageService
            if (sessionStorageService != null && sessionStorageService.mTerminalSessions.size() != 0) {
                while (sessionStorageService.mTerminalSessions.size() > 0) {
                    val sessionID = sessionStorageService.mTerminalSessions.keyAt(0)
                    disconnectTerminalSession(sessionID)
                }
                SharedInstanceHolder.getInstance().post(ResultFlag())
                AppComponent.getInstance().historySender.startHistorySend()
            }
        } catch (e: Exception) {
            AppLogger.error(e)
        }
    }

    /**
     * Force-closes the sessions whose network matches, then updates the notification, reports the
     * connection change and posts ResultFlag once. Exceptions go to CrashReporter.
     */
    fun closeAllRemoteTerminalSessions(network: String) {
        try {
            val sessionStorageService = SessionManager.getInstance().mSessionStorageService
            if (sessionStorageService != null && sessionStorageService.mTerminalSessions.size() != 0) {
                val count = sessionStorageService.mTerminalSessions.size()
                // Ids are copied first because a forced disconnect removes the session from the storage
                val sessionIDs = (0 until count).map { sessionStorageService.mTerminalSessions.keyAt(it) }
                for (sessionID in sessionIDs) {
                    val terminalConnectionHolder = sessionStorageService.mTerminalSessions.get(sessionID)
                    val connection = terminalConnectionHolder?.activeConnection
                    val session = terminalConnectionHolder?.session
                    // A session is skipped when it has no connection, when its network differs (a
                    // null session counts as different), when it is local or serial, or when it
                    // uses mosh.
                    if (connection == null ||
                        session?.getNetwork() != network ||
                        isLocalOrSerialConnection(connection) || connection.safeSshProperties.isUseMosh
                    ) {
                        continue
                    }
                    forceDisconnectTerminalSession(sessionID)
                }
                sessionStorageService.updateNotification(NotificationType.NOTIFICATION_CONNECTION_CLOSED)
                notifyConnectionsChanged()
                SharedInstanceHolder.getInstance().post(ResultFlag())
            }
        } catch (e: Exception) {
            CrashReporter.report(e)
        }
    }

    /**
     * A graceful disconnect: exec sessions are checked first. After a successful disconnect
     * nothing is removed here, and the entry stays until something else removes it, such as the
     * onDisconnect handler. Only a thrown exception removes it at once.
     */
    fun disconnectTerminalSession(sessionID: Int) {
        val sessionStorageService = SessionManager.getInstance().mSessionStorageService
        if (sessionStorageService != null) {
            val execSession = sessionStorageService.execSessions.get(sessionID) as ExecSession?
            if (execSession != null) {
                try {
                    execSession.disconnect()
                } catch (e: Exception) {
                    AppLogger.error(e)
                    removeTerminalSession(sessionID, true)
                }
            } else {
                val terminalSessionHolder =
                    sessionStorageService.mTerminalSessions.get(sessionID)
                if (terminalSessionHolder != null) {
                    val terminalSession = terminalSessionHolder.session
                    val activeConnection = terminalSessionHolder.activeConnection
                    if (terminalSession != null && !terminalSession.isDisconnectStarted()) {
                        // Try to disconnect connection gracefully
                        try {
                            terminalSession.disconnect()
                        } catch (e: Exception) {
                            AppLogger.error(e)
                            // Remove connection anyway
                            removeTerminalSession(sessionID, true)
                        }
                    } else {
                        if (activeConnection != null) {
                            SharedInstanceHolder.getInstance().post(ResultFlag())
                            sessionStorageService.mNotificationHelper?.hideNotification(activeConnection, sessionID)
                            AppComponent.getInstance().historySender.startHistorySend()
                        }
                        terminalSession?.disconnect()
                        deleteTerminalSession(sessionID, true)
                        SharedInstanceHolder.getInstance().post(SessionDisconnectedEvent(SessionKind.Terminal, sessionID))
                    }
                }
            }
        }
    }

    /**
     * Collects every active connection whose hostId equals connection.getId() before disconnecting
     * any, so the loop over storage does not run while entries are removed. For example, two
     * sessions for host 7 are both disconnected, followed by one notification update.
     */
    fun disconnectTerminalSession(connection: Connection) {
        val sessionStorageService = SessionManager.getInstance().mSessionStorageService
        if (sessionStorageService != null) {
            val activeSessions = ArrayList<Connection>(sessionStorageService.mTerminalSessions.size())
            val sessionCount = sessionStorageService.mTerminalSessions.size()
            for (i in 0 until sessionCount) {
                val sessionId = sessionStorageService.mTerminalSessions.keyAt(i)
                val activeConnection = sessionStorageService.mTerminalSessions.get(sessionId).activeConnection
                if (activeConnection?.hostId != null && activeConnection.hostId.toLong() == connection.getId()) {
                    activeSessions.add(activeConnection)
                }
            }
            for (activeConnection in activeSessions) {
                disconnectTerminalSession(activeConnection.getId().toInt())
            }
            sessionStorageService.updateNotification(NotificationType.NOTIFICATION_CONNECTION_CLOSED)
        }
    }

    /**
     * Removes the entry and, unless the legacy connection flow is on, tells
     * NewConnectionFlowQueue. It then writes to the race logger, which must already be set. The
     * notification count is updated only when asked, but notifyConnectionsChanged always runs,
     * even without a storage service.
     */
    private fun deleteTerminalSession(sessionID: Int, updateSessionCount: Boolean) {
        val sessionStorageService = SessionManager.getInstance().mSessionStorageService
        if (sessionStorageService != null) {
            sessionStorageService.mTerminalSessions.delete(sessionID)

            if (!ConnectionFlowSettings.getInstance().isLegacyConnectionFlow()) {
                NewConnectionFlowQueue.INSTANCE.onDisconnectTerminalSession(sessionID.toLong())
            }

            RaceLogUtils.append(
                sessionsRaceLogger,
                TAG,
                String.format(
                    "delete session id %d in %s",
                    sessionID,
                    SessionManager.getInstance().sessionStorageServiceString
                )
            )

            if (updateSessionCount) {
                sessionStorageService.updateNotification(NotificationType.NOTIFICATION_CONNECTION_CLOSED)
            }
        }
        notifyConnectionsChanged()
    }

    /**
     * Acts only when a holder exists for the id. It posts ResultFlag and hides the notification
     * when there is an active connection, then posts the disconnected event, starts history
     * sending and deletes the entry. killSession becomes deleteTerminalSession's
     * notification-update flag, and the mosh failure paths pass false.
     */
    fun removeTerminalSession(sessionID: Int, killSession: Boolean) {
        val sessionStorageService = SessionManager.getInstance().mSessionStorageService
        if (sessionStorageService != null) {
            val terminalSessionHolder = sessionStorageService.mTerminalSessions.get(sessionID)
            if (terminalSessionHolder != null) {
                val activeConnection = terminalSessionHolder.activeConnection
                if (activeConnection != null) {
                    SharedInstanceHolder.getInstance().post(ResultFlag())
                    sessionStorageService.mNotificationHelper?.hideNotification(activeConnection, sessionID)
                }
                SharedInstanceHolder.getInstance().post(SessionDisconnectedEvent(SessionKind.Terminal, sessionID))
                AppComponent.getInstance().historySender.startHistorySend()
                deleteTerminalSession(sessionID, killSession)
            }
        }
    }

    /**
     * Returns a snapshot of ids in storage order, or an empty list when there is no storage
     * service.
     */
    fun getTerminalSessionIds(): List<Int> {
        val sessionStorageService = SessionManager.getInstance().mSessionStorageService
        return if (sessionStorageService != null) {
            val sessionIds = ArrayList<Int>()
            for (i in 0 until sessionStorageService.mTerminalSessions.size()) {
                sessionIds.add(sessionStorageService.mTerminalSessions.keyAt(i))
            }
            sessionIds
        } else {
            ArrayList()
        }
    }

    /**
     * Local and serial connections are excluded when sessions are closed by network.
     */
    private fun isLocalOrSerialConnection(connection: ActiveConnection): Boolean {
        return connection.type == ConnectionType.local || connection.type == ConnectionType.serial
    }

    /**
     * Must be called before any session connects or is deleted, because both paths append to this
     * builder.
     */
    fun setSessionsRaceLogger(sessionsRaceLogger: StringBuilder) {
        this.sessionsRaceLogger = sessionsRaceLogger
    }

    /**
     * The mosh reply is four tokens: token 0 must be MOSH, token 1 CONNECT, token 2 the port and
     * token 3 a key of exactly 22 characters.
     */
    companion object {
        private const val TAG = "TerminalSessionHelper"

        private const val CONNECT_COMMAND = "CONNECT"
        private const val MOSH_COMMAND = "MOSH"
        private const val COMMAND_MOSH_SPLIT_SIZE = 4
        private const val COMMAND_KEY_LENGTH = 22
        private const val COMMAND_MOSH_POSITION = 0
        private const val COMMAND_CONNECT_POSITION = 1
        private const val COMMAND_PORT_POSITION = 2
        private const val COMMAND_KEY_POSITION = 3
        /**
         * The chain's local end: onChainConnected points the connection here, at the forwarded
         * local port.
         */
        private const val localHostAddress = "127.0.0.1"
        /**
         * Public, and used whenever the connection's moshServerCommand is empty.
         */
        const val MOSH_SERVER_COMMAND_DEFAULT = "mosh-server new -s -l LANG=en_US.UTF-8"
    }
}
