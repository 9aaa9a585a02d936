package com.server.auditor.ssh.client.navigation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.server.auditor.ssh.client.R

/** Navigation out of the rule form: to the host picker. */
object PortForwardingCreateRuleDirections {
    fun actionCreateRuleToIntermediateHostSelector(): NavDirections =
        ActionOnlyNavDirections(R.id.action_createRule_to_intermediateHostSelector)
}
