package app.history

import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import analytics.AnalyticsConstants
import analytics.AnalyticsTracker
import app.confirmaccess.FlagHolder
import org.greenrobot.eventbus.Subscribe
import connectiontypes.ConnectionType
import app.mvp.CountProvider
import events.SessionConnectedEvent
import base.BaseFragment
import app.ui.binding.HistoryDetailsBinding
import app.util.SharedInstanceHolder
import app.util.StringUtils
import app.util.ThemeUtils
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.fragments.history.HistoryItemViewModel
import com.server.auditor.ssh.client.models.UsedHost
import com.server.auditor.ssh.client.models.properties.LocalProperties
import com.server.auditor.ssh.client.models.properties.ConnectionRemoteProperties
import com.server.auditor.ssh.client.widget.editors.EnvironmentVariablesEditorLayout

class ConnectionInfoFragment : BaseFragment(), CountProvider {
    private lateinit var historyItemViewModel: HistoryItemViewModel
    private lateinit var currentUsedHost: UsedHost
    private lateinit var reconnectRotation: Animation
    private var connectionId: Long = 0
    private var addToHostItem: MenuItem? = null
    private var deleteItem: MenuItem? = null
    private var reconnectView: ImageView? = null
    private var _binding: HistoryDetailsBinding? = null
    /**
     * Throws IllegalStateException if read before onCreateView has inflated the layout.
     */
    private val binding: HistoryDetailsBinding
        get() = _binding ?: throw IllegalStateException()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // historyItemViewModel and reconnectRotation are set only when an activity is attached; if
        // they were never set, reading them later throws UninitializedPropertyAccessException.
        activity?.let {
            historyItemViewModel = ViewModelProvider(this).get(HistoryItemViewModel::class.java)

            val reconnectRotationAnimation = AnimationUtils.loadAnimation(it, R.anim.rotate_reconnect)
            // The rotation repeats until clearAnimation() runs, in enableReconnect or onStop.
            reconnectRotationAnimation.repeatCount = Animation.INFINITE

            reconnectRotation = reconnectRotationAnimation
        }

        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // currentUsedHost is set in onCreateView from CONNECTION_BUNDLE; if the arguments lack it,
        // this lateinit read throws.
        historyItemViewModel.update(TermiusApplication.getTermiusAppContext(), currentUsedHost)

        // Stored variables are reformatted one per line, e.g. pairs (A,1),(B,2) become "A=1\nB=2".
        // If the parsed list is empty, environmentVariable is left unchanged rather than cleared.
        if (!TextUtils.isEmpty(currentUsedHost.safeSshProperties.environmentVariables)) {
            val envVariables = StringBuilder()
            val source = EnvironmentVariablesEditorLayout.convertString2List(currentUsedHost
                    .safeSshProperties.environmentVariables)
            for (pair in source) {
                // A newline goes before every pair except the first, so there is no trailing
                // newline.
                if (envVariables.isNotEmpty()) envVariables.append("\n")
                envVariables.append(pair.first)
                        .append("=")
                        .append(pair.second)
            }

            if (!TextUtils.isEmpty(envVariables)) {
                historyItemViewModel.environmentVariable.setValue(envVariables.toString())
            }
        } else {
            historyItemViewModel.environmentVariable.setValue(null)
        }

        val hostType = currentUsedHost.type
        var sshProperties: ConnectionRemoteProperties? = null
        var localProperties: LocalProperties? = null
        // Telnet properties go into sshProperties so telnet also shows the port, user, password
        // and proxy rows. Other types leave both variables null, which hides those rows.
        when (hostType) {
            ConnectionType.ssh -> sshProperties = currentUsedHost.sshProperties
            ConnectionType.local -> localProperties = currentUsedHost.localProperties
            ConnectionType.telnet -> sshProperties = currentUsedHost.telnetProperties
            else -> {
            }
        }

        if (localProperties == null) {
            binding.localPropertiesPathLayout.setVisibility(View.GONE)
        } else {
            binding.localPropertiesPathLayout.setVisibility(View.VISIBLE)
            binding.localPropertiesPathValue.setText(localProperties.localPath)
        }

        if (currentUsedHost.safeSshProperties.isUseMosh) {
            binding.moshCommandLayout.setVisibility(View.VISIBLE)
            binding.moshCommandValue.setText(currentUsedHost.safeSshProperties.moshServerCommand)
        } else {
            binding.moshCommandLayout.setVisibility(View.GONE)
        }

        // Observers are tied to viewLifecycleOwner, so they detach when the view is destroyed and
        // are not stacked when the view is recreated.
        historyItemViewModel.environmentVariable.observe(viewLifecycleOwner, {updateEnvironmentVariable(it)});
        historyItemViewModel.alias.observe(viewLifecycleOwner, {updateAlias(it)});
        historyItemViewModel.errorMessage.observe(viewLifecycleOwner, {updateErrorMessage(it)});
        historyItemViewModel.status.observe(viewLifecycleOwner, {updateStatus(it)});
        historyItemViewModel.connectionTime.observe(viewLifecycleOwner, {updateConnectionTime(it)});
        historyItemViewModel.relativeDate.observe(viewLifecycleOwner, {updateRelativeDate(it)});

        // Local connections never show a host row, even if host is set.
        if (currentUsedHost.type != ConnectionType.local) {
            if (!TextUtils.isEmpty(currentUsedHost.host)) {
                binding.hostAddressLayout.setVisibility(View.VISIBLE)
                binding.hostAddressValue.setText(currentUsedHost.host)
            } else {
                binding.hostAddressLayout.setVisibility(View.GONE)
            }
        } else {
            binding.hostAddressLayout.setVisibility(View.GONE)
        }

        val typeLabel = getHostTypeLabel(currentUsedHost)
        if (typeLabel.isNullOrEmpty()) {
            binding.protocolNameLayout.setVisibility(View.GONE)
        } else {
            binding.protocolNameLayout.setVisibility(View.VISIBLE)
            binding.protocolNameValue.text = typeLabel
        }

        if (sshProperties != null) {
            binding.portLayout.setVisibility(View.VISIBLE)
            binding.portValue.setText(sshProperties.portOrDefaultValue.toString())

            if (sshProperties.user.isNullOrEmpty()) {
                binding.usernameLayout.setVisibility(View.GONE)
            } else {
                binding.usernameLayout.setVisibility(View.VISIBLE)
                binding.usernameValue.setText(sshProperties.user)
            }

            if (sshProperties.password.isNullOrEmpty()) {
                binding.passwordLayout.setVisibility(View.GONE)
            } else {
                binding.passwordLayout.setVisibility(View.VISIBLE)
                // The password goes through StringUtils.formatPassword rather than being shown as
                // stored.
                binding.passwordMutatedValue.setText(StringUtils.maskPassword(sshProperties.password))
            }

            if (sshProperties.proxy != null) {
                binding.proxyLayout.setVisibility(View.VISIBLE)
                binding.proxyValue.setText(sshProperties.proxy.toString())
            } else {
                binding.proxyLayout.setVisibility(View.GONE)
            }
        } else {
            binding.portLayout.setVisibility(View.GONE)
            binding.usernameLayout.setVisibility(View.GONE)
            binding.passwordLayout.setVisibility(View.GONE)
            binding.proxyLayout.setVisibility(View.GONE)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.connection_editor_menu, menu)
        // Must run after inflate; before that, findItem returns null for these ids.
        setupReconnectAction(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun setupReconnectAction(menu: Menu) {
        val reconnectItem = menu.findItem(R.id.reconnect)
        addToHostItem = menu.findItem(R.id.add_to_host)
        deleteItem = menu.findItem(R.id.delete)
        // The custom action view lets the icon spin. Taps reach onReconnectClick through this
        // view's listener, not through onOptionsItemSelected.
        reconnectItem.setActionView(R.layout.reconnect_image_view)
        reconnectView = reconnectItem.actionView as ImageView
        reconnectView?.let {
            it.setImageDrawable(reconnectItem.icon)
            it.setOnClickListener { v -> onReconnectClick(v) }
        }
        ThemeUtils.tintMenu(menu)
    }

    /**
     * While connecting, the click listener is removed and the other actions are disabled so a
     * second reconnect cannot start. enableReconnect restores them once the connection is no
     * longer connecting. onStop restores only the listener and the icon.
     */
    private fun onReconnectClick(v: View) {
        v.startAnimation(reconnectRotation)
        reconnectView?.setOnClickListener(null)
        addToHostItem?.setEnabled(false)
        deleteItem?.setEnabled(false)
        startTerminalSession()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.add_to_host -> {
                openHistory()
                true
            }
            R.id.delete -> {
                deleteHost()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The callback hands back the new session id, and onConnectionStarted stores it so the event
     * handlers can match this session.
     */
    private fun startTerminalSession() {
        TerminalConnectionManager.enqueueStartTerminalSession(currentUsedHost
        ) { connectionId: Int -> onConnectionStarted(connectionId) }
    }

    private fun openHistory(): Boolean {
        AnalyticsTracker.getInstance().sendAddHostEvent(AnalyticsConstants.ScreenName.HISTORY)
        // The receiver is optional. Without it nothing is sent. With it, result code 0 is sent
        // with no data.
        val resultReceiver: ResultReceiver? = requireArguments().getParcelable(RESULT_RECEIVER_BUNDLE);
        resultReceiver?.send(0, null)
        return true
    }

    private fun deleteHost(): Boolean {
        ConnectionHistoryUtils.showDeleteDialog(this, currentUsedHost)
        return true
    }

    @Subscribe
    fun onHistoryUpdated(event: HistoryUpdatedEvent) {
        // connectionId starts as the UsedHost id from the arguments and is replaced by the session
        // id after a reconnect.
        val activeConnection = SessionManager.getInstance().getActiveConnection(connectionId.toInt())
        if (activeConnection != null) {
            if (activeConnection.connectionStatus != ConnectionStatus.connecting) {
                enableReconnect()
            }
            historyItemViewModel.update(TermiusApplication.getTermiusAppContext(), activeConnection)
        }
    }

    @Subscribe
    fun onSessionConnected(event: SessionConnectedEvent) {
        // Events are ignored until a positive id is known, and also when they belong to another
        // connection.
        if (connectionId > 0 && connectionId == event.id.toLong()) {
            val activeConnection = SessionManager.getInstance().getActiveConnection(connectionId.toInt())
            if (activeConnection != null) {
                if (activeConnection.connectionStatus != ConnectionStatus.connecting) {
                    enableReconnect()
                }
                historyItemViewModel.update(TermiusApplication.getTermiusAppContext(), activeConnection)
            }
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    override fun onStart() {
        super.onStart()
        SharedInstanceHolder.getInstance().register(this)
    }

    private fun onConnectionStarted(connectionId: Int) {
        historyItemViewModel.update(TermiusApplication.getTermiusAppContext(),
                SessionManager.getInstance().getActiveConnection(connectionId))
        // The id is stored only after update has run with the active connection.
        this.connectionId = connectionId.toLong()
    }

    override fun onStop() {
        SharedInstanceHolder.getInstance().unregister(this)
        // If the fragment stops mid-reconnect, the spinner is stopped and tapping is allowed
        // again. The add-to-host and delete items keep their current enabled state.
        reconnectView?.let {
            it.setOnClickListener { v -> onReconnectClick(v) }
            it.clearAnimation()
        }
        super.onStop()
    }

    private fun updateAlias(alias: CharSequence?) {
        binding.aliasValue.text = alias
    }

    private fun updateErrorMessage(message: String?) {
        if (message.isNullOrEmpty()) {
            binding.errorMessageLayout.setVisibility(View.GONE)
        } else {
            binding.errorMessageLayout.setVisibility(View.VISIBLE)
            binding.errorMessageValue.setText(message)
        }
    }

    private fun updateStatus(status: String?) {
        binding.statusValue.text = status
    }

    private fun updateEnvironmentVariable(environmentVariable: String?) {
        if (environmentVariable.isNullOrEmpty()) {
            binding.environmentVariablesLayout.setVisibility(View.GONE)
        } else {
            binding.environmentVariablesLayout.setVisibility(View.VISIBLE)
            binding.environmentVariablesValue.setText(environmentVariable)
        }
    }

    private fun updateConnectionTime(connectionTime: String?) {
        if (connectionTime.isNullOrEmpty()) {
            binding.connectionTimeLayout.setVisibility(View.GONE)
        } else {
            binding.connectionTimeLayout.setVisibility(View.VISIBLE)
            binding.connectionTimeValue.setText(connectionTime)
        }
    }

    private fun updateRelativeDate(relativeDate: String?) {
        if (relativeDate.isNullOrEmpty()) {
            binding.relativeDateLayout.setVisibility(View.GONE)
        } else {
            binding.relativeDateLayout.setVisibility(View.VISIBLE)
            binding.relativeDateValue.setText(relativeDate)
        }
    }

    private fun enableReconnect() {
        reconnectView?.clearAnimation()
        reconnectView?.setOnClickListener {v -> onReconnectClick(v) }
        addToHostItem?.setEnabled(true)
        deleteItem?.setEnabled(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val args = arguments
        if (args != null) {
            val parcelableConnection = args.getParcelable<UsedHost?>(CONNECTION_BUNDLE)
            if (parcelableConnection != null) {
                currentUsedHost = parcelableConnection
                connectionId = parcelableConnection.id
            }
        }
        _binding = HistoryDetailsBinding.inflate(inflater, container, false)

        // Posts FlagHolder(false) while this view exists; onDestroyView posts FlagHolder(true) to
        // match.
        SharedInstanceHolder.getInstance().post(FlagHolder(false))
        return wrapView(binding.root)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SharedInstanceHolder.getInstance().post(FlagHolder(true))
    }

    /**
     * An SSH host using Mosh is labelled with the Mosh string. Unlisted types return null, which
     * hides the type row.
     */
    private fun getHostTypeLabel(host: UsedHost): String? =
        when (host.type) {
            ConnectionType.ssh ->
                if (host.safeSshProperties.isUseMosh) {
                    getString(R.string.mosh)
                } else {
                    host.type.toString()
                }
            ConnectionType.telnet,
            ConnectionType.local -> host.type.toString()
            else -> null
        }

    /**
     * Returns a string resource id, not a count of items.
     */
    override fun count(): Int {
        return R.string.connect_to
    }

    companion object {
        private const val CONNECTION_BUNDLE = "connection_bundle"
        private const val RESULT_RECEIVER_BUNDLE = "result_receiver_bundle"

        /**
         * Both values travel in the arguments: the host is needed for every view field, and the
         * receiver is needed for the add-to-host action.
         */
        fun newInstance(usedHost: UsedHost, resultReceiver: ResultReceiver): Fragment {
            val fragment: Fragment = ConnectionInfoFragment()
            val args = Bundle()
            args.putParcelable(CONNECTION_BUNDLE, usedHost)
            args.putParcelable(RESULT_RECEIVER_BUNDLE, resultReceiver)
            fragment.arguments = args
            return fragment
        }
    }
}
