package util;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

/** The credentials-sharing mode of a group: the one set on the top group of its tree. */
public class SharingModeProvider {

    public String sharingModeOf(GroupDBModel group) {
        GroupDBAdapter adapter = AppComponent.getInstance().getGroupDBAdapter();
        GroupDBModel root = group;
        while (root != null && root.getParentGroupId() != null) {
            GroupDBModel parent = adapter.getItemByLocalId(root.getParentGroupId());
            if (parent == null) {
                break;
            }
            root = parent;
        }
        return root != null ? root.getSharingMode() : null;
    }
}
