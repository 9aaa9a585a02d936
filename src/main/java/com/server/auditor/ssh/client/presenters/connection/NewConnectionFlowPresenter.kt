/*
 * Drives the dialog that answers prompts raised while a connection is being made. On first attach
 * it registers itself as the listener of NewConnectionFlowActivity and replays any prompt already
 * waiting; show stores each prompt and maps its type to a dialog step. The on* handlers pass the
 * user's reply back through the stored prompt's options, either as a direct answer or through its
 * result listener for identity, connection type, chain, snippet and retry. release gives up the
 * listener only while it still belongs to this presenter. Once a port is chosen or the connection
 * succeeds, the listener is released and later prompts open a new flow.
 */
package com.server.auditor.ssh.client.presenters.connection

import android.content.ContentValues
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import app.keys.IdentityAdapter
import app.packages.SnippetViewHolder
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionFlowDialogState
import com.server.auditor.ssh.client.models.Identity
import com.valmenex.termius.libtermius.SshConnection
import com.valmenex.termius.libtermius.wrappers.InfoActivityRequest
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.valmenex.termius.libtermius.wrappers.TypeOfCurrentConnection
import com.valmenex.termius.libtermius.wrappers.options.SshOptions
import connectiontypes.ConnectionType
import keymanager.SshKeyItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.MvpPresenter
import moxy.presenterScope
import ui.connection.view.ConnectionFlowView

/**
 * The connection flow: turns the SSH core's prompt into the step it asks for, and the user's
 * answer into the core's answer (or into the connection type, port or identity the connection
 * is started again with).
 */
class NewConnectionFlowPresenter : MvpPresenter<ConnectionFlowView>() {

    /**
     * The prompt currently shown; options, hostTitle and the interactors read it, so handlers that
     * go through options do nothing until show has stored one.
     */
    private var prompt: NewConnectionFlowActivity.Prompt? = null
    private var lastConnection: TypeOfCurrentConnection = TypeOfCurrentConnection.Unknown
    /**
     * Kept so onAddCodeClick and onEmptyCodes can show the keyboard-interactive question again.
     */
    private var question = ""

    private val options: SshOptions?
        get() = prompt?.options

    /**
     * Uses the alias when it is non-empty, else the host, else an empty string when there is no
     * prompt; an empty alias with host "build" gives "build".
     */
    val hostTitle: String
        get() = options?.connection?.let { it.alias?.takeIf(String::isNotEmpty) ?: it.host } ?: ""

    /** The saved host the connection belongs to. */
    val connectionIdProvider = ConnectionIdProvider()

    /** Writes the ports typed in the flow to the saved host. */
    val connectionParamsInteractor = ConnectionParamsInteractor()

    /** Goes on with the connection over the protocol and port typed in the flow. */
    val connectionHostInteractor = ConnectionHostInteractor()

    val sshKeyRepository = SshKeyRepository()

    inner class ConnectionIdProvider {
        // Null when the connection isn't tied to a saved host; it sets the save-to-host flags
        // passed to the identity and port steps.
        val id: Long?
            get() = options?.connection?.hostId
    }

    inner class ConnectionParamsInteractor {
        fun saveSshParams(hostId: Long, port: Int?) {
            // An unknown host id or a missing config id saves nothing.
            val host = AppComponent.getInstance().hostDBAdapter.getItemByLocalId(hostId) ?: return
            host.sshConfigId?.let { savePort(AppComponent.getInstance().sshConfigDBAdapter, it, port) }
        }

        fun saveTelnetParams(hostId: Long, port: Int?) {
            val host = AppComponent.getInstance().hostDBAdapter.getItemByLocalId(hostId) ?: return
            host.telnetConfigId?.let { savePort(AppComponent.getInstance().telnetConfigDBAdapter, it, port) }
        }

        /**
         * Mosh settings are stored on the host's SSH config: the server command first, then the
         * port.
         */
        fun saveMoshParams(hostId: Long, port: Int?, command: String) {
            val host = AppComponent.getInstance().hostDBAdapter.getItemByLocalId(hostId) ?: return
            val configId = host.sshConfigId ?: return
            AppComponent.getInstance().sshConfigDBAdapter.editByLocalId(configId, ContentValues().apply {
                put("mosh_server_command", command)
            })
            savePort(AppComponent.getInstance().sshConfigDBAdapter, configId, port)
        }

        /** The host logs in with this identity from now on. */
        fun saveIdentity(hostId: Long, identityId: Long) {
            val configId = AppComponent.getInstance().hostDBAdapter.getItemByLocalId(hostId)?.sshConfigId ?: return
            val links = AppComponent.getInstance().sshConfigIdentityDBAdapter
            // An existing identity link for the config is updated in place, otherwise a new one is
            // added; a full sync follows.
            links.findItemBySshConfigId(configId)?.let { links.editByLocalId(it.idInDatabase, ContentValues().apply { put("identity_id", identityId) }) }
                ?: links.add(SshConfigIdentityDBModel(configId, identityId))
            AppComponent.getInstance().syncManager.startFullSync()
        }

        private fun savePort(adapter: com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract<*>, configId: Long, port: Int?) {
            // A null port is written as null, and every port change starts a full sync.
            adapter.editByLocalId(configId, ContentValues().apply { put("port", port) })
            AppComponent.getInstance().syncManager.startFullSync()
        }
    }

    inner class ConnectionHostInteractor {
        fun saveSshHost(port: String) = connectBy(ConnectionType.ssh, port)

        fun saveTelnetHost(port: String) = connectBy(ConnectionType.telnet, port)

        fun saveMoshHost(port: String, command: String) = connectBy(ConnectionType.ssh, port)

        private fun connectBy(type: ConnectionType, port: String) {
            val connection = options?.connection ?: return
            // An unset port falls back to 23 for Telnet and 22 otherwise, and a typed port that
            // isn't a number uses that default. With no SSH port set, "" or "abc" give 22, while
            // "2222" gives 2222.
            val default = if (type == ConnectionType.telnet) connection.safeTelnetProperties.port ?: 23
            else connection.safeSshProperties.port ?: 22
            options?.resultListener?.onConnectionTypeSelected(type, port.toIntOrNull() ?: default, false)
        }
    }

    inner class SshKeyRepository {
        /**
         * Reads the key on the IO dispatcher, widening the id to Long.
         */
        suspend fun getSshKeyById(id: Int): SshKeyDBModel? = withContext(Dispatchers.IO) {
            AppComponent.getInstance().sshKeyDBAdapter.getItemByLocalId(id.toLong())
        }
    }

    /**
     * A single function object is kept in a field because release compares by identity, and each
     * ::show expression would create a new object that never matches.
     */
    private val listener: (NewConnectionFlowActivity.Prompt) -> Unit = ::show

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The listener is set before the pending prompt is replayed, so a prompt raised before
        // this view attached is still shown.
        NewConnectionFlowActivity.listener = listener
        NewConnectionFlowActivity.current?.let(::show)
    }

    override fun onDestroy() {
        release()
        super.onDestroy()
    }

    /** Prompts from now on open a new flow (this one is done or closing). */
    private fun release() {
        // Only this presenter's own registration is removed and cleared; a flow that has already
        // taken over is left as it is.
        if (NewConnectionFlowActivity.listener === listener) {
            NewConnectionFlowActivity.listener = null
            NewConnectionFlowActivity.clear()
        }
    }

    private fun finish() {
        release()
        viewState.finishFlow()
    }

    /** The flow's part is done; the connection goes on (a later prompt or failure opens a new flow). */
    private fun done() {
        release()
        viewState.showStepOnce(ConnectionFlowDialogState.ConnectionFlowDone)
    }

    private fun showPrompt(state: ConnectionFlowDialogState) {
        viewState.showStep(state)
        viewState.showStepOnce(state)
    }

    private fun show(next: NewConnectionFlowActivity.Prompt) {
        // A jump host of the chain is connected: the flow waits for the host behind it.
        if (next.type == NewConnectionFlowActivity.RESULT_CONNECTED && next.options.hostChainSessionId != null) return
        // The prompt is stored only after that early return, so a jump host connecting inside a
        // chain leaves the earlier prompt and its options current.
        prompt = next
        val argument = next.argument
        // The type determines what argument holds: a String for keyboard-interactive, three
        // Strings for host keys, a ChainingHost for a chain and a nullable message for a failure.
        // Any type not listed here cancels the flow.
        when (next.type) {
            SshConnection.PROMPT_PASSWORD -> showPrompt(ConnectionFlowDialogState.PasswordPrompt(hostTitle, false))
            SshConnection.PROMPT_PASSPHRASE -> {
                val key = next.options.sshKey?.label ?: ""
                showPrompt(ConnectionFlowDialogState.PassphrasePrompt(hostTitle, key, false))
            }
            SshConnection.PROMPT_KEYBOARD_INTERACTIVE -> {
                question = argument as String
                showPrompt(ConnectionFlowDialogState.InteractivePrompt(question))
            }
            SshOptions.PROMPT_USERNAME -> showIdentities()
            SshOptions.PROMPT_SNIPPET_VARIABLES -> {
                // A startup snippet in the local properties takes precedence over the SSH one.
                val snippet = next.options.connection.let { it.localProperties?.startupSnippet ?: it.safeSshProperties.startupSnippet }
                showPrompt(ConnectionFlowDialogState.SnippetPrompt(hostTitle, snippet?.title, snippet?.script,
                    snippet?.let(SnippetViewHolder.FORMATTER::buildSnippetTitle)))
            }
            SshOptions.PROMPT_NEW_HOST_KEY, SshOptions.PROMPT_CHANGED_HOST_KEY -> {
                val shown = argument as Array<*>
                // A new host key goes through HostFingerprintJob; a changed key is shown straight
                // away with the last flag set.
                if (next.type == SshOptions.PROMPT_NEW_HOST_KEY) {
                    HostFingerprintJob(shown[0] as String, shown[1] as String, shown[2] as String, this).execute()
                } else {
                    showPrompt(ConnectionFlowDialogState.FingerprintPrompt(shown[0] as String, shown[1] as String, shown[2] as String, true))
                }
            }
            SshOptions.PROMPT_CONNECTION_TYPE -> {
                val connection = next.options.connection
                val alias = connection.alias ?: ""
                showPrompt(ConnectionFlowDialogState.HostPrompt(
                    alias, connection.host, false, false,
                    (connection.safeSshProperties.port ?: 22).toString(), null,
                    (connection.safeTelnetProperties.port ?: 23).toString(),
                ))
            }
            SshOptions.PROMPT_HOST_CHAIN -> connectChain(next.options, argument as ChainingHost)
            // The failure step is told whether the connection has a saved host; a null message
            // becomes an empty string.
            NewConnectionFlowActivity.RESULT_FAILED -> ShowConnectionLogsJob(
                TypeOfCurrentConnection.TerminalConnection(next.options.connection.hostId != null),
                argument as String? ?: "",
                this,
            ).execute()
            NewConnectionFlowActivity.RESULT_CONNECTED -> done()
            else -> cancel()
        }
    }

    /**
     * The jump hosts are connected one after the other, each forwarding to the next; the
     * connection then goes on through the last forwarded port (result 11), or ends when the
     * chain failed or was cancelled (result 9).
     */
    private fun connectChain(options: SshOptions, chain: ChainingHost) {
        // Results arrive on the main thread through the main looper; any code other than 11
        // cancels, not only 9.
        options.infoReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                if (resultCode == 11) {
                    options.resultListener?.onChainConnected(
                        resultData.getInt("host_chain_session_id"), resultData.getInt("host_chain_last_port"),
                    )
                } else {
                    options.resultListener?.onCancel()
                }
            }
        }
        viewState.showStepOnce(ConnectionFlowDialogState.Connecting)
        // The connecting step shows while the chain is being built.
        SessionManager.getInstance().connectHostChainSession(chain.hostList, InfoActivityRequest(options))
    }

    /** Hands the answer to the waiting connection; the wheel turns until it goes on. */
    private fun answer(value: String?) {
        // A null answer ends the flow after the connection has been told; any other answer keeps
        // the dialog open on the connecting step.
        options?.answer(value)
        if (value == null) {
            finish()
        } else {
            viewState.showStepOnce(ConnectionFlowDialogState.Connecting)
        }
    }

    private fun cancel() {
        val current = prompt
        // Connection type, user name, chain and snippet prompts are cancelled through the result
        // listener, and other prompts get a null answer. Results, or no prompt at all, need
        // nothing. For example, closing on a password prompt answers null. finish then runs in
        // every case.
        when (current?.type) {
            SshOptions.PROMPT_CONNECTION_TYPE, SshOptions.PROMPT_USERNAME, SshOptions.PROMPT_HOST_CHAIN, SshOptions.PROMPT_SNIPPET_VARIABLES ->
                current.options.resultListener?.onCancel()
            NewConnectionFlowActivity.RESULT_FAILED, NewConnectionFlowActivity.RESULT_CONNECTED, null -> {}
            else -> current.options.answer(null)
        }
        finish()
    }

    fun updateLastConnection(connection: TypeOfCurrentConnection) {
        lastConnection = connection
    }

    fun onCloseClicked() = cancel()

    fun onPasswordChanged(password: String) = answer(password)

    fun onPasswordSubmitted(password: String) = answer(password)

    fun onPassphraseSubmitted(passphrase: String) = answer(passphrase)

    fun onContinueClicked() = answer("yes")

    fun onInteractiveInputEntered(input: String) = answer(input)

    fun onInteractiveInputCancelled() = answer(null)

    fun onCodeSelected(code: String) = answer(code)

    fun onAddCodeClick() = showPrompt(ConnectionFlowDialogState.InteractivePrompt(question))

    fun onEmptyCodes() = onAddCodeClick()

    /** The connection starts again with the typed user name. */
    fun onUsernameSaved(username: String) {
        val current = options ?: return
        viewState.showStepOnce(ConnectionFlowDialogState.Connecting)
        // The new identity keeps the current password and key, replacing only the user name.
        current.resultListener?.onSetIdentity(Identity(username, current.password, current.sshKey, false))
    }

    fun onUsernameSkipped(username: String) = onUsernameSaved(username)

    /** Back to the stored identities. */
    fun onUsernameCancelled() = showIdentities()

    /** The stored identities to log in with; the user name is typed when none is stored. */
    private fun showIdentities() {
        val identities = AppComponent.getInstance().identityProvider.identities
        // With no stored identities the user name is typed in; otherwise a list is shown whose
        // third flag is true only for a saved host.
        showPrompt(if (identities.isEmpty()) ConnectionFlowDialogState.IdentityPrompt(hostTitle, false, false)
        else ConnectionFlowDialogState.IdentitySelectStep(hostTitle, false, connectionIdProvider.id != null, identities.map(IdentityAdapter::ListItem)))
    }

    fun onBiometricSucceeded() = viewState.showStepOnce(ConnectionFlowDialogState.Connecting)

    fun onBiometricFailed() = cancel()

    /** The connection goes on without its startup snippet (whose variables nothing fills at startup). */
    fun onSnippetVariableErrorContinue() {
        // Both slots are cleared, since show reads the local one first.
        options?.connection?.let { it.safeSshProperties.startupSnippet = null; it.localProperties?.startupSnippet = null }
        options?.resultListener?.onStartupSnippetVariablesChanged()
        viewState.showStepOnce(ConnectionFlowDialogState.Connecting)
    }

    fun onSshSelected(saveToHost: Boolean) = connectionHostInteractor.saveSshHost("")

    fun onTelnetSelected(saveToHost: Boolean) = connectionHostInteractor.saveTelnetHost("")

    fun onMoshSelected(saveToHost: Boolean) = connectionHostInteractor.saveMoshHost("", "")

    fun onSshSettingsClicked() {
        val port = options?.connection?.safeSshProperties?.port ?: 22
        // The last flag tells the port steps apart: false here for SSH, true for Telnet.
        showPrompt(ConnectionFlowDialogState.PortPrompt(port.toString(), connectionIdProvider.id != null, false))
    }

    fun onTelnetSettingsClicked() {
        val port = options?.connection?.safeTelnetProperties?.port ?: 23
        showPrompt(ConnectionFlowDialogState.PortPrompt(port.toString(), connectionIdProvider.id != null, true))
    }

    fun onMoshSettingsClicked() {
        val port = options?.connection?.safeSshProperties?.port ?: 22
        // Mosh settings open the two-field step with the SSH port and an empty command.
        showPrompt(ConnectionFlowDialogState.TelnetPrompt(port.toString(), "", connectionIdProvider.id != null))
    }

    /**
     * A port (and Mosh command) typed: the connection goes on with it, saved to the host first
     * when asked. Prompts from then on open a new flow.
     */
    private fun goOn(connect: () -> Unit) {
        // Releasing before connect means a prompt raised while the connection goes on reaches a
        // new flow rather than this one.
        release()
        connect()
    }

    /**
     * Without saving, the connection goes on at once and the dialog shows the done step; the save
     * variants hand the port to a job instead.
     */
    fun onPortEntered(port: String) = goOn { connectionHostInteractor.saveSshHost(port); done() }

    fun onPortSaveAndContinue(port: String) = goOn { SaveSshParamsJob(port, this).execute() }

    fun onPortBack(port: String) = goOn { connectionHostInteractor.saveTelnetHost(port); done() }

    fun onPortSaved(port: String) = goOn { SaveTelnetParamsJob(port, this).execute() }

    fun onPortAndCommandEntered(port: String, command: String) =
        goOn { connectionHostInteractor.saveMoshHost(port, command); done() }

    fun onPortAndCommandSaveAndContinue(port: String, command: String) =
        goOn { SaveMoshParamsJob(port, command, this).execute() }

    fun onSshKeySelected(item: SshKeyItem, saveToHost: Boolean) {
        presenterScope.launch {
            // The key loads in the presenter's scope; a null result stops quietly, otherwise the
            // identity carries the current user name and no password.
            val key = LoadSshKeyJob(this@NewConnectionFlowPresenter, item).execute() ?: return@launch
            options?.resultListener?.onSetIdentity(Identity(options?.username, null, key, false))
        }
    }

    fun onAddIdentityClick() = showPrompt(ConnectionFlowDialogState.IdentityPrompt(hostTitle, true, false))

    fun selectIdentity(item: IdentityAdapter.ListItem, saveToHost: Boolean) {
        val hostId = connectionIdProvider.id
        // The identity is stored on the host only when asked and only when the connection has a
        // saved host.
        if (saveToHost && hostId != null) connectionParamsInteractor.saveIdentity(hostId, item.identity.id)
        options?.resultListener?.onSetIdentity(item.identity)
        viewState.showStepOnce(ConnectionFlowDialogState.Connecting)
    }

    /** Start over: the failed connection is made again. */
    fun onConnectClicked() {
        val current = options ?: return
        viewState.showStepOnce(ConnectionFlowDialogState.Connecting)
        // Retries the same session by its session id.
        current.resultListener?.onRetry(current.sessionId)
    }

    fun onEditHostClicked() = finish()

    fun onSuccessShown(isPasswordSave: Boolean, isOnce: Boolean, isKeySave: Boolean) = finish()
}
