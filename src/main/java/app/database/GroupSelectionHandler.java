/*
 * Hands selected groups to abstract callbacks. setSelectedIds looks up every positive id, drops
 * shared groups unless AppStorage allows seeing them, and calls onGroupsSelected only when at
 * least one group is kept. selectId passes a single lookup straight to onGroupSelected.
 */
package app.database;

import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

import java.util.ArrayList;
import java.util.List;

import app.mvp.SelectionListener;

/**
 * Resolves selected group ids into group models.
 */
public abstract class GroupSelectionHandler implements SelectionListener {
    public abstract void onGroupsSelected(List<GroupDBModel> groups, Long commonParentGroupId, boolean isMoveAction);

    public abstract void onGroupSelected(GroupDBModel groupModel);

    private boolean canSeeShared() {
        return AppStorage.getInstance().canSeeSharedGroups();
    }

    @Override
    public void setSelectedIds(long[] ids, boolean isMoveAction) {
        Long commonParentGroupId = null;
        List<GroupDBModel> selectedGroups = new ArrayList<>();
        for (long id : ids) {
            if (id > 0) {
                // Every positive id must resolve to a stored group, because the result is used
                // without a null check.
                GroupDBModel groupDBModel = AppComponent.getInstance().getGroupDBAdapter().getItemByLocalId(id);

                // shared groups are only taken when they may be seen
                if (!groupDBModel.isShared() || canSeeShared()) {
                    selectedGroups.add(groupDBModel);
                }
                // The parent comes from the first positive id only, even when that group was
                // dropped as shared. For ids [-1, 9, 14] where group 9's parent is 3, it is 3.
                if (commonParentGroupId == null) {
                    commonParentGroupId = groupDBModel.getParentGroupId();
                }
            }
        }

        if (selectedGroups.size() > 0) {
            onGroupsSelected(selectedGroups, commonParentGroupId, isMoveAction);
        }
    }

    @Override
    public void selectId(long id) {
        GroupDBModel groupDBModel = AppComponent.getInstance().getGroupDBAdapter().getItemByLocalId(id);
        onGroupSelected(groupDBModel);
    }
}
