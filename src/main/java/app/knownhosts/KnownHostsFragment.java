/*
 * Shows saved known-host entries in a RecyclerView grid with search, multi-select and
 * pull-to-sync. onResume calls reloadHosts, which reads all known hosts and saved hosts from the
 * database adapters. filterHosts then rebuilds the displayed item list for the current query,
 * pairing each entry with the aliases of saved hosts at the same address. Taps and long presses
 * drive an ActionModeController whose contextual menu offers delete, or turning one entry into a
 * new connection. Those actions go out through the KnownHostsActions given to setActionsListener,
 * which must be set before a contextual delete or add runs.
 */
package app.knownhosts;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.KnownHost;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.widget.SwipeRefreshStyler;

import analytics.AnalyticsConstants;
import analytics.AnalyticsTracker;
import app.confirmaccess.EmptyViewHelper;
import app.confirmaccess.FlagHolder;
import app.confirmaccess.RecyclerViewHelper;
import app.database.GridSpacingItemDecoration;
import app.database.ItemEventListener;
import app.database.SelectionListener;
import app.history.ActionModeController;
import app.mvp.CountProvider;
import app.util.SearchMenuHelper;
import app.util.SharedInstanceHolder;
import app.util.ThemeUtils;
import app.util.ToolbarTinter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KnownHostsFragment extends Fragment implements CountProvider,
        ActionMode.Callback, ItemEventListener {

    private MultiSwipeRefreshLayout swipeRefresh;

    private Toolbar toolbar;

    private RecyclerView recyclerView;

    /**
     * Filtered rows currently shown. This is the list handed to the adapter at construction, and
     * filterHosts rebuilds it in place, so callers must notify the adapter afterwards.
     */
    private List<KnownHostsAdapter.HostItem> items = new ArrayList<>();

    /**
     * Unfiltered known hosts as last read from the database, and the source for every filter pass.
     */
    private List<KnownHost> knownHosts = new ArrayList<>();

    /**
     * Saved hosts, used only to find aliases and to mark known hosts as already present.
     */
    private List<Host> hosts = new ArrayList<>();

    private EmptyViewHelper emptyViewHelper = new EmptyViewHelper();

    private RecyclerViewHelper recyclerViewHelper = new RecyclerViewHelper();

    private KnownHostsDBAdapter knownHostsDbAdapter =
            AppComponent.getInstance().getKnownHostsDBAdapter();

    private HostsDBAdapter hostsDbAdapter =
            AppComponent.getInstance().getHostsDBAdapter();

    private ActionModeController actionModeHelper = new ActionModeController();

    /**
     * Kept across reloads so reloadHosts can reapply the last query.
     */
    private String searchQuery = "";

    private boolean searchActive = false;

    private KnownHostsActions actionsListener;

    private KnownHostsAdapter adapter;


    /**
     * Filters first and then updates the adapter title and refreshes it. Before setupRecyclerView
     * has run, only the item list changes.
     */
    private void setSearchQuery(String query) {
        searchQuery = query;
        filterHosts(query);
        if (adapter != null) {
            adapter.setTitle(query);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Matching is OR over whitespace-separated words. Each word scans the whole list, and an entry
     * is added once on its first match. For example, query "Srv lab" gives words "srv" and "lab",
     * so hosts "srv1" and "LAB2" both show, in word order. Entries whose host string is null never
     * match a non-empty query.
     */
    private void filterHosts(String query) {
        List<KnownHost> searchedHosts = new ArrayList<>(knownHosts.size());
        boolean isQueryEmpty = TextUtils.isEmpty(query);
        if (isQueryEmpty) {
            searchedHosts.addAll(knownHosts);
        } else {
            String[] queryWords = query.toLowerCase(Locale.ENGLISH).split("\\s+");
            for (String word : queryWords) {
                for (KnownHost knownHost : knownHosts) {
                    String knownHostString = knownHost.getHost();
                    if (knownHostString != null) {
                        // Both the host string and the query words are lowercased.
                        if (knownHostString.toLowerCase(Locale.ENGLISH).contains(word)
                                && !searchedHosts.contains(knownHost)) {
                            searchedHosts.add(knownHost);
                        }
                    }
                }
            }
        }

        // Rows are rebuilt from the matches, and the empty view is switched with the query so it
        // can show a search hint.
        items.clear();
        for (KnownHost knownHost: searchedHosts) {
            items.add(buildItem(knownHost));
        }
        boolean isEmpty = items.size() == 0;
        emptyViewHelper.updateVisibility(isEmpty, query);
    }

    /**
     * Undoes what the expand listener set: default toolbar tint, search flag off, query cleared,
     * and a FlagHolder(true) posted to pair with the FlagHolder(false) posted on expand.
     */
    private void resetSearch() {
        ToolbarTinter.tintToolbar(toolbar, ThemeUtils.getThemeAttrData(
                getContext(), R.attr.toolbarElementColor));
        boolean isEmpty = items.size() == 0;
        emptyViewHelper.updateVisibility(isEmpty, null);
        searchActive = false;
        searchQuery = "";
        SharedInstanceHolder.getInstance().post(new FlagHolder(true));
    }

    private KnownHostsAdapter.HostItem buildItem(KnownHost knownHost) {
        StringBuilder stringBuilder = new StringBuilder();
        String knownHostIp = knownHost.getHost();
        int bracketEnd = knownHostIp.lastIndexOf("]:");
        knownHostIp = knownHostIp.startsWith("[") && bracketEnd > 0
                ? knownHostIp.substring(0, bracketEnd + 1)
                : knownHostIp.split(":")[0];
        knownHostIp = knownHostIp.replace("[", "");
        knownHostIp = knownHostIp.replace("]", "");
        // Every saved host with the same address marks the entry as in hosts, which hides "add to
        // host" in onPrepareActionMode. The first match's alias is appended as is, and later
        // non-empty aliases follow after ", ".
        for (Host host: hosts) {
            if (knownHostIp.equals(host.getHost())) {
                knownHost.setIsInHosts(true);
                if (stringBuilder.length() == 0) {
                    stringBuilder.append(host.getAlias());
                } else if (!TextUtils.isEmpty(host.getAlias())) {
                    stringBuilder.append(", ");
                    stringBuilder.append(host.getAlias());
                }
            }
        }
        return new KnownHostsAdapter.HostItem(knownHost, stringBuilder.toString());
    }

    protected void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);

        int spacingHorizontal = getResources()
                .getDimensionPixelSize(R.dimen.horizontal_space_grid);
        int spacingVertical = getResources()
                .getDimensionPixelSize(R.dimen.vertical_space_grid);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(
                spacingHorizontal, spacingVertical
        ));
        int paddingHorizontal = (int) getResources()
                .getDimension(R.dimen.recycler_padding_right_left);
        int paddingBottom = (int) getResources().getDimension(R.dimen.recycler_padding_bottom);
        int paddingTop = (int) getResources().getDimension(R.dimen.recycler_padding_top);
        recyclerView.setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom);
        //reference to fab
        FloatingActionButton fab = (FloatingActionButton) getActivity()
                .findViewById(R.id.floating_action_button);
        if (fab != null) {
            fab.setImageResource(R.drawable.fab_add);
            fab.hide(false);
            fab.setEnabled(true);
        }
        //reference to menu
        FloatingActionMenu fabMenu = ((FloatingActionMenu) getActivity()
                .findViewById(R.id.floating_action_menu));
        if (fabMenu != null) {
            fabMenu.removeAllMenuButtons();
            fabMenu.showMenuButton(false);
        }

        // The adapter gets the shared items list and this fragment as its item event listener.
        adapter = new KnownHostsAdapter(items, this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Re-reads both tables and reapplies the stored query, so edits made elsewhere show up on
     * resume. Selection is cleared because positions may no longer point to the same rows.
     */
    public void reloadHosts() {
        knownHosts.clear();
        knownHosts.addAll(knownHostsDbAdapter.getKnownHostsItems());

        hosts.clear();
        hosts.addAll(hostsDbAdapter.getItemsForBaseAdapter());

        filterHosts(searchQuery);

        if (adapter != null) {
            adapter.clearSelection();
            adapter.setTitle("");

            adapter.notifyDataSetChanged();
        }

        if (getActivity() != null) {
            // The options menu is rebuilt only outside search. onPrepareOptionsMenu then shows the
            // search item only when there are rows.
            if (!searchActive) {
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public boolean onItemDrag(int position, Point startPoint, SelectionListener selectionListener) {
        adapter.setDuration(300L);
        if (!actionModeHelper.isActive()) {
            adapter.toggleSelection(position);
            selectionListener.onSelectionChanged(adapter.isSelected(position), adapter.getDuration());
            actionModeHelper.startActionMode((AppCompatActivity) getActivity(), this);
        } else {
            onItemClick(position, selectionListener);
        }
        return true;
    }

    @Override
    public boolean onItemLongClick(int position, SelectionListener selectionListener) {
        // A long press has no start point, so it passes null through to onItemDrag.
        return onItemDrag(position, null, selectionListener);
    }

    @Override
    public void onItemClick(int position, SelectionListener selectionListener) {
        // In contextual mode a tap toggles selection. Deselecting the last row ends the mode, and
        // the toolbar gets the search tint again if search is open. Otherwise invalidate re-runs
        // onPrepareActionMode to refresh the count title and the add option.
        if (actionModeHelper.isActive()) {
            adapter.setDuration(300L);
            adapter.toggleSelection(position);
            selectionListener.onSelectionChanged(adapter.isSelected(position), adapter.getDuration());
            if (adapter.getSelectedCount() == 0) {
                actionModeHelper.getActionMode().finish();
                if (searchActive) {
                    ToolbarTinter.tintToolbar(toolbar, androidx.core.content.ContextCompat.getColor(
                            getActivity(), R.color.secondary_text));
                }
            } else {
                actionModeHelper.getActionMode().invalidate();
            }
        } else {
            // A plain tap closes the search state first. It then passes the tapped row's known
            // host to the actions listener, if one is set.
            if (searchActive) {
                resetSearch();
            }
            // The position indexes the filtered items list, not knownHosts.
            KnownHostsAdapter.HostItem hostItem = items.get(position);
            if (actionsListener != null) {
                actionsListener.addHost(hostItem.host);
            }
        }
    }

    protected int getEmptyLayoutRes() {
        return R.layout.known_hosts_empty_layout;
    }

    public int getContextMenuRes() {
        return R.menu.known_hosts_contextual_menu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate of grid view layout
        View rootView = inflater.inflate(R.layout.grid_view_layout, container, false);

        FrameLayout contentFrame = (FrameLayout) rootView.findViewById(R.id.content_frame);
        View layoutRoot = inflater.inflate(R.layout.known_hosts_recycler_fragment, contentFrame);
        //empty view
        ViewGroup viewLoad = (ViewGroup) layoutRoot.findViewById(R.id.empty_view_container);

        // The empty view is inflated only when a layout is given and the container exists.
        // Otherwise emptyViewHelper has no views to toggle.
        if (getEmptyLayoutRes() != 0 && viewLoad != null) {
            View emptyView = inflater.inflate(getEmptyLayoutRes(), viewLoad);
            emptyViewHelper.setEmptyView(emptyView);
            emptyViewHelper.setEmptyHint(R.string.empty_hint_known_hosts);
            //search hint
            TextView searchHintView = (TextView) rootView.findViewById(R.id.search_hint);
            emptyViewHelper.setSearchHintView(searchHintView);
        }
        setupRecyclerView(rootView);
        swipeRefresh = (MultiSwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshStyler.apply(swipeRefresh);
        swipeRefresh.setSwipeableChildren(R.id.recycler_view);
        swipeRefresh.setOnRefreshListener(createRefreshListener());

        // Paired with detach in onDestroyView.
        recyclerViewHelper.attach(getActivity(), recyclerView);

        /* *************************************************
         * HINT: Subscribe to the synchronization state update
         ************************************************* */

        AppSettings.get().getSyncInProgressLiveData().observe(
                getViewLifecycleOwner(),
                this::onSyncStateChanged
        );

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The toolbar belongs to the host activity, and it is looked up here so the search tinting
        // code can reach it.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getActivity() != null) {
            inflater.inflate(R.menu.grid_menu, menu);

            //search menu item
            MenuItemImpl searchItem = (MenuItemImpl) menu.findItem(R.id.search);
            if (searchItem != null) {
                SearchMenuHelper sh = new SearchMenuHelper(getActivity(), searchItem);
                sh.setup();
                sh.setOnActionExpandListener(createExpandListener());
                sh.setOnQueryTextListener(createQueryListener());
            }

            ThemeUtils.tintMenu(menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        recyclerViewHelper.detach();
        super.onDestroyView();
    }

    private MenuItem.OnActionExpandListener createExpandListener() {
        return new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // A theme value of 0 tints the toolbar with the black palette color. Any other
                // value uses white.
                if (AppSettings.get().getTheme() == 0) {
                    ToolbarTinter.tintToolbar(toolbar, getResources().getColor(R.color.palette_black));
                } else {
                    ToolbarTinter.tintToolbar(toolbar, getResources().getColor(R.color.palette_white));
                }
                searchActive = true;
                SharedInstanceHolder.getInstance().post(new FlagHolder(false));
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                resetSearch();
                return true;
            }
        };
    }

    //query listeners
    private SearchView.OnQueryTextListener createQueryListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                setSearchQuery(s);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                setSearchQuery(s);
                return true;
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pull-to-refresh works only when sync is enabled in settings.
        if (!AppSettings.get().isSyncEnabled()) {
            swipeRefresh.setEnabled(false);
        } else {
            swipeRefresh.setEnabled(true);
        }

        reloadHosts();
    }

    /**
     * Selected positions are turned into the local ids of the matching filtered rows. They are
     * passed as a primitive long array to deleteByLocalIds, which deletes them, calls onChanged
     * and starts a full sync.
     */
    public void deleteSelected() {
        List<Long> localIds = new ArrayList<>();

        List<Integer> selectedIds = adapter.getSelectedPositions();
        adapter.clearSelection();

        if (selectedIds != null) {
            for (int selectedId: selectedIds) {
                localIds.add(items.get(selectedId).host.getId());
            }
            Long[] ids = new Long[localIds.size()];
            localIds.toArray(ids);
            long[] currentIds = org.apache.commons.lang3.ArrayUtils.toPrimitive(ids);

            actionsListener.deleteByLocalIds(currentIds);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Clears leftover selection when the mode is closed by the system or the back button
        // rather than by deselecting.
        actionModeHelper.exitActionMode();

        if (searchActive) {
            ToolbarTinter.tintToolbar(toolbar, androidx.core.content.ContextCompat.getColor(
                    getActivity(), R.color.secondary_text));
        }
        if (adapter.getSelectedCount() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        AnalyticsTracker.getInstance().trackScreen(AnalyticsConstants.ScreenName.KNOWN_HOSTS);
        return actionModeHelper.createActionMode(actionMode, menu, getContextMenuRes());
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        boolean returnValue = false;
        int itemId = item.getItemId();
        Host host;
        int position;
        String[] knownHostArray;
        SshProperties sshProperties;
        switch (itemId) {
            case R.id.add_to_host:
                // Only reachable with exactly one selection, because onPrepareActionMode hides
                // this item otherwise.
                position = adapter.getSelectedPositions().get(0);
                String knownHostString = items.get(position).host.getHost();
                int bracketEnd = knownHostString.lastIndexOf("]:");
                knownHostArray = knownHostString.startsWith("[") && bracketEnd > 0
                        ? new String[] {knownHostString.substring(0, bracketEnd + 1),
                                knownHostString.substring(bracketEnd + 2)}
                        : knownHostString.split(":");
                knownHostArray[0] = knownHostArray[0].replace("[", "");
                knownHostArray[0] = knownHostArray[0].replace("]", "");
                // A non-empty port builds SshProperties carrying only that port. Without one, the
                // Host is built from the address alone. On every path the id is set to -1 before
                // the host is passed to addConnection.
                if (knownHostArray.length > 1) {
                    if (!TextUtils.isEmpty(knownHostArray[1])) {
                        int port = Integer.parseInt(knownHostArray[1]);
                        sshProperties = new SshProperties(port, null,
                                null, null,
                                null, null, null);

                        host = new Host(knownHostArray[0], null, sshProperties);
                        host.setId(-1L);
                    } else {
                        host = new Host(knownHostArray[0]);
                        host.setId(-1L);
                    }
                } else {
                    host = new Host(knownHostArray[0]);
                    host.setId(-1L);
                }
                actionsListener.addConnection(host);
                returnValue = true;
                break;
            case R.id.delete:
                deleteSelected();
                returnValue = true;
                break;
            // Unknown items return false without finishing the action mode. Handled items finish
            // it.
            default:
                return false;
        }
        actionMode.finish();
        return returnValue;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        List<Integer> positions = adapter.getSelectedPositions();
        // "Add to host" is offered only for a single selected entry that no saved host already
        // matches.
        if (positions.size() == 1 && !items.get(positions.get(0)).host.getIsInHosts()) {
            menu.findItem(R.id.add_to_host).setVisible(true);
        } else {
            menu.findItem(R.id.add_to_host).setVisible(false);
        }
        actionMode.setTitle(getString(R.string.d_selected, positions.size()));
        ThemeUtils.tintMenu(menu);
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Search is hidden when no rows are shown, which also happens when a query matches
        // nothing.
        boolean searchItemVisible = (items.size() > 0);
        if (menu.findItem(R.id.search) != null) {
            menu.findItem(R.id.search).setVisible(searchItemVisible);
        }
    }

    private static void startSync() {
        AppComponent.getInstance().getSyncManager().startFullSync();
    }

    protected SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        // Pull-to-refresh only starts a sync. The spinner is then driven by onSyncStateChanged,
        // not stopped here.
        return () -> startSync();
    }

    /* *************************************************
     * HINT: Show/Hide refresh indicator
     ************************************************* */

    private void onSyncStateChanged(Boolean isSyncing) {
        // A null sync state is treated as not syncing.
        swipeRefresh.setRefreshing(isSyncing != null && isSyncing);
    }

    /**
     * Required before delete or add-to-host runs from the contextual menu, since those paths call
     * the listener without a null check.
     */
    public void setActionsListener(KnownHostsActions actionsListener) {
        this.actionsListener = actionsListener;
    }

    @Override
    public int count() {
        // Returns a string resource id for the section title, not the number of entries.
        return R.string.known_hosts_identities;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
