package ui.portforwarding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.history.ActionModeController;
import app.confirmaccess.EmptyViewHelper;
import app.confirmaccess.FlagHolder;
import app.confirmaccess.RecyclerViewHelper;
import app.database.GridSpacingItemDecoration;
import app.database.SelectionListener;
import app.mvp.CountProvider;

import app.contracts.StartActivityForResultContract;

import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowQueue;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.viewitems.PFRuleViewItem;
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity;
import com.server.auditor.ssh.client.navigation.HotkeyHandler;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingTypeSelector;
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;
import com.server.auditor.ssh.client.widget.SwipeRefreshStyler;

import org.greenrobot.eventbus.Subscribe;

import events.ConnectionsChangedEvent;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import connectiontypes.ConnectionType;

import ui.portforwarding.PFRulesAdapter.RuleItem;

import app.util.FeatureFlags;
import app.util.SharedInstanceHolder;
import app.util.SearchMenuHelper;
import app.util.ThemeUtils;
import app.util.ToolbarTinter;

import analytics.AnalyticsConstants;
import analytics.AnalyticsTracker;

public class PortForwardingFragment extends Fragment implements CountProvider, ActionMode.Callback,
        PFRulesAdapter.PFRuleClickListener {

    private RecyclerView recyclerView;
    protected PFRulesAdapter adapter;
    protected FloatingActionButton addButton;
    private PortForwardingPresenter ruleListener;
    private Toolbar toolbar;
    private MenuItemImpl searchMenuItem;
    private MultiSwipeRefreshLayout swipeRefreshLayout;
    private String activeRulesTitle;
    private String inactiveRulesTitle;
    private ActivityResultLauncher<Intent> wizardLauncher;

    private RecyclerViewHelper recyclerHelper = new RecyclerViewHelper();

    private PFRulesDBAdapter pfRulesDbAdapter = AppComponent.getInstance().getPFRulesDBAdapter();

    /**
     * The displayed rows: header rows mixed with rule rows, rebuilt from `allRules` on every
     * filter.
     */
    protected List<RuleItem> items = new ArrayList<>();
    /**
     * Unfiltered rules from the database. `items` is always derived from this list.
     */
    protected List<PFRuleViewItem> allRules = new ArrayList<>();

    protected ActionModeController actionModeHelper = new ActionModeController();
    private String query = "";
    private boolean searchActive = false;
    private EmptyViewHelper emptyStateHelper = new EmptyViewHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        // The launcher is registered in onCreate, before the fragment is started, as the Activity
        // Result API requires. The new-rule wizard and the edit flow share it, and any RESULT_OK
        // triggers a full sync.
        wizardLauncher = registerForActivityResult(new StartActivityForResultContract(), this::onSyncResult);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.grid_view_layout, container, false);
        FrameLayout contentFrame = (FrameLayout)rootView.findViewById(R.id.content_frame);
        View childView = inflater.inflate(R.layout.swipable_recycler_fragment, contentFrame);
        ViewGroup emptyViewContainer = (ViewGroup) childView.findViewById(R.id.empty_view_container);

        if (getEmptyLayoutRes() != 0 && emptyViewContainer != null) {
            View emptyView = inflater.inflate(getEmptyLayoutRes(), emptyViewContainer);
            emptyStateHelper.setEmptyView(emptyView);
            emptyStateHelper.setEmptyHint(R.string.empty_hint_pfrules);
            emptyStateHelper.setSearchHintView((TextView) rootView.findViewById(R.id.search_hint));
        }

        // The empty view is set up before setupFab, because updateFabVisibility may replace the
        // hint text set above.
        setupRecyclerView(rootView);
        setupFab();
        swipeRefreshLayout = (MultiSwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshStyler.apply(swipeRefreshLayout);
        swipeRefreshLayout.setSwipeableChildren(R.id.recycler_view);
        swipeRefreshLayout.setOnRefreshListener(createRefreshListener());
        recyclerHelper.attach(getActivity(), recyclerView);
        // Observed with the view lifecycle, so the observer goes away with the view and never
        // touches a destroyed swipe layout.
        AppSettings.getInstance().getSyncInProgressLiveData().observe(getViewLifecycleOwner(), this::updateRefreshing);
        return rootView;
    }

    private void onSyncResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            startFullSync();
        }
    }

    private int getEmptyLayoutRes() {
        return R.layout.port_forwarding_empty_layout;
    }

    private void setupRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.horizontal_space_grid);
        int verticalMargin = getResources().getDimensionPixelSize(R.dimen.vertical_space_grid);

        activeRulesTitle = getString(R.string.active_pf_rules);
        inactiveRulesTitle = getString(R.string.inactive_pf_rules);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(horizontalMargin, verticalMargin));

        adapter = new PFRulesAdapter(items, this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void openPortForwardingWizard() {
        final Intent intent = new Intent(requireActivity(), FragmentNavigationContainerActivity.class);
        intent.setAction("portForwardingWizardFeature");
        wizardLauncher.launch(intent);
        AnalyticsTracker.getInstance().trackPortForwardingWizardOpened();
    }

    /**
     * With the wizard flag off, the edit fragment opens with no rule, for a new one.
     */
    private void openNewRuleWizard() {
        if (new FeatureFlags().isPortForwardingWizardEnabled()) {
            openPortForwardingWizard();
        } else {
            showFragment(PortForwardingRuleEditFragment.newInstance(null));
        }
    }

    /**
     * Builds the display list with a header row before the first active rule and before the first
     * inactive rule. Each header object is nulled once added, so a header appears at most once
     * even if the rules are not grouped by state. Example: [active A, inactive B, active C]
     * becomes [active header, A, inactive header, B, C].
     */
    private void addRulesToItems(List<PFRuleViewItem> rules) {
        RuleItem inactiveTitle = new RuleItem(inactiveRulesTitle);
        RuleItem activeTitle = new RuleItem(activeRulesTitle);
        for (PFRuleViewItem rule: rules) {
            if (rule.isActive()){
                if (activeTitle != null) {
                    items.add(activeTitle);
                    activeTitle = null;
                }
            } else {
                if (inactiveTitle != null) {
                    items.add(inactiveTitle);
                    inactiveTitle = null;
                }
            }
            items.add(new RuleItem(rule));
        }
    }

    /**
     * Builds wizard data from the stored rule with the given local id, converting its type to the
     * wizard's type id, and marks it as editing that existing rule.
     */
    private PortForwardingWizardData createWizardData(long id) {
        RuleDBModel ruleDBModel = AppComponent.getInstance().getPFRulesDBAdapter().getItemByLocalId(id);
        int pfTypeId = PortForwardingTypeSelector.Companion.getTypeIndex(ruleDBModel.getType());

        PortForwardingWizardData wizardData = new PortForwardingWizardData();
        wizardData.setIdOfExistRule(id);
        wizardData.setPortForwardingType(pfTypeId);
        wizardData.setRuleLabel(ruleDBModel.getLabel());
        wizardData.setLocalPortNumber(ruleDBModel.getLocalPort());
        wizardData.setBindAddress(ruleDBModel.getBoundAddress());
        wizardData.setIntermediateHostId(ruleDBModel.getHostId());
        wizardData.setDestinationAddress(ruleDBModel.getHost());
        wizardData.setDestinationPortNumber(ruleDBModel.getRemotePort());
        wizardData.setOpenToEditExistRule(true);

        return wizardData;
    }

    /**
     * Deletes the selected rows by passing their rule ids to the presenter. Header rows keep id
     * -1. If any selected rule is shared while sharing is not allowed, only an alert is shown and
     * nothing is passed on, not even the other selected rules. The list is reloaded in both cases.
     */
    public void deleteSelected() {
        List<Integer> items = adapter.getSelectedPositions();
        if (items.size() == 0) {
            return;
        }

        adapter.setAnimationDuration(0);
        long[] ids = new long[items.size()];
        boolean deletingShared = false;

        for (int i = 0; i < items.size(); i++) {
            ids[i] = -1;
            int id = items.get(i);
            // Positions come from the adapter and index the display list `this.items`, not the
            // local `items`. Only type 1 rows are rules that carry a view item.
            if (this.items.get(id).getItemType() == 1) {
                if (this.items.get(id).viewItem.isShared() && !AppSettings.getInstance().isSharingAllowed()) {
                    deletingShared = true;
                } else {
                    ids[i] = this.items.get(id).viewItem.getId();
                }
            }
        }
        if (deletingShared) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.delete_shared_item_alert_message)
                    .setPositiveButton(android.R.string.ok, null).show();
        } else {
            ruleListener.setSelectedIds(ids, true);
        }

        reloadRules();
    }

    /**
     * Acts only on exactly one selected row, and only if it is a rule row.
     */
    public void editSelected() {
        List<Integer> selectedRules = adapter.getSelectedPositions();

        if (selectedRules == null || selectedRules.size() != 1) return;

        RuleItem selectedRule = items.get(selectedRules.get(0));
        if (selectedRule.getItemType() == 1) {
            PortForwardingWizardData wizardData = createWizardData(selectedRule.viewItem.getId());

            Intent intent = new Intent(requireActivity(), FragmentNavigationContainerActivity.class);
            intent.setAction("portForwardingEditRule");
            intent.putExtra("wizardData", wizardData);
            wizardLauncher.launch(intent);
        }
    }

    public int getContextMenuRes() {
        return R.menu.pfrules_contextual_menu;
    }

    private void updateRefreshing(Boolean isRefreshing) {
        // A null value counts as not refreshing.
        swipeRefreshLayout.setRefreshing(isRefreshing != null && isRefreshing);
    }

    private static void startFullSync() {
        AppComponent.getInstance().getSyncManager().startFullSync();
    }

    protected SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return PortForwardingFragment::startFullSync;
    }

    /**
     * Stores the query so reloads keep applying it, then re-filters and redraws.
     */
    private void updateQuery(String query) {
        this.query = query;
        filterItems(query);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setRuleListener(PortForwardingPresenter portForwardingListener) {
        ruleListener = portForwardingListener;
    }

    /**
     * Reloads every rule, passing the ids of queued and open sessions so each rule's active state
     * reflects them. It then re-applies the current query, so an open search stays filtered.
     */
    public void reloadRules() {
        allRules.clear();
        allRules.addAll(pfRulesDbAdapter.getItemsForBaseAdapter(NewConnectionFlowQueue.INSTANCE.getPortForwardingQueuedIds(SessionManager.getInstance().getPFSessionsIds())));
        filterItems(query);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The menu is rebuilt only when no search is open. Rebuilding runs onCreateOptionsMenu
        // again, which would replace the expanded search item. The rebuild also refreshes search
        // visibility after the row count changes.
        if (getActivity() != null && !searchActive) {
            getActivity().invalidateOptionsMenu();
        }
    }

    public void replaceItems(List<PFRuleViewItem> rules) {
        items.clear();
        addRulesToItems(rules);
    }

    /**
     * Returns a string resource id, not a count of rules.
     */
    @Override
    public int count() {
        return R.string.port_forwarding;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getActivity() != null) {
            inflater.inflate(R.menu.grid_menu, menu);

            searchMenuItem = (MenuItemImpl) menu.findItem(R.id.search);
            if (searchMenuItem != null) {
                SearchMenuHelper searchHelper = new SearchMenuHelper(getActivity(), searchMenuItem);
                searchHelper.setup();
                searchHelper.setOnActionExpandListener(createSearchExpandListener());
                searchHelper.setOnQueryTextListener(createQueryListener());
            }
            ThemeUtils.tintMenu(menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Search is offered only when the current list has rows, header rows included.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if(menu.findItem(R.id.search) != null) {
            menu.findItem(R.id.search).setVisible(items.size() > 0);
        }
    }

    private MenuItem.OnActionExpandListener createSearchExpandListener() {
        return new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                if (AppSettings.getInstance().getThemeMode() == 0) {
                    ToolbarTinter.tintToolbar(PortForwardingFragment.this.toolbar, PortForwardingFragment.this.getResources().getColor(R.color.palette_black));
                } else {
                    ToolbarTinter.tintToolbar(PortForwardingFragment.this.toolbar, PortForwardingFragment.this.getResources().getColor(R.color.palette_white));
                }
                addButton.hide(true);
                searchActive = true;
                SharedInstanceHolder.getInstance().post(new FlagHolder(false));
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                ToolbarTinter.tintToolbar(PortForwardingFragment.this.toolbar, ThemeUtils.getThemeAttrData(PortForwardingFragment.this.getContext(), R.attr.toolbarElementColor));
                // A null query tells the empty view that no search is active.
                PortForwardingFragment.this.emptyStateHelper.updateVisibility(PortForwardingFragment.this.items.size() == 0, null);
                addButton.show(true);
                // Clearing the query makes the next reload show all rules again.
                query = "";
                searchActive = false;
                SharedInstanceHolder.getInstance().post(new FlagHolder(true));

                return true;
            }
        };
    }

    private SearchView.OnQueryTextListener createQueryListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                updateQuery(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                updateQuery(newText);
                return true;
            }
        };
    }

    protected void setupFab() {
        FloatingActionMenu floatingActionMenu = (FloatingActionMenu) getActivity().findViewById(R.id.floating_action_menu);
        if (floatingActionMenu != null) {
            floatingActionMenu.removeAllMenuButtons();
            floatingActionMenu.showMenuButton(false);
        }
        addButton = (FloatingActionButton) getActivity().findViewById(R.id.floating_action_button);
        if (addButton != null) {
            addButton.setImageResource(R.drawable.fab_add);
            addButton.setOnClickListener(this::onFabClick);
            addButton.setEnabled(true);
        }
        updateFabVisibility();
    }

    /**
     * Does nothing without an add button. The button is acted on once any host is not a local
     * connection. If the button is still not shown afterwards, the empty view switches to the hint
     * about having no hosts.
     */
    public void updateFabVisibility() {
        if (addButton == null || !addButton.isHidden()) {
            return;
        }
        List<Host> hosts = AppComponent.getInstance().getHostsDBAdapter().getItemsForBaseAdapter();

        for (Host h : hosts) {
            if (h.getType() != ConnectionType.local) {
                addButton.show(false);
                break;
            }
        }

        if (!addButton.isShown()) {
            emptyStateHelper.setEmptyHint(R.string.empty_hint_pfrules_no_hosts);
        }
    }

    private void onFabClick(View view) {
        openNewRuleWizard();
    }

    /**
     * Pull-to-refresh is enabled only while sync is enabled. It is checked on every start, so a
     * settings change takes effect on return.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (swipeRefreshLayout != null) {
            if (!AppSettings.getInstance().isSyncEnabled()) {
                swipeRefreshLayout.setEnabled(false);
            } else {
                swipeRefreshLayout.setEnabled(true);
            }
        }
    }

    /**
     * Events are received only between resume and pause. Reloading on resume picks up rules
     * changed by the wizard or editor.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedInstanceHolder.getInstance().register(this);
        reloadRules();
    }

    @Override
    public void onPause() {
        SharedInstanceHolder.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        recyclerHelper.detach();
        super.onDestroyView();
    }

    /**
     * Session states can only be read once the storage service is connected, so the list is
     * reloaded then.
     */
    @Subscribe
    public void onSessionStorageServiceConnected(SessionManager.OnSessionStorageServiceConnectedEvent event) {
        reloadRules();
    }

    /** A rule that connects or closes shows its state (its Close button) at once. */
    @Subscribe
    public void onConnectionsChanged(ConnectionsChangedEvent event) {
        reloadRules();
    }

    /**
     * The new-item hotkey opens the same flow as the add button, then posts a toast naming the
     * hotkey.
     */
    @Subscribe
    public void onNewItemEvent(HotkeyHandler.ShortcutHelpEvent event) {
        openNewRuleWizard();
        SharedInstanceHolder.getInstance().post(new SshNavigationDrawerActivity.HotkeysToastEvent(getString(R.string.hotkey_new_rule_toast)));
    }

    // CONTEXT ACTION MODE
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        AnalyticsTracker.getInstance().trackScreen(AnalyticsConstants.ScreenName.PORT_FORWARDING);
        boolean succeed = actionModeHelper.createActionMode(mode, menu, getContextMenuRes());

        // The add button is changed only when the action mode was actually created.
        if (succeed) {
            addButton.hide(true);
        }
        return succeed;
    }

    /**
     * Selection is cleared and the list redrawn only if something is still selected.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionModeHelper.exitActionMode();

        addButton.show(true);

        if(adapter.getSelectedCount() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Recomputes the contextual menu on every selection change. With one selection, the individual
     * group and edit are shown, and connect or close appears depending on whether that rule is
     * active. With several, connect shows only when none is active, close and the individual group
     * only when all are, and edit is hidden.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        List<Integer> items = adapter.getSelectedPositions();

        mode.setTitle(getString(R.string.d_selected, items.size()));

        menu.setGroupVisible(R.id.menu_group_individual, items.size() == 1);

        if(items.size() == 1) {
            if(items.get(0) >= 0 && items.get(0) < adapter.getItemCount()) {

                boolean isAllActive = true;
                for (long id: items) {
                    isAllActive = isAllActive && this.items.get((int) id).viewItem != null && this.items.get((int) id).viewItem.isActive();
                }
                menu.setGroupVisible(R.id.menu_group_individual, isAllActive);
                menu.findItem(R.id.close).setVisible(isAllActive);
            }
            PFRuleViewItem selectedViewItem = this.items.get(items.get(0)).viewItem;
            boolean isActive = selectedViewItem != null && selectedViewItem.isActive();
            menu.setGroupVisible(R.id.menu_group_individual, true);
            menu.findItem(R.id.connect).setVisible(selectedViewItem != null && !isActive);
            menu.findItem(R.id.close).setVisible( isActive);
            menu.findItem(R.id.edit).setVisible(selectedViewItem != null);

        } else {
            if(items.get(0) >= 0 && items.get(0) < adapter.getItemCount()) {

                boolean isThereActive = false;
                boolean isAllActive = true;
                for (long id: items) {
                    PFRuleViewItem viewItem = this.items.get((int) id).viewItem;
                    isAllActive = isAllActive && viewItem != null && viewItem.isActive();
                    isThereActive = isThereActive || (viewItem != null && viewItem.isActive());
                }
                menu.setGroupVisible(R.id.menu_group_individual, isAllActive);
                // Connect acts on the first selected row, so a header there hides it.
                menu.findItem(R.id.connect).setVisible(!isThereActive && this.items.get(items.get(0)).viewItem != null);
                menu.findItem(R.id.close).setVisible(isAllActive);
            }
            menu.findItem(R.id.edit).setVisible(false);
        }
        ThemeUtils.tintMenu(menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                editSelected();
                break;
            // Only the first selected rule is connected, even when several are selected.
            case R.id.connect:
                List<Integer> items = adapter.getSelectedPositions();
                PFRuleViewItem rule = this.items.get(items.get(0)).viewItem;
                ruleListener.startForConnection(rule, rule.getId());
                break;
            // Close disconnects every selected rule.
            case R.id.close:
                for (long id : adapter.getSelectedPositions()) {
                    PFRuleViewItem rule2 = this.items.get((int)id).viewItem;
                    SessionManager.getInstance().disconnectPFSession(rule2.getId());
                }
                break;
            case R.id.delete:
                deleteSelected();
                break;
            default:
                return false;
        }

        // Finishing the mode runs onDestroyActionMode, which clears whatever is still selected.
        mode.finish();
        return true;
    }

    // CARD EVENTS
    @Override
    public boolean onItemLongClick(int position, SelectionListener selectionListener) {
        return onItemDrag(position, null, selectionListener);
    }

    /**
     * The first long press or drag selects the row and starts selection mode. Once the mode is
     * active, further drags toggle rows like a click.
     */
    @Override
    public boolean onItemDrag(int position, Point initialSelection, SelectionListener selectionListener) {
        adapter.setAnimationDuration(300);
        if(!actionModeHelper.isActive()) {
            adapter.toggleSelection(position);
            selectionListener.onSelectionChanged(adapter.isSelected(position), adapter.getAnimationDuration());
            actionModeHelper.startActionMode((AppCompatActivity) getActivity(), this);
        } else {
            onItemClick(position, selectionListener);
        }
        return true;
    }

    /**
     * In selection mode a click toggles the row. Deselecting the last row ends the mode; otherwise
     * the mode is invalidated so onPrepareActionMode recomputes the menu. Outside selection mode a
     * click connects the rule, and header rows are ignored.
     */
    @Override
    public void onItemClick(int position, SelectionListener selectionListener) {
        if(actionModeHelper.isActive()) {
            adapter.setAnimationDuration(300);
            adapter.toggleSelection(position);
            selectionListener.onSelectionChanged(adapter.isSelected(position), adapter.getAnimationDuration());

            if(adapter.getSelectedCount() == 0) {
                actionModeHelper.getActionMode().finish();
            } else {
                actionModeHelper.getActionMode().invalidate();
            }
        } else {
            RuleItem item = items.get(position);
            if (ruleListener != null && item.getItemType() == 1) {
                ruleListener.startForConnection(item.viewItem, item.viewItem.getId());
            }
        }
    }

    /**
     * Disconnects only when the row still exists, its rule is active and its id is among the open
     * session ids. A running selection mode is then cleared without animation and ended.
     */
    @Override
    public void onCloseRequested(int position) {
        List<Integer> sessionIds = SessionManager.getInstance().getPFSessionsIds();
        if (items.size() > position) {
            RuleItem item = items.get(position);
            final PFRuleViewItem viewItem = item.viewItem;

            if ( viewItem != null && viewItem.isActive() &&
                    sessionIds.contains((int)item.viewItem.getId())) {
                SessionManager.getInstance().getPFSessionById(item.viewItem.getId());
                SessionManager.getInstance().disconnectPFSession(item.viewItem.getId());
                if (actionModeHelper != null && actionModeHelper.isActive()) {
                    adapter.setAnimationDuration(0);
                    adapter.clearSelection();
                    actionModeHelper.finishActionMode();
                }
            }
        }
    }

    /**
     * Added to the back stack, so back returns to this list.
     */
    private void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment).addToBackStack(null)
                .commit();
    }

    private void filterItems(String query) {
        // The query and each field are lowercased with the English locale, so matching does not
        // change with the device locale.
        replaceItems(filterRules(query.toLowerCase(Locale.ENGLISH)));
        emptyStateHelper.updateVisibility(items.size() == 0, query);
    }

    /**
     * Splits the query on whitespace and keeps a rule if any part occurs in its URI, description,
     * host or label, so parts are ORed. The contains check stops a rule being added twice. Results
     * follow the order of the first matching part, then the order of `allRules`. Example: "web 22"
     * lists rules matching "web" first, then those matching only "22". A leading space yields an
     * empty first part, which matches every rule with a non-null field.
     */
    protected List<PFRuleViewItem> filterRules(String query) {
        List<PFRuleViewItem> filteredRules = new ArrayList<>(allRules.size());
        if (query.isEmpty()) {
            filteredRules.addAll(allRules);
        } else {
           for (String queryPart : query.split("\\s+")) {
               for (PFRuleViewItem rule : allRules) {
                   addIfUriMatches(filteredRules, queryPart, rule);
                   addIfDescriptionMatches(filteredRules, queryPart, rule);
                   addIfHostMatches(filteredRules, queryPart, rule);
                   addIfLabelMatches(filteredRules, queryPart, rule);
               }
           }
        }
        return filteredRules;
    }

    private void addIfUriMatches(List<PFRuleViewItem> filteredRules, String queryPart, PFRuleViewItem rule) {
        URI uri = rule.getUri();
        if (uri != null && uri.toString().toLowerCase(Locale.ENGLISH).contains(queryPart) && !filteredRules.contains(rule)) {
            filteredRules.add(rule);
        }
    }

    private void addIfDescriptionMatches(List<PFRuleViewItem> filteredRules, String queryPart, PFRuleViewItem rule) {
        String description = rule.getDescription();
        if (description != null && description.toLowerCase(Locale.ENGLISH).contains(queryPart) && !filteredRules.contains(rule)) {
            filteredRules.add(rule);
        }
    }

    private void addIfHostMatches(List<PFRuleViewItem> filteredRules, String queryPart, PFRuleViewItem rule) {
        String host = rule.getHost();
        if (host != null && host.toLowerCase(Locale.ENGLISH).contains(queryPart) && !filteredRules.contains(rule)) {
            filteredRules.add(rule);
        }
    }

    private void addIfLabelMatches(List<PFRuleViewItem> filteredRules, String queryPart, PFRuleViewItem rule) {
        String label = rule.getLabel();
        if (label != null && label.toLowerCase(Locale.ENGLISH).contains(queryPart) && !filteredRules.contains(rule)) {
            filteredRules.add(rule);
        }
    }
}
