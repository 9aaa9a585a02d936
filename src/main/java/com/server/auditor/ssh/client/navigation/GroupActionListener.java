package com.server.auditor.ssh.client.navigation;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

/**
 * Callback receiving the group an action was triggered on.
 */
public interface GroupActionListener {
    void onGroupAction(GroupDBModel group);
}
