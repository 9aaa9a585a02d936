package com.valmenex.termius.libtermius.wrappers

import android.os.Bundle
import statelisteners.OnSessionStateChangedListener
import com.valmenex.termius.libtermius.wrappers.options.SshOptions
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.RuleDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.models.ActiveConnection
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.models.Identity
import callbacks.ExecCallback
import connectiontypes.ConnectionType
import java.util.UUID

class HostChainSessionHelper : SessionHelper<HostChainSession>() {
    /**
     * Options of the most recent request; the failure handler reports the hop's log through it, so
     * it is assigned before any hop connects.
     */
    private lateinit var mSshOptions: SshOptions

    @JvmOverloads
    fun createHostChainSession(
        chain: List<Host>,
        infoActivityRequest: InfoActivityRequest,
        forwardedPort: Int? = null,
        chainNode: Int = 1,
    ) {
        mSshOptions = infoActivityRequest.getSshOptions()
        val chainSize = chain.size

        // An empty list ends the recursion without sending any result.
        if (chainSize <= 0) return

        val chainHost = chain[0]
        // Hops after the first one are reached through the port forwarded on localhost
        val host = if (forwardedPort == null) {
            chainHost
        } else {
            val hostAlias = chainHost.alias

            // Falls back to the address when the alias is null or empty, so the localhost entry
            // still carries a readable label.
            val alias = if (hostAlias.isNullOrEmpty()) chainHost.host else chainHost.alias
            // hostId is copied so the forwarding rule below still refers to the real host.
            Host(localHostAddress, alias, chainHost.safeSshProperties).apply {
                hostId = chainHost.hostId
            }
        }

        if (host.uuid == null) {
            host.uuid = UUID.randomUUID().toString()
        }

        // The forward target is the next hop, or the request's own destination when this is the
        // last host.
        val nextHost = if (1 <= chain.lastIndex) {
            chain[1]
        } else {
            Host(
                infoActivityRequest.getSshOptions().host,
                infoActivityRequest.getSshOptions().connection.alias,
                infoActivityRequest.getSshOptions().connection.safeSshProperties,
            )
        }

        val clonedSshProperties = host.safeSshProperties
        val clonedHost = host.cloneConnection()
        // Captured before the override below, so originPort reports the host's configured port
        // rather than the forwarded one.
        val clonedHostInitialPort = clonedSshProperties.port

        // Later hops dial the previous hop's forward on localhost.
        if (forwardedPort != null) clonedSshProperties.port = forwardedPort

        val targetHost = nextHost.host
        val targetPort = nextHost.safeSshProperties.port
        val rule = RuleDBModel(
            host.hostId,
            "Local Rule",
            localHostAddress,
            0,
            targetHost,
            targetPort,
            "#$chainNode ${host.alias}",
        )
        // The identity, passphrase and retry handlers rerun this same hop with unchanged arguments
        // instead of resuming it.
        val callback = object : SshOptions.LibTermiusResultListener {
            override fun onSetIdentity(identity: Identity) {
                val cloned = getClonedConnection(identity, clonedHost)
                if (chain.isNotEmpty()) {
                    chain[0].setConfig(ConnectionType.ssh, cloned.sshProperties)
                }
                createHostChainSession(chain, infoActivityRequest, forwardedPort, chainNode)
            }

            // Cancelling any hop closes every hop of the chain and sends 9 with the chain's
            // session id, the same value sent when a connection fails.
            override fun onCancel() {
                SessionManager.getInstance()
                    .closeHostChainSession(infoActivityRequest.getSshOptions().getSessionId())
                val payload = Bundle()
                payload.putInt(
                    "host_chain_session_id",
                    infoActivityRequest.getSshOptions().sessionId
                )
                infoActivityRequest.getSshOptions()?.infoReceiver?.send(
                    9,
                    payload
                )
            }

            override fun onStartupSnippetVariablesChanged() {}

            override fun onChainConnected(port: Int?, chainIndex: Int) {}

            override fun onSetPassphrase(passphrase: String?) {
                val cloned = ActiveConnection(clonedHost)
                val sshKey: SshKeyDBModel? = cloned.safeSshProperties.sshKey
                sshKey?.passphrase = passphrase
                if (chain.isNotEmpty()) {
                    // The passphrase is stored on chain[0], so the repeated call picks it up.
                    chain[0].setConfig(ConnectionType.ssh, cloned.safeSshProperties)
                }
                createHostChainSession(chain, infoActivityRequest, forwardedPort, chainNode)
            }

            override fun onConnectionTypeSelected(
                type: ConnectionType,
                port: Int,
                useTls: Boolean,
            ) {}

            override fun onRetry(sessionId: Int?) {
                createHostChainSession(chain, infoActivityRequest, forwardedPort, chainNode)
            }
        }

        // Sets the telnet config to null so that only the SSH config remains on this hop.
        host.setConfig(ConnectionType.telnet, null)

        // Without the storage service no hop can be registered, so the chain stops here without a
        // result.
        if (SessionManager.getInstance().mSessionStorageService == null) return

        val options = SshOptions(
            host,
            callback,
            infoActivityRequest.getSshOptions().getSessionId(),
            false,
        )
        options.originHost = chainHost.host
        options.originPort = clonedHostInitialPort.toString()
        options.hostChainSessionId = infoActivityRequest.getSshOptions().getSessionId()
        val keyValueRepository = TermiusStorage.getInstance().insensitiveKeyValueRepository
        val execCallback = ExecCallback(keyValueRepository)
        options.keepAliveInterval = execCallback.getKeepAliveInterval()
        options.keepAliveWantReply = execCallback.getKeepAliveWantReply()

        // If either check fails, the chain stops here and this method sends nothing.
        if (!validateAddress(host, options)) return
        if (!validateLibTermiusConnection(host, options)) return

        val transport = PortForwardingTransportCreator(options, rule).create()
        val forwardingSession = PortForwardingSession(transport)
        val sessionStorageService = SessionManager.getInstance().mSessionStorageService
        val hostChainSessions = sessionStorageService?.mHostChainSessions
        // Hops of one chain are grouped under the request's session id. The first hop creates the
        // HostChainSession; later hops append to it and reuse its logger, so the failure report
        // covers the whole chain.
        val previousHostChainSession = hostChainSessions?.get(infoActivityRequest.getSshOptions().getSessionId())
        if (sessionStorageService == null || hostChainSessions == null || previousHostChainSession == null) {
            val portForwardingSessions = arrayListOf(forwardingSession)
            val hostChainSession = HostChainSession(
                portForwardingSessions,
                infoActivityRequest.getSshOptions().getSessionId(),
                ConnectionLogger(),
            )
            forwardingSession.connectionLogger = hostChainSession.connectionLogger
            val sessionStorage = SessionManager.getInstance().mSessionStorageService
            sessionStorage?.mHostChainSessions?.put(infoActivityRequest.getSshOptions().getSessionId(), hostChainSession)
        } else {
            forwardingSession.connectionLogger = previousHostChainSession.connectionLogger
            previousHostChainSession.portForwardingSessions.add(forwardingSession)
        }

        connectPortForwardingSession(options, forwardingSession, {
            val payload = Bundle()
            payload.putInt(
                "host_chain_session_id",
                infoActivityRequest.getSshOptions().sessionId
            )
            infoActivityRequest.getSshOptions()?.infoReceiver?.send(
                9,
                payload
            )
        }, {
            // Read only in the connect callback, once the forward is bound.
            val lastLocalBindPort = transport.bindPort
            // Drops the hop that just connected; the remaining hosts are handled by the recursive
            // call.
            val nextChain = chain.filterIndexed { index, _ -> index > 0 }
            if (nextChain.isNotEmpty()) {
                createHostChainSession(nextChain, infoActivityRequest, lastLocalBindPort, chainNode + 1)
            } else {
                val payload = Bundle()
                payload.putInt(
                    "host_chain_session_id",
                    infoActivityRequest.getSshOptions().sessionId
                )
                // The final target is reachable on localhost at this port.
                payload.putInt("host_chain_last_port", lastLocalBindPort)
                infoActivityRequest.getSshOptions()?.infoReceiver?.send(
                    11,
                    payload
                )
            }
        })
    }

    /**
     * Disconnects each connected hop once, since distinct skips a session listed twice, then
     * removes the chain entry. An unknown id does nothing.
     */
    override fun closeHostChainSession(sessionId: Int) {
        val mPortForwardingSession = SessionManager.getInstance()
            .mSessionStorageService?.mHostChainSessions?.get(sessionId, null)
        if (mPortForwardingSession != null) {
            for (portForwardingSession in mPortForwardingSession.portForwardingSessions.distinct()) {
                if (portForwardingSession.isConnected) {
                    portForwardingSession.disconnect()
                }
            }
            SessionManager.getInstance().mSessionStorageService?.mHostChainSessions?.remove(sessionId)
        }
    }

    /**
     * Connects one hop and ties its state events to the whole chain: a disconnect or failure of
     * any hop closes every hop registered under hostChainSessionId.
     */
    private fun connectPortForwardingSession(
        options: SshOptions,
        session: PortForwardingSession,
        onFailed: (() -> Unit),
        onConnect: (() -> Unit),
    ) {
        options.session = session
        session.onSessionStateChangedListener = object : OnSessionStateChangedListener {
            override fun onConnect() {
                options.onSuccess()
                onConnect.invoke()
            }

            override fun onResume() {}

            override fun onDisconnect() {
                closeHostChainSession(options.hostChainSessionId)
                options.hostChainSessionId = null
            }

            override fun onMetadataUpdate() {}

            override fun onFailed(code: Int, subCode: Int, errorMessage: String) {
                // Runs before hostChainSessionId is cleared below, because the close reads it.
                closeHostChainSession(options.hostChainSessionId)
                onFailed.invoke()
                options.hostChainSessionId = null

                // A disconnect that was already under way is not reported to the request as a
                // failure.
                if (session.isDisconnectStarted) return

                val message = LoggingUtils.Formatting.formatEntries(session.connectionLogger.logs)
                mSshOptions.onFailed(message)
            }

            override fun onPause() {}
        }
        session.connect()
    }

    companion object {
        /**
         * Every hop after the first connects to this loopback address.
         */
        private const val localHostAddress = "127.0.0.1"
    }
}
