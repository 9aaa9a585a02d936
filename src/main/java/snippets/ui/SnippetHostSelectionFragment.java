/*
 * Lets the user pick the target hosts, or whole groups, for running a snippet, using a
 * multi-select list that is limited to SSH hosts. The host owns the dialog: it injects the
 * snippet, the run and restore buttons, the close-after-run switch and two callbacks, and it must
 * do so before the view is created. Starting selection enters action mode, which recolours the
 * tabs and swaps in the run button. Confirming expands groups into host ids and remembers them in
 * a static list that is shared across instances. Leaving action mode without confirming either
 * dismisses the dialog or offers the restore button for that remembered selection.
 */
package snippets.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.SnippetHostDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;

import app.database.BaseHostsFragment;
import app.database.GroupContainer;
import app.database.HostContainer;
import app.database.SelectionListener;
import app.database.TypeTag;
import connectiontypes.ConnectionType;
import app.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SnippetHostSelectionFragment extends BaseHostsFragment {

    /**
     * Static, so the last confirmed host ids outlive this fragment and are seen by every instance
     * and by removeSavedHostId.
     */
    private static final List<Long> selectedHostIds = new ArrayList<>();
    private boolean firstResume = true;
    /**
     * Set by confirmSelection before action mode is finished, so onDestroyActionMode can tell a
     * confirmed run apart from a cancel.
     */
    private boolean selectionConfirmed = false;
    private Button runButton;
    private Button restoreButton;
    private ViewSwitcher buttonSwitcher;
    private SwitchCompat closeAfterRunSwitch;
    private DialogCallback dialogCallback;
    private SnippetsPagerFragment.SelectionListener selectionCallback;

    private SnippetItem snippetItem;

    /**
     * Bound to the restore button, so view is that button and its parent is the run/restore
     * ViewSwitcher.
     */
    private void restorePreviousSelection(View view){
        boolean restored = false;
        for (Long hostId: selectedHostIds) {
            restored = false;
            for(int index = 0; index < items.size(); index++){
                TypeTag item =  items.get(index);
                // Tag 0 marks a host row. Only hosts are matched here, never groups.
                if (item.getTag() == 0 && ((HostContainer) item).getHost().getId() == hostId){
                    selectionManager.toggleSelection(index);
                    restored = true;
                }
            }

            // Skips a saved id no longer in the list, so ids after it are still restored.
            if (!restored){
                continue;
            }
        }

        if (selectionManager.getSelectedCount() > 0){
            if (!actionModeHelper.isActionModeActive()) {
                selectionManager.clearSelection();
                actionModeHelper.startActionMode((AppCompatActivity) requireActivity(), this);
            }
        }

        // Flips the switcher away from the restore button that was clicked.
        ViewSwitcher viewSwitcher = (ViewSwitcher)view.getParent();
        viewSwitcher.showNext();
    }

    /**
     * Requires setSelectionCallbackListener to have been called, since selectionCallback is used
     * without a null check.
     */
    private void confirmSelection(View view){
        // A missing switch counts as unchecked.
        boolean willCloseAfterRun = closeAfterRunSwitch != null && closeAfterRunSwitch.isChecked();
        ArrayList<Integer> hostIds = new ArrayList<>();
        for (Integer selectedPosition: selectionManager.getSelectedPositions()) {
            TypeTag item = items.get(selectedPosition);
            // Host rows add their own id. Any other row is treated as a group and expanded into
            // all hosts stored under that group in the database.
            if (item.getTag() == 0){
                hostIds.add((int) ((HostContainer)item).getHost().getId());
                continue;
            }

            List<HostDBModel> itemList = AppComponent
                    .getInstance()
                    .getHostDBAdapter()
                    .getItemsListByGroupId(((GroupContainer)item).getGroup().getIdInDatabase());
            for (HostDBModel host : itemList) {
                hostIds.add((int) host.getIdInDatabase());
            }
        }

        // The remembered selection is replaced only when at least one id resulted, so a confirm
        // that yields nothing keeps the earlier one.
        if(hostIds.size() > 0){
            selectedHostIds.clear();
            for (Integer hostId : hostIds) {
                selectedHostIds.add((long) hostId);
            }
        }

        selectionConfirmed = true;
        if (actionModeHelper.isActionModeActive()) {
            // Finishing action mode runs onDestroyActionMode, which sees selectionConfirmed
            // already true and so neither dismisses nor shows the restore button.
            actionModeHelper.getActionMode().finish();
        }
        selectionCallback.onModeChanged(willCloseAfterRun, hostIds);
    }

    /**
     * A paid account may run on any number of selections. Otherwise exactly one selection is
     * allowed, and any other count, including zero, opens onboarding instead.
     */
    private void onRunClick(View view) {
        if (TermiusStorage
                .getInstance()
                .isPaidAccount()) {
            confirmSelection(view);
        } else {
            int selectedCount = selectionManager.getSelectedPositions().size();
            if (selectedCount == 1){
                confirmSelection(view);
            } else{
                int requestCode = 119;
                OnboardingActivity.start(requireActivity(), requestCode);
            }
        }
    }

    /**
     * Boxes hostId, so the List.remove(Object) overload is used rather than remove by index.
     */
    public static void removeSavedHostId(long hostId){
        if(selectedHostIds.contains(hostId)){
            selectedHostIds.remove(hostId);
        }
    }

    /**
     * Reads the snippet's host records whose status is not 2 and toggles the matching host rows.
     * Requires setSnippetItem to have been called first.
     */
    private void selectUnfinishedHosts() {
         List<SnippetHostDBModel> unfinishedHostList = AppComponent
                .getInstance()
                .getSnippetHostDBAdapter()
                 .getItemList(String.format(
                         "%s=%s and %s!=%s",
                         "snippet_id",
                         snippetItem.getId(),
                         "status",
                         2));

        for (SnippetHostDBModel unfinishedHost: unfinishedHostList) {
            for (int index = 0; index < items.size(); index++) {
                TypeTag item =  items.get(index);
                if (item.getTag() == 0 && ((HostContainer) item).getHost().getId() == unfinishedHost.getHostId()){
                    selectionManager.toggleSelection(index);
                }
            }
        }

        // Only when such records exist: enters action mode if needed, clears the toggled
        // selection, and shows the run button.
        if (unfinishedHostList.size() > 0){
            if (!actionModeHelper.isActionModeActive()) {
                actionModeHelper.startActionMode((AppCompatActivity) requireActivity(), this);
            }
            selectionManager.clearSelection();
            if (buttonSwitcher.getNextView() == runButton) {
                buttonSwitcher.showNext();
            }
        }

    }

    private void handleSelectedItemClick(int position, SelectionListener selectionListener) {
        // After the toggle, the restore button is swapped out once anything is selected and the
        // outer listener is told of the new state.
        selectionManager.toggleSelection(position);

        showRestoreButtonIfSelected();

        selectionListener.onSelectionChanged(
                selectionManager.isSelected(position),
                selectionManager.getLastChangedId());

        // Leaving zero selected ends action mode. Otherwise invalidate re-runs
        // onPrepareActionMode, which refreshes the title and run-button text.
        if (selectionManager.getSelectedCount() == 0) {
            actionModeHelper.getActionMode().finish();
        } else {
            actionModeHelper.getActionMode().invalidate();
        }
    }

    /**
     * getNextView is the hidden child, so showNext is called only when the run button is the
     * hidden one, which brings it into view.
     */
    private void showRestoreButtonIfSelected(){
        if (selectionManager.getSelectedCount() > 0){
            if (buttonSwitcher.getNextView() == runButton) {
                buttonSwitcher.showNext();
            }
        }
    }

    /**
     * Drops the remembered selection for every instance, because the list is static.
     */
    public void clearSavedSelection(){
        selectedHostIds.clear();
        actionModeHelper.finishActionMode();
    }

    public void resetActionMode() {
        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.collapseActionView();
        }
        searchHelper.setExpanded(false);
    }

    @Override
    public void hideFloatingMenu() {
        super.hideFloatingMenu();
        FloatingActionMenu fam = getFloatingMenu();
        if (fam == null) {
            return;
        }
        fam.showMenuButton(false);
    }

    @Override
    public void onHostItemClick(int position, SelectionListener selectionListener) {
        TypeTag item = items.get(position);
        if (item.getTag() == 1) {
            // If there is no action mode active, then it is a regular list and the group is opened.
            // Otherwise, the group's selection is toggled.
            if (!actionModeHelper.isActionModeActive()) {
                openGroup(((GroupContainer) item).getGroup().getIdInDatabase());
            } else {
                handleSelectedItemClick(position, selectionListener);
            }
        } else {
            // If there is no action mode active, then it is a regular list
            // and we should start multi selection.
            // Otherwise, we should simply toggle this host.
            if (!actionModeHelper.isActionModeActive()) {
                actionModeHelper.startActionMode((AppCompatActivity) requireActivity(), this);
            }
            handleSelectedItemClick(position, selectionListener);
        }
    }

    @Override
    protected boolean isPickerMode() {
        return true;
    }

    @Override
    protected boolean allowsMultiSelect() {
        return true;
    }

    @Override
    public int getMenuResId() {
        return R.menu.grid_menu;
    }

    @Override
    protected boolean isSearchEnabled() {
        // The base result is ignored. Search is always off here.
        super.isSearchEnabled();
        return false;
    }

    public void setCloseAfterRunSwitch(SwitchCompat closeAfterRunSwitch)
    {
        this.closeAfterRunSwitch = closeAfterRunSwitch;
    }


    /**
     * Must be called before onCreateView, which reads restoreButton's parent as the button
     * switcher.
     */
    public void setButtons(Button runButton, Button restoreButton) {
        this.runButton = runButton;
        this.restoreButton = restoreButton;

        this.runButton.setOnClickListener(this::onRunClick);
        this.restoreButton.setOnClickListener(this::restorePreviousSelection);

    }

    public void setActionController(DialogCallback dialogCallback)
    {
        this.dialogCallback = dialogCallback;
    }

    public void setSelectionCallbackListener(SnippetsPagerFragment.SelectionListener selectionListener){
        this.selectionCallback = selectionListener;
    }

    /**
     * Requires setActionController beforehand, since dialogCallback.onConfirm is called each time
     * action mode starts.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        Activity activity = requireActivity();
        TabLayout tabLayout = activity.findViewById(R.id.tabLayout);
        int tabLayoutTitleSelectedColor = ThemeUtils.getThemeAttrData(activity, R.attr.tabLayoutSelectedItemColor);
        tabLayout.setSelectedTabIndicatorColor(tabLayoutTitleSelectedColor);
        tabLayout.setTabTextColors(
                ThemeUtils.getThemeAttrData(activity, R.attr.tabLayoutInactiveTitleColor),
                tabLayoutTitleSelectedColor);
        dialogCallback.onConfirm();
        return super.onCreateActionMode(mode, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The snippets section's add button would lie over the run panel; the section shows it again on resume.
        hideFloatingMenu();

        // getDimension returns pixels, so the name's dp suffix does not match the unit used.
        int padding_dp = (int) (getResources().getDimension(R.dimen.recycler_padding_right_left));
        int vercticalPadding = (int) (getResources().getDimension(R.dimen.recycler_padding_top));

        this.recyclerView.setPadding(padding_dp, vercticalPadding, padding_dp, vercticalPadding);

        this.selectionManager.setMultiSelect(true);

        // closeAfterRunSwitch must already be set whenever a snippet item is present.
        if (this.snippetItem != null){
            closeAfterRunSwitch.setChecked(this.snippetItem.isCloseAfterRun());
        }

        buttonSwitcher = (ViewSwitcher)this.restoreButton.getParent();

        // With a remembered selection, onConfirm is posted and the restore label shows the count.
        // For example, 3 saved ids pass (3, "s") and 1 passes (1, "").
        if (selectedHostIds.size() > 0){
            this.recyclerView.post(this::refreshActionMode);

            String additionalText = selectedHostIds.size() > 1 ? "s" : "";
            restoreButton.setText(getString(R.string.restore_previous_selection_count_host,
                    selectedHostIds.size(),
                    additionalText));
        }
        else{
            // With nothing remembered, the run button is made visible instead of the restore
            // button.
            if (buttonSwitcher.getNextView() == runButton){
                buttonSwitcher.showNext();
            }
        }

        return view;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);

        Activity activity = requireActivity();
        resetActionMode();
        TabLayout tabLayout = activity.findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(
                ThemeUtils.getThemeAttrData(activity, R.attr.tab_layout_background));
        int tabLayoutTitleSelectedColor =
                ContextCompat.getColor(activity, R.color.palette_green);
        tabLayout.setSelectedTabIndicatorColor(tabLayoutTitleSelectedColor);
        tabLayout.setTabTextColors(
                ThemeUtils.getThemeAttrData(activity, R.attr.tabLayoutInactiveTitleColor),
                tabLayoutTitleSelectedColor);

        // Cancelled with nothing remembered: the dialog is dismissed after 200 ms. Cancelled with
        // a remembered selection: the restore button is brought back. If the view is already gone
        // and nothing is remembered, neither happens.
        if (!selectionConfirmed){
            View view = this.getView();
            if(view != null && selectedHostIds.size() == 0){
                view.postDelayed(this::onDelayedDismiss, 200);
            }
            else if (selectedHostIds.size() > 0){
                if (buttonSwitcher.getNextView() == restoreButton){
                    buttonSwitcher.showNext();
                }
            }
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        List<Integer> selectedHosts = selectionManager.getSelectedPositions();
        int selectedCount = selectedHosts.size();
        // The selected count covers both host and group rows. The run label uses the singular
        // string only when the count is exactly 1.
        mode.setTitle(getString(R.string.d_selected, selectedHosts.size()));
        String buttonText = String.format(
                getString(selectedCount == 1 ? R.string.run_snippet_on_target : R.string.run_snippet_on_targets),
                selectedCount);
        this.runButton.setText(buttonText);


        ThemeUtils.tintMenu(menu);
        return true;
    }

    /**
     * Only calls dialogCallback.onConfirm; it is posted from onCreateView when a saved selection
     * exists.
     */
    private void refreshActionMode(){
        dialogCallback.onConfirm();
    }

    private void onDelayedDismiss(){
        dialogCallback.onDismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once per instance. It is posted so that selectUnfinishedHosts executes on a later
        // UI-thread pass rather than inside onResume.
        if (firstResume){
            this.recyclerView.post(this::selectUnfinishedHosts);
            firstResume = false;
        }
    }

    @Override
    public void onItemClick(int position, SelectionListener selectionListener) {
        onHostItemClick(position, selectionListener);
    }

    @Override
    protected List<Host> getInitialHosts() {
        // Removes entries from the list that the base class returns, through the iterator, so the
        // filtered list is what is shown.
        List<Host> hosts = super.getInitialHosts();
        Iterator<Host> i = hosts.iterator();
        while (i.hasNext()) {
            Host h = i.next();
            // Plain SSH hosts are always kept; any other host only inside a group with an SSH config.
            boolean isSshWithoutMosh =
                    h.getType().equals(ConnectionType.ssh) ||
                            h.getType().equals(ConnectionType.none);
            // For example, an SSH host with no SSH properties fails here and is kept only if its
            // group has an SSH config id; a host with no group is removed.
            isSshWithoutMosh = isSshWithoutMosh &&
                    (h.getSshProperties() != null &&
                            !h.getSshProperties().isUseMosh());
            if (!isSshWithoutMosh) {
                GroupDBModel groupDBModel = h.getGroup();
                if (groupDBModel == null)
                    i.remove();
                else if (groupDBModel.getSshConfigId() == null)
                    i.remove();
            }
        }
        return hosts;
    }

    /**
     * Must be set before onResume's first pass, which queries by this item's id.
     */
    public void setSnippetItem(SnippetItem snippetItem) {
        this.snippetItem = snippetItem;
    }
}
