package app.util;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

/**
 * Finds the group whose sharing holds for a group: the top group of its tree, which is the one
 * shared with the team and carries the credentials-sharing mode.
 */
public final class GroupSharingChecker {

    /** The top group above the given one (the group itself when it has no parent); null for null. */
    public GroupDBModel getSharedRootGroup(GroupDBModel group) {
        GroupDBAdapter adapter = AppComponent.getInstance().getGroupDBAdapter();
        GroupDBModel root = group;
        while (root != null && root.getParentGroupId() != null) {
            GroupDBModel parent = adapter.getItemByLocalId(root.getParentGroupId());
            if (parent == null) {
                break;
            }
            root = parent;
        }
        return root;
    }
}
