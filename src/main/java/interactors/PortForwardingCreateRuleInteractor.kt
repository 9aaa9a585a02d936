/*
 * Turns port-forwarding wizard data into form text and into a stored rule. updateData pushes one
 * prepared string per field to the listener, and looks the intermediate host up through the hosts
 * adapter. saveRule normalises the data, then posts a new RuleDBModel or overwrites the rule found
 * by idOfExistRule and puts it, and only then calls onRuleSaved.
 */
package interactors

import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter
import com.server.auditor.ssh.client.database.models.RuleDBModel
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import com.server.auditor.ssh.client.synchronization.api.adapters.PFApiAdapter

/**
 * The rule form's data: hands the listener each field of the wizard data as text to show (ports
 * left unset, -1, show empty; the host as its label, else its address), and stores the rule, a new
 * one or the edited one, under the type name the rules list reads ("Local Rule", "Remote Rule",
 * "Dynamic Rule").
 */
class PortForwardingCreateRuleInteractor(
    private val hostDBAdapter: HostsDBAdapter,
    sshConfigDBAdapter: SshConfigDBAdapter,
    private val pfRulesApiAdapter: PFApiAdapter,
    private val listener: Listener
) {
    interface Listener {
        fun isLabelPrepared(label: String)
        fun isLocalPortPrepared(localPortValue: String)
        fun isBindAddressPrepared(bindAddress: String)
        fun isDestinationHostAddressPrepared(destinationAddress: String)
        fun isDestinationPortPrepared(destinationPortValue: String)
        fun isIntermediateHostDataPrepared(intermediateHostData: String)
        fun onRuleSaved()
    }

    fun updateData(wizardData: PortForwardingWizardData) {
        listener.isLabelPrepared(wizardData.ruleLabel)
        listener.isLocalPortPrepared(portText(wizardData.localPortNumber))
        listener.isBindAddressPrepared(wizardData.bindAddress)
        listener.isDestinationHostAddressPrepared(wizardData.destinationAddress)
        listener.isDestinationPortPrepared(portText(wizardData.destinationPortNumber))
        // An id of -1 means there is no intermediate host, so no lookup is made.
        val host = if (wizardData.intermediateHostId == -1L) null
        else hostDBAdapter.getItemByLocalId(wizardData.intermediateHostId)
        listener.isIntermediateHostDataPrepared(host?.label?.takeIf { it.isNotBlank() } ?: host?.address.orEmpty())
    }

    fun saveRule(wizardData: PortForwardingWizardData) {
        // portForwardingType indexes TYPES, so any index outside 0..2, such as -1 or 3, is stored
        // as "Local Rule".
        val type = TYPES.getOrElse(wizardData.portForwardingType) { TYPES[0] }
        // Blank bind and destination addresses are stored as the loopback address.
        val bindAddress = wizardData.bindAddress.ifBlank { LOOPBACK }
        val destination = wizardData.destinationAddress.ifBlank { LOOPBACK }
        // An unset destination port (-1) is stored as 0, while the local port is stored as given,
        // -1 included.
        val remotePort = maxOf(wizardData.destinationPortNumber, 0)
        // -1 means a new rule, and a lookup that gives null also falls through to posting a new
        // rule.
        val existing = if (wizardData.idOfExistRule == -1L) null
        else AppComponent.getInstance().getPfRulesDBAdapter().getItemByLocalId(wizardData.idOfExistRule)
        if (existing == null) {
            pfRulesApiAdapter.postItem(
                RuleDBModel(wizardData.intermediateHostId, type, bindAddress, wizardData.localPortNumber,
                    destination, remotePort, wizardData.ruleLabel)
            )
        } else {
            // Only these fields are overwritten; the rest of the loaded model is put back
            // unchanged.
            existing.hostId = wizardData.intermediateHostId
            existing.type = type
            existing.boundAddress = bindAddress
            existing.localPort = wizardData.localPortNumber
            existing.host = destination
            existing.remotePort = remotePort
            existing.label = wizardData.ruleLabel
            pfRulesApiAdapter.putItem(existing)
        }
        listener.onRuleSaved()
    }

    /**
     * -1 is the unset marker and shows as empty; any other value, 0 included, is printed as a
     * number.
     */
    private fun portText(port: Int) = if (port == -1) "" else port.toString()

    private companion object {
        val TYPES = listOf("Local Rule", "Remote Rule", "Dynamic Rule")
        const val LOOPBACK = "127.0.0.1"
    }
}
