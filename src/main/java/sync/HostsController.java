/*
 * Handles groups picked in the hosts list. A move builds a dialog of allowed target groups and
 * reparents the picked groups. A delete walks each picked group's subtree, hands its hosts to the
 * host writer and deletes every group in it. Both paths end in finish, which refreshes the list
 * and then starts a full sync. collectSubtree gathers a group's own id plus all descendants and is
 * shared by both paths.
 */
package sync;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.database.ConnectionActionHandler;
import app.hostmanager.GroupItem;

/**
 * Acts on the groups picked in the hosts list of the main screen: a move asks for the group to
 * put them in (or none) and moves them there; otherwise they are deleted with the groups and
 * hosts inside them. Either way the list is refreshed and a sync sends the change.
 */
public class HostsController {

    private final Activity activity;
    private final ConnectionActionHandler.CompletionCallback refreshCallback;
    private final SyncServiceHelper syncServiceHelper;

    public HostsController(Activity activity, ConnectionActionHandler.CompletionCallback refreshCallback,
                           SyncServiceHelper syncServiceHelper) {
        this.activity = activity;
        this.refreshCallback = refreshCallback;
        this.syncServiceHelper = syncServiceHelper;
    }

    /**
     * commonParentGroupId is the picked groups' shared parent, or null when they sit at the top
     * level.
     */
    public void onGroupsSelected(List<GroupDBModel> groups, Long commonParentGroupId, boolean isMoveAction) {
        if (isMoveAction) {
            askForTarget(groups, commonParentGroupId);
        } else {
            delete(groups);
        }
    }

    /** The other groups, less the picked ones and those inside them, then "no group". */
    private void askForTarget(List<GroupDBModel> groups, Long currentParentId) {
        GroupDBAdapter adapter = AppComponent.getComponent().getGroupDBAdapter();
        // Holds every picked group and all their descendants, so a group can never be moved into
        // itself or below itself. For example, if A contains B and B contains C, picking A rules
        // out A, B and C.
        Set<Long> inside = new HashSet<>();
        for (GroupDBModel group : groups) {
            collectSubtree(adapter, group.getIdInDatabase(), inside);
        }
        List<GroupDBModel> targets = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (GroupDBModel candidate : adapter.getItemListWhichNotDeleted()) {
            // The current parent is left out too, since moving there would change nothing.
            if (!inside.contains(candidate.getIdInDatabase())
                    && (currentParentId == null || candidate.getIdInDatabase() != currentParentId)) {
                targets.add(candidate);
                titles.add(candidate.getTitle());
            }
        }
        // A "no group" choice is offered only when the groups have a parent. A null target in the
        // list stands for it.
        if (currentParentId != null) {
            targets.add(null);
            titles.add(activity.getString(R.string.move_groups_no_group));
        }
        // Skips the dialog on a closing activity and when no target remains.
        if (activity.isFinishing() || targets.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.move_groups_title)
                .setItems(titles.toArray(new String[0]), (dialog, which) -> move(groups, targets.get(which)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void move(List<GroupDBModel> groups, GroupDBModel target) {
        ApiAdapterAbstract<GroupDBModel> writer = AppComponent.getComponent().getGroupApiAdapter();
        for (GroupDBModel group : groups) {
            // A null target sets the parent to null, which moves the group to the top level.
            group.setParentGroupId(target == null ? null : target.getIdInDatabase());
            writer.putItem(group);
        }
        finish();
    }

    private void delete(List<GroupDBModel> groups) {
        AppComponent component = AppComponent.getComponent();
        GroupDBAdapter adapter = component.getGroupDBAdapter();
        GroupItem hostWriter = component.getGroupItem(syncServiceHelper);
        ApiAdapterAbstract<GroupDBModel> writer = component.getGroupApiAdapter();
        for (GroupDBModel group : groups) {
            Set<Long> subtree = new HashSet<>();
            collectSubtree(adapter, group.getIdInDatabase(), subtree);
            // Within each subtree, hosts of a group are handled before that group is deleted.
            for (Long groupId : subtree) {
                for (HostDBModel host : component.getHostDBAdapter().getItemsListByGroupId(groupId)) {
                    hostWriter.handleId((int) host.getIdInDatabase());
                }
                writer.deleteItem(adapter.getItemByLocalId(groupId));
            }
        }
        finish();
    }

    /**
     * The refresh runs first, so the list shows the local change before the sync sends it.
     */
    private void finish() {
        refreshCallback.onComplete(null);
        syncServiceHelper.startFullSync();
    }

    private static void collectSubtree(GroupDBAdapter adapter, long groupId, Set<Long> out) {
        // Set.add returns false for an id already seen. This stops the walk from revisiting a
        // branch and ends it if the parent links ever loop.
        if (!out.add(groupId)) {
            return;
        }
        for (GroupDBModel child : adapter.getItemsListByGroupId(groupId)) {
            collectSubtree(adapter, child.getIdInDatabase(), out);
        }
    }
}
