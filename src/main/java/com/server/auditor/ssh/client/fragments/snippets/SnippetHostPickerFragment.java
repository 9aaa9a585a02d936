/*
 * Turns the shared hosts list into a multi-select picker of snippet target hosts. Tapping a host
 * starts action mode and toggles that host. Tapping a group opens it, or toggles it if action mode
 * is already on. On resume, the hosts already linked in hostModels are preselected. The parent's
 * save button maps the selected positions to host ids, expanding groups into their hosts from the
 * database. It reuses existing link models for ids already linked, creates new ones for the rest
 * and passes the list to the result callback.
 */
package com.server.auditor.ssh.client.fragments.snippets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import app.database.BaseHostsFragment;
import app.database.GroupContainer;
import app.database.HostContainer;
import app.database.SelectionListener;
import app.database.TypeTag;

import app.util.ThemeUtils;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.SnippetHostDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import snippets.ui.DialogCallback;

public class SnippetHostPickerFragment extends BaseHostsFragment {

    private SnippetItem snippetItem;
    private Button defaultSaveButton;
    private boolean hideMenu = false;
    private DialogCallback actionModeListener;
    private CreateSnippet.SnippetHostsCallback resultCallback;
    private List<SnippetHostDBModel> hostModels;

    /**
     * No filtration is set up for this picker.
     */
    @Override
    public void setupFiltration() {

    }

    @Override
    public int getMenuResId() {
        return R.menu.grid_menu;
    }

    // Drops hosts without a usable SSH setup unless their group provides an SSH config.
    @Override
    protected List<Host> getInitialHosts() {
        List<Host> hosts = super.getInitialHosts();
        // Removal goes through the iterator, so the base class's list is edited in place while it
        // is walked.
        Iterator<Host> iterator = hosts.iterator();
        while (iterator.hasNext()) {
            Host host = iterator.next();
            // Since && binds tighter than ||, a host is examined when its type is neither ssh nor
            // none, or it has no SSH properties, or it uses Mosh; such a host is kept only if it
            // has a group with an SSH config id. Example: a Mosh host in a group with a config id
            // stays, while the same host with no group is removed.
            if (!host.getType().equals(connectiontypes.ConnectionType.ssh) && !host.getType().equals(connectiontypes.ConnectionType.none)
                    || host.getSshProperties() == null || host.getSshProperties().isUseMosh()) {
                GroupDBModel group = host.getGroup();
                if (group == null) {
                    iterator.remove();
                } else if (group.getSshConfigId() == null) {
                    iterator.remove();
                }
            }
        }

        return hosts;
    }

    @Override
    protected boolean isPickerMode() {
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // The listener is told first so the parent shows its save bar as action mode begins; the
        // listener must be set before any selection starts.
        this.actionModeListener.onConfirm();
        return super.onCreateActionMode(actionMode, menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Saving goes through the button given to setDefaultSaveButton instead of this menu item.
        menu.removeItem(R.id.save);
    }

    @Override
    public void onItemClick(int position, SelectionListener selectionListener) {
        TypeTag item = items.get(position);
        // Tag 1 marks a group entry and other tags a host entry, matching the GroupContainer and
        // HostContainer casts here and in saveSelectedHosts.
        if (item.getTag() == 1) {
            if (!actionModeHelper.isActionModeActive()) {
                GroupDBModel changedGroup = ((GroupContainer) item).getGroup();
                long groupId = changedGroup.getIdInDatabase();
                openGroup(groupId);
            } else {
                handleItemClick(position, selectionListener);
            }
        } else {
            if (!actionModeHelper.isActionModeActive()) {
                // The first host tap both opens action mode and selects that host, because the
                // toggle follows the start.
                actionModeHelper.startActionMode((AppCompatActivity) requireActivity(), this);
            }

            handleItemClick(position, selectionListener);
        }
    }

    public void setDefaultSaveButton(Button defaultSaveButton) {
        this.defaultSaveButton = defaultSaveButton;
        // The click handler is set at once, so this setter needs a non-null button.
        this.defaultSaveButton.setOnClickListener(this::saveSelectedHosts);
    }

    private void saveSelectedHosts(View view) {
        ArrayList<Long> selectedHostsIds = new ArrayList<>();
        ArrayList<SnippetHostDBModel> snippetHosts;
        // A selected host adds its own id, and a selected group adds the database id of every host
        // the adapter lists for that group.
        for (int itemPosition : selectionManager.getSelectedPositions()) {
            TypeTag typeTag = items.get(itemPosition);
            if (typeTag.getTag() == 0) {
                selectedHostsIds.add(((HostContainer) typeTag).getHost().getId());
            } else {
                GroupDBModel taggedGroup = ((GroupContainer) typeTag).getGroup();
                List<HostDBModel> itemByGroupId = AppServices.getInstance().getHostDBAdapter().getItemsListByGroupId(taggedGroup.getIdInDatabase());
                for (HostDBModel hostDBModel : itemByGroupId) {
                    selectedHostsIds.add(hostDBModel.getIdInDatabase());
                }
            }
        }

        // Action mode is ended only after the ids are collected; ending it calls
        // onDestroyActionMode, which tells the parent to remove the save bar.
        if (actionModeHelper.isActionModeActive()) {
            actionModeHelper.getActionMode().finish();
        }

        ArrayList<Long> existingHostsIds = new ArrayList<>();
        snippetHosts = new ArrayList<>();
        // Each existing link whose host is still selected is kept as is, and links whose host is
        // no longer selected are left out of the result.
        for (SnippetHostDBModel hostModel : hostModels) {
            if (selectedHostsIds.contains(hostModel.getHostId())) {
                existingHostsIds.add(hostModel.getHostId());
                snippetHosts.add(hostModel);
            }
        }

        // Example: with links for hosts 3 and 5 and a selection of 3 and 7, the link for 3 is
        // reused, 5 is dropped, and only 7 remains to get a new link.
        selectedHostsIds.removeAll(existingHostsIds);

        for (Long selectedHostId : selectedHostsIds) {
            // New links start with 0 as their own id and receive the snippet id only when a
            // snippet item was set.
            SnippetHostDBModel model = new SnippetHostDBModel(0L, selectedHostId);
            if (snippetItem != null) {
                model.setSnippetId(snippetItem.getId());
            }
            snippetHosts.add(model);
        }

        // There is no null check here, so the result callback must be set before the button is
        // pressed.
        resultCallback.onHostsSelected(snippetHosts);
    }

    private void handleItemClick(int position, SelectionListener selectionListener) {
        selectionManager.toggleSelection(position);
        selectionListener.onSelectionChanged(selectionManager.isSelected(position), selectionManager.getLastChangedId());
        // Clearing the last selection ends action mode; otherwise invalidate reruns
        // onPrepareActionMode, which refreshes the count title and the button label.
        if (selectionManager.getSelectedCount() == 0) {
            actionModeHelper.getActionMode().finish();
        } else {
            actionModeHelper.getActionMode().invalidate();
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        List<Integer> selectedPositions = selectionManager.getSelectedPositions();
        actionMode.setTitle(getString(R.string.d_selected, selectedPositions.size()));

        int selectedCount = selectedPositions.size();
        // Uses the plural label for two or more selections and the singular one for one or zero.
        if (selectedCount > 1) {
            defaultSaveButton.setText(getString(R.string.default_targets_button_title));
        } else {
            defaultSaveButton.setText(getString(R.string.default_target_button_title));
        }

        ThemeUtils.tintMenu(menu);

        // With hideMenu set, the action mode shows only its title and count, with no menu items.
        if (hideMenu) {
            actionMode.getMenu().clear();
        }

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        super.onDestroyActionMode(actionMode);
        // The base cleanup runs first, then the parent is told so it can clear its save bar.
        actionModeListener.onDismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        int rightLeftPadding = (int) getResources().getDimension(R.dimen.recycler_padding_right_left);
        int topPadding = (int) getResources().getDimension(R.dimen.recycler_padding_top);
        recyclerView.setPadding(rightLeftPadding, topPadding, rightLeftPadding, topPadding);
        // Lets several hosts and groups be selected at once, which the plural label and group
        // expansion depend on.
        selectionManager.setMultiSelect(true);

        return view;
    }

    public void setHideMenu(boolean hideMenu) {
        this.hideMenu = hideMenu;
    }

    public void setActionModeListener(DialogCallback actionModeListener) {
        this.actionModeListener = actionModeListener;
    }

    public void setResultCallback(CreateSnippet.SnippetHostsCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preselect the default hosts while nothing is selected yet.
        if (selectionManager.getSelectedCount() == 0) {
            // Each linked host is toggled on by id, and links with no matching host entry in the
            // filtered list are skipped; hostModels must be set before the fragment resumes.
            for (SnippetHostDBModel model : hostModels) {
                selectHost(model);
            }
            // Action mode starts only when there was at least one link to preselect, and
            // notifyDataSetChanged redraws the rows toggled above.
            if (hostModels.size() > 0) {
                if (!actionModeHelper.isActionModeActive()) {
                    actionModeHelper.startActionMode((AppCompatActivity) requireActivity(), this);
                }

                selectionManager.notifyDataSetChanged();
            }
        }
    }

    public void setHostModels(List<SnippetHostDBModel> hostModels) {
        this.hostModels = hostModels;
    }

    public void setSnippetItem(SnippetItem snippetItem) {
        this.snippetItem = snippetItem;
    }

    private void selectHost(SnippetHostDBModel model) {
        for (int i = 0; i < items.size(); i++) {
            TypeTag hostItem = items.get(i);
            // Only host entries are compared, by host id against the link's host id, and the scan
            // returns at the first match so each host is toggled at most once.
            if (hostItem.getTag() == 0 && ((HostContainer) hostItem).getHost().getId() == model.getHostId()) {
                selectionManager.toggleSelection(i);
                return;
            }
        }
    }
}
