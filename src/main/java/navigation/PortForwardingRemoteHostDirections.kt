package navigation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.portforwarding.navigation.PortForwardingWizardArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData

/** Navigation out of the remote rule's host step: to the host picker, or on to the rule's ports. */
object PortForwardingRemoteHostDirections {
    fun actionRemoteHostForRemoteIntermediateHostSelector(): NavDirections =
        ActionOnlyNavDirections(R.id.action_remoteHostForRemoteRule_to_intermediateHostSelector)

    fun actionRemoteHostForRemoteRule(wizardData: PortForwardingWizardData): NavDirections =
        PortForwardingWizardArgs.directions(R.id.action_remoteHostForRemoteRule_to_portAndAddressForRemoteRule, wizardData)
}
