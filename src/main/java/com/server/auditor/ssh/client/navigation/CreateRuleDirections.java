/*
 * Supplies the argument-free navigation action that moves from the create-rule screen to the
 * intermediate host selector.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

public class CreateRuleDirections {
    public static NavDirections toIntermediateHostSelector() {
        return new ActionOnlyNavDirections(R.id.action_createRule_to_intermediateHostSelector);
    }
}
