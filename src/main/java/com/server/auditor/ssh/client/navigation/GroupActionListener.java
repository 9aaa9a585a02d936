package com.server.auditor.ssh.client.navigation;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

/**
 * Asks to confirm the sharing of the group it receives.
 */
public interface GroupActionListener {
    void showShareConfirmation(GroupDBModel group);
}
