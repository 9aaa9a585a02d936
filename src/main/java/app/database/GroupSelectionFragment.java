/*
 * Lets the user browse groups and pick one as a destination, then reports the choice to a
 * GroupSelectionListener. Its settings travel in the fragment arguments: a starting parent group,
 * a current group id that is left out of the list, whether shared groups are hidden, and whether
 * the moved hosts include shared ones. onCreateView opens the parent group, tapping a group row
 * opens that group, and the add menu action picks the group that is open. When shared hosts would
 * land in a group that is not shared, or at the top level, a dialog asks first, and only Continue
 * delivers the choice.
 */
package app.database;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.SyncableModel;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;
import java.util.List;

import dialogs.ProgressDialogBuilder;

public class GroupSelectionFragment extends BaseHostsFragment {

    /**
     * Receives the chosen group, or null when the top level was chosen.
     */
    public interface GroupSelectionListener {
        void onGroupSelected(GroupDBModel group);
    }

    private GroupSelectionListener listener;

    /**
     * Both a null openedGroupId and 0 count as the top level and deliver null; for example,
     * openedGroupId 0 calls onGroupSelected(null). Nothing happens if no listener has been set.
     */
    private void deliverResult() {
        if (listener != null) {
            if (openedGroupId != null && openedGroupId != 0) {
                listener.onGroupSelected(groupDBAdapter.getItemByLocalId(openedGroupId));
            } else {
                listener.onGroupSelected(null);
            }
        }
    }

    private boolean hasSharedHostsArg() {
        Bundle bundle = getArguments();
        return bundle != null && bundle.getBoolean("current_has_shared_hosts", false);
    }

    /**
     * Shared by both dialog buttons. Only the positive button delivers a result, and either button
     * closes the dialog.
     */
    private void onDialogButtonClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            deliverResult();
        }
        dialog.cancel();
        dialog.dismiss();
    }

    /**
     * A null groupId leaves "current_group_id" out, so getCurrentGroupId returns null and
     * filterGroups removes no group for being the current one.
     */
    public static GroupSelectionFragment newInstance(Long groupId, Long parentGroupId,
                                                     boolean hideShared, boolean hasSharedHosts) {
        // The arguments bundle is created here, so the following getArguments call returns it.
        GroupSelectionFragment fragment = createArguments(parentGroupId, hideShared);
        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            if (groupId != null) {
                bundle.putLong("current_group_id", groupId);
            }
            bundle.putBoolean("current_has_shared_hosts", hasSharedHosts);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private static GroupSelectionFragment createArguments(Long parentGroupId, boolean hideShared) {
        Bundle args = new Bundle();
        if (parentGroupId != null) {
            args.putLong("parent_group_id", parentGroupId);
        }
        args.putBoolean("current_hide_shared", hideShared);
        GroupSelectionFragment fragment = new GroupSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Asks for confirmation when shared hosts would go into a group that is not shared.
    private boolean showSharedHostsWarning() {
        SyncableModel item = null;
        if (openedGroupId != null) {
            item = groupDBAdapter.getItemByLocalId(openedGroupId);
        }

        // Warns only when the moved hosts include shared ones and the open group is missing (the
        // top level) or not shared.
        if (hasSharedHostsArg() && (item == null || !item.isShared())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            DialogInterface.OnClickListener listener = this::onDialogButtonClick;
            new ProgressDialogBuilder(builder)
                    .buildMoveSharedHostsDialog()
                    .setPositiveButton(R.string.continue_title, listener)
                    .setNegativeButton(R.string.cancel, listener)
                    .create()
                    .show();
            // True means the result will come from onDialogButtonClick, so the caller must not
            // deliver it again.
            return true;
        }
        return false;
    }

    public Long getParentGroupId() {
        Bundle bundle = getArguments();
        // containsKey is checked because getLong returns 0 for a missing key, and null must stay
        // separate from 0 here.
        if (bundle != null && bundle.containsKey("parent_group_id")) {
            return bundle.getLong("parent_group_id");
        }
        return null;
    }

    public boolean getHideShared() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("current_hide_shared")) {
            return bundle.getBoolean("current_hide_shared");
        }
        return false;
    }

    @Override
    protected int getEmptyViewId() {
        return super.getEmptyViewId();
    }

    /**
     * Starts from the base class's filtering, then drops the current group itself and, if
     * hideShared is set, every shared group. For example, with current id 7 and hideShared true,
     * group 7 and a shared group 9 are dropped and an unshared group 8 is kept.
     */
    @Override
    protected List<GroupDBModel> filterGroups(List<GroupDBModel> groups, Long currentGroupId) {
        boolean hideShared = getHideShared();
        List<GroupDBModel> filteredGroups = new ArrayList<>();
        for (GroupDBModel group : super.filterGroups(groups, currentGroupId)) {
            if (getCurrentGroupId() != null && getCurrentGroupId().equals(group.getIdInDatabase())) {
                continue;
            }
            if (!hideShared || !group.isShared()) {
                filteredGroups.add(group);
            }
        }
        return filteredGroups;
    }

    /**
     * Only entries tagged 1 (GroupContainer) react to a click. Other row types are ignored.
     */
    @Override
    public void onGroupClicked(int position, ListItemHolder holder) {
        TypeTag item = listItems.get(position);
        if (item.getTag() == 1) {
            openGroup(((GroupContainer) item).getGroup().getIdInDatabase());
        }
    }

    /**
     * Long presses and selection changes are turned off, so the list only navigates.
     */
    @Override
    public boolean onItemLongClick(int position, Point point, ListItemHolder holder) {
        return false;
    }

    @Override
    public Long getCurrentGroupId() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("current_group_id")) {
            return bundle.getLong("current_group_id");
        }
        return null;
    }

    @Override
    public boolean onItemSelectionChanged(int position, ListItemHolder holder) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Set after super.onCreateView, so the selection starts inside the parent group that was
        // passed in.
        openedGroupId = getParentGroupId();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.groups_manager_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add item confirms the group that is open now. The result is delivered at once unless
        // the shared-hosts dialog takes over.
        if (item.getItemId() == androidx.appcompat.R.id.add) {
            if (!showSharedHostsWarning()) {
                deliverResult();
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean allowsCreate() {
        return true;
    }

    public void setListener(GroupSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Supplies no hosts, so the list starts out with groups only.
     */
    @Override
    protected List<Host> getInitialHosts() {
        return new ArrayList<>();
    }

    @Override
    public int getTitleResId() {
        return R.string.select_group;
    }

    @Override
    protected void onPrepareList() {
    }
}
