/*
 * Builds the hosts list and its pickers. Each reload reads the opened group's child groups and
 * hosts, filters them by the lowercased search text and sorts them. It then lays them out as
 * header, group and host rows in one RecyclerView adapter. Taps open groups or go to the action
 * handler. A long press starts an action mode whose items delete, move, edit or share the selected
 * rows. Selection is kept as row positions in one set, which the action mode, the picker helpers
 * and the row binding share, so each reload clears it. Subclasses turn into pickers through
 * overridable hooks such as isPickerMode, getMenuResId and filterGroups.
 */
package app.database;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.QuickImportOptionScreen;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.app.AppSettings;
import app.group.SharingFeatureAvailabilityInteractor;
import com.server.auditor.ssh.client.navigation.CredentialsSharingActivity;
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.fragments.editors.host.CreateHostFragment;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.data.HostRepository;
import app.navigation.ixtelix.CreateIxteLixLandingArgs;
import args.ChooseSharingModeArgs;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.hostmanager.HostManagerAsyncWrapperKt;
import app.local.NewLocalFragment;
import com.server.auditor.ssh.client.fragments.editors.host.CreateHostFragment;
import ui.group.CreateGroupFragment;
import app.mvp.CountProvider;
import deeplink.HostConnectionData;
import sorting.SortHelper;

/**
 * The hosts section of the main screen, and the base of the host and group pickers: the groups
 * and hosts of the opened group (all hosts at the top level), filtered by the search text and
 * sorted by the stored sort type. Tapping a group opens it; back goes up to its parent.
 */
public class BaseHostsFragment extends Fragment implements ItemEventListener, ActionMode.Callback, CountProvider {

    /** The credentials-sharing flow of a group, started from the list's action mode. */
    private static final int SHARE_GROUP_REQUEST = 780;

    /** Which screen a picker list serves. */
    public enum SelectionMode {
        /**
         * Only stored and returned by this class; the rows built here do not read it.
         */
        Common, SFTP, PortForwarding, ExportSshKey
    }

    public enum Mode {
        Common, SFTP
    }

    /** The rows shown, groups and hosts with their section headers. */
    protected final List<TypeTag> items = new ArrayList<>();
    /**
     * A second name for the same list, not a copy, so changes to items show through it.
     */
    protected final List<TypeTag> listItems = items;
    protected TypeTag selectedItem;
    /**
     * Local id of the opened group; null means the top level, where only groups without a parent
     * appear.
     */
    protected Long openedGroupId;
    protected GroupDBAdapter groupDBAdapter;

    private HostsDBAdapter hostsDBAdapter;
    private HostRepository hostRepository;
    private SelectionMode selectionMode = SelectionMode.Common;
    /**
     * When set through setHostList, these hosts replace the database ones as the source of the
     * host rows.
     */
    private List<Host> hostList;
    /**
     * Receives host deletes and edits, and also connects when it is a ConnectionActionHandler.
     */
    private app.mvp.SelectionListener actionHandler;
    /**
     * Receives the ids of selected groups for delete, move and edit.
     */
    private app.mvp.SelectionListener groupListener;
    private HostConnectionData connectionData;
    /**
     * Local id of the host whose row subtitle is marked as connected.
     */
    private Long selectedSessionId;
    /**
     * Kept trimmed and lower-cased by setSearchQuery; empty matches everything.
     */
    private String searchQuery = "";
    /**
     * Row positions, not ids, kept in insertion order; they index into items, so they are cleared
     * whenever the rows are rebuilt.
     */
    private final Set<Integer> selectedPositions = new LinkedHashSet<>();
    /**
     * Non-null only while the contextual bar is shown; onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode;
    /**
     * Keeps the sort type under the key hosts_sort_type and calls reload when the user changes it.
     */
    private SortHelper sortHelper;

    protected RecyclerView recyclerView;
    private TextView emptyView;
    private TextView groupPathView;
    /**
     * Created once and reads items and selectedPositions directly, so any change to them needs a
     * notify call to show.
     */
    private final RowsAdapter adapter = new RowsAdapter();

    // The multi-select pickers (snippet targets, snippet default hosts) drive the row
    // selection, the action mode and the search through these.
    protected final SelectionManager selectionManager = new SelectionManager();
    protected final ActionModeHelper actionModeHelper = new ActionModeHelper();
    protected final SearchHelper searchHelper = new SearchHelper();
    /**
     * Set only when a picker menu is inflated; stays null when that menu has no search item.
     */
    protected MenuItem searchMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapters are fetched here, before any view exists; reload returns early while
        // groupDBAdapter is still null.
        groupDBAdapter = AppComponent.getInstance().getGroupDBAdapter();
        hostsDBAdapter = AppComponent.getInstance().getHostDBAdapter();
        hostRepository = AppComponent.getInstance().getHostRepository();
        sortHelper = new SortHelper(getActivity(), "hosts_sort_type", this::reload);
        // A picker gets an options menu only when it names a menu resource; the plain list gets
        // one through allowsCreate.
        setHasOptionsMenu(getMenuResId() != 0 || allowsCreate());
    }

    /** The options menu of a picker; 0 for none. */
    public int getMenuResId() {
        return 0;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // A picker menu takes precedence; the creation items below are added only when no picker
        // menu is given.
        if (getMenuResId() != 0) {
            inflater.inflate(getMenuResId(), menu);
            searchMenuItem = menu.findItem(R.id.search);
            if (searchMenuItem != null) {
                searchMenuItem.setVisible(isSearchEnabled());
            }
        } else if (allowsCreate()) {
            menu.add(Menu.NONE, R.id.hosts_action_new_host, Menu.NONE, R.string.new_host_menu_item);
            menu.add(Menu.NONE, R.id.hosts_action_new_group, Menu.NONE, R.string.create_new_group);
            menu.add(Menu.NONE, R.id.hosts_action_new_local, Menu.NONE, R.string.create_new_local);
            // The share-groups item is offered only to an account with a team.
            if (TermiusStorage.getInstance().hasTeam()) {
                menu.add(Menu.NONE, R.id.share_groups_button, Menu.NONE, R.string.group_sharing_share_groups);
            }
            menu.add(Menu.NONE, R.id.hosts_action_quick_import, Menu.NONE, R.string.hosts_quick_import_menu_item);
            // The sort item added here is handled by the R.id.sort_type branch of
            // openCreateScreen.
            sortHelper.inflateSortMenu(menu, inflater);
        }
    }

    /**
     * The list's own menu opens the host, group and local-terminal editors in the opened group, and
     * the quick import.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Items that openCreateScreen does not know fall through to the default handling.
        return openCreateScreen(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    /**
     * The options menu and the floating add buttons both use this. It returns false for an unknown
     * id so the caller can pass it on. The host, group and local-terminal editors get
     * openedGroupId, so they start inside the group being viewed, or at the top level when it is
     * null.
     */
    private boolean openCreateScreen(int id) {
        if (id == R.id.hosts_action_new_host) {
            openScreen(CreateHostFragment.newInstanceForGroup(openedGroupId));
        } else if (id == R.id.hosts_action_new_group) {
            openScreen(CreateGroupFragment.newInstance(openedGroupId));
        } else if (id == R.id.hosts_action_new_local) {
            openScreen(NewLocalFragment.newInstance(openedGroupId));
        } else if (id == R.id.share_groups_button) {
            startActivity(new Intent(requireContext(), FragmentNavigationContainerActivity.class)
                    .setAction("multipleGroupSharingFeature"));
        } else if (id == R.id.hosts_action_quick_import) {
            openScreen(new QuickImportOptionScreen());
        } else if (id == R.id.sort_type) {
            sortHelper.showSortPopup(requireActivity());
        } else {
            return false;
        }
        return true;
    }

    /** The main screen's add button opens New host, New group and New local terminal, as the menu does. */
    private void setupAddButton() {
        // Either lookup may give null on an activity without the floating menu, and then nothing
        // is set up.
        FloatingActionMenu menu = requireActivity().findViewById(R.id.floating_action_menu);
        FloatingActionButton fab = requireActivity().findViewById(R.id.floating_action_button);
        if (menu == null || fab == null) {
            return;
        }
        // The single add button is hidden and the menu's buttons are removed before adding, so a
        // repeated call does not stack duplicate buttons.
        fab.hide(false);
        menu.removeAllMenuButtons();
        menu.showMenuButton(false);
        // Each pair is a label string and the menu id it triggers, so the buttons take the same
        // openCreateScreen path as the options menu.
        int[][] items = {{R.string.new_host_menu_item, R.id.hosts_action_new_host},
                {R.string.create_new_group, R.id.hosts_action_new_group}, {R.string.create_new_local, R.id.hosts_action_new_local}};
        for (int[] entry : items) {
            FloatingActionButton item = (FloatingActionButton) getLayoutInflater().inflate(R.layout.hosts_new_item_menu_button, menu, false);
            item.setLabelText(getString(entry[0]));
            item.setOnClickListener(v -> {
                // The menu closes first so it is not left open over the screen that replaces this
                // one.
                menu.close(true);
                openCreateScreen(entry[1]);
            });
            menu.addMenuButton(item);
        }
    }

    private void openScreen(Fragment fragment) {
        // The replaced screen goes on the back stack, so back returns to this list.
        getParentFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(null).commit();
    }

    protected boolean isSearchEnabled() {
        return true;
    }

    /** Whether more than one row may be selected at once. */
    protected boolean allowsMultiSelect() {
        return false;
    }

    /** Sets up the list filters before the first load; the pickers have none. */
    public void setupFiltration() {
    }

    /** The main screen's floating menu (the add button). */
    public FloatingActionMenu getFloatingMenu() {
        return requireActivity().findViewById(R.id.floating_action_menu);
    }

    /** Hides the whole floating menu, for a picker that has no use for it. */
    public void hideFloatingMenu() {
        FloatingActionMenu menu = getFloatingMenu();
        if (menu != null) {
            menu.hideMenu(false);
        }
    }

    /** A tap on a host row of a picker; the plain list handles it as any row. */
    public void onHostItemClick(int position, SelectionListener selectionListener) {
        onItemClick(position, selectionListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_hosts_fragment, container, false);
        recyclerView = view.findViewById(R.id.hosts_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);
        // Subclasses may point to their own empty view through getEmptyViewId.
        emptyView = view.findViewById(getEmptyViewId());
        groupPathView = view.findViewById(R.id.hosts_group_path);
        EditText searchView = view.findViewById(R.id.hosts_search);
        // The field stays in the layout but is hidden when search is off.
        searchView.setVisibility(isSearchEnabled() ? View.VISIBLE : View.GONE);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke rebuilds the rows through
                // setSearchQuery.
                setSearchQuery(s.toString());
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Filters are set up before the first reload so the first rows already honour them.
        setupActionBar();
        setupFiltration();
        // Only a list that can create and has no picker menu builds the floating add buttons.
        if (getMenuResId() == 0 && allowsCreate()) {
            setupAddButton();
        }
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each return so changes made in editors opened from here show up; a pending
        // deep-link host then opens.
        reload();
        openConnectionData();
    }

    /** A deep link's host opens once, in the new-host editor filled with its address, user and port. */
    private void openConnectionData() {
        // Pickers never open the editor, and for them connectionData stays set.
        if (connectionData == null || isPickerMode()) {
            return;
        }
        Fragment editor = CreateHostFragment.newInstanceFromHost(connectionData);
        // Cleared before the transaction so a later onResume does not open the editor a second
        // time.
        connectionData = null;
        // Replaces this fragment's own container, found through getId, rather than content_frame.
        getParentFragmentManager().beginTransaction().replace(getId(), editor).addToBackStack(null).commit();
    }

    /** The nav item this section stands for (its title string). */
    public int count() {
        return R.string.section_header_hosts;
    }

    public int getTitleResId() {
        return R.string.section_header_hosts;
    }

    protected int getEmptyViewId() {
        return R.id.hosts_empty_view;
    }

    /** Pickers only report what is chosen; they offer no editing actions. */
    protected boolean isPickerMode() {
        return false;
    }

    protected boolean allowsCreate() {
        // By default only a list that is not a picker offers the create menu and the add button.
        return !isPickerMode();
    }

    /** Called before the rows are built again. */
    protected void onPrepareList() {
    }

    public Long getCurrentGroupId() {
        return openedGroupId;
    }

    public void setSelectionMode(SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    public SelectionMode getSelectionMode() {
        return selectionMode;
    }

    /** Shows these hosts instead of the stored ones. */
    public void setHostList(List<Host> hostList) {
        this.hostList = hostList;
        // Rebuilt at once; passing null goes back to the stored hosts, since getInitialHosts uses
        // the database only when hostList is null.
        reload();
    }

    public void setActionHandler(app.mvp.SelectionListener actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setGroupListener(app.mvp.SelectionListener groupListener) {
        this.groupListener = groupListener;
    }

    /** Address, user and port of a host to create, as a deep link gave them. */
    public void setConnectionData(HostConnectionData connectionData) {
        this.connectionData = connectionData;
    }

    public HostConnectionData getConnectionData() {
        return connectionData;
    }

    /** Marks the host of the given session in the list. */
    public void selectSession(Long connectionId) {
        selectedSessionId = connectionId;
        reload();
    }

    public void setSearchQuery(String query) {
        // For example "  Web " becomes "web", so matching ignores case and outer spaces; null
        // counts as empty.
        searchQuery = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        reload();
    }

    /** Opens a group; null opens the top level. */
    public void openGroup(Long groupId) {
        openedGroupId = groupId;
        reload();
    }

    /** Goes up one group; true when already at the top, so the caller may go back itself. */
    public boolean handleBackPressed() {
        // An active selection is dismissed first and counts as handled, so back does not leave the
        // group while rows are selected.
        if (actionMode != null) {
            actionMode.finish();
            return false;
        }
        if (openedGroupId == null) {
            return true;
        }
        // If the group can no longer be found, the list goes to the top level.
        GroupDBModel group = groupDBAdapter.getItemByLocalId(openedGroupId);
        openGroup(group != null ? group.getParentGroupId() : null);
        return false;
    }

    /** The groups that are shown at the given level. */
    protected List<GroupDBModel> filterGroups(List<GroupDBModel> groups, Long currentGroupId) {
        // Returns the level unchanged; pickers may override it to hide groups.
        return groups;
    }

    /** The hosts of the opened level before the search filter: all hosts at the top. */
    protected List<Host> getInitialHosts() {
        if (hostList != null) {
            // A copy, so the search filter and sorting never touch the caller's list.
            return new ArrayList<>(hostList);
        }
        if (openedGroupId == null) {
            // At the top level the hosts come from the adapter's base list rather than from one
            // group's hosts.
            return hostsDBAdapter.getItemsForBaseAdapter();
        }
        List<Host> hosts = new ArrayList<>();
        for (HostDBModel model : hostsDBAdapter.getItemsListByGroupId(openedGroupId)) {
            // Each host is loaded again through the repository by its local id; ids the repository
            // cannot resolve are skipped.
            Host host = hostRepository.getHostByLocalId(model.getIdInDatabase());
            if (host != null) {
                hosts.add(host);
            }
        }
        return hosts;
    }

    /** The hosts shown: those of the level that match the search text. */
    protected List<Host> getHosts() {
        List<Host> hosts = new ArrayList<>();
        for (Host host : getInitialHosts()) {
            // A host stays when the query occurs in either its alias or its address, so a host
            // without an alias can still match by address.
            if (matches(host.getAlias()) || matches(host.getHost())) {
                hosts.add(host);
            }
        }
        return hosts;
    }

    private boolean matches(String text) {
        // A null text never matches a non-empty query.
        return searchQuery.isEmpty() || (text != null && text.toLowerCase(Locale.ROOT).contains(searchQuery));
    }

    private List<GroupDBModel> getGroups() {
        List<GroupDBModel> level = new ArrayList<>();
        // At the top level the groups shown are those without a parent; inside a group they are
        // its direct children.
        if (openedGroupId == null) {
            for (GroupDBModel group : groupDBAdapter.getItemListWhichNotDeleted()) {
                if (group.getParentGroupId() == null) {
                    level.add(group);
                }
            }
        } else {
            level.addAll(groupDBAdapter.getItemsListByGroupId(openedGroupId));
        }
        List<GroupDBModel> groups = new ArrayList<>();
        // The filterGroups hook sees the whole level before search; the search then applies to
        // group titles only.
        for (GroupDBModel group : filterGroups(level, getCurrentGroupId())) {
            if (matches(group.getTitle())) {
                // Each shown group gets its nested host count, which its row shows and the sharing
                // flow receives.
                group.setCountAllNestedHosts(countNestedHosts(group.getIdInDatabase()));
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Adds the group's non-deleted hosts to those of each subgroup, recursively: a group with 2
     * hosts and one child holding 3 counts 5.
     */
    private int countNestedHosts(long groupId) {
        int count = hostsDBAdapter.getItemsCountWhichNotDeleted(groupId);
        for (GroupDBModel child : groupDBAdapter.getItemsListByGroupId(groupId)) {
            count += countNestedHosts(child.getIdInDatabase());
        }
        return count;
    }

    /** Builds the rows again from the database. */
    public void reload() {
        // A section that is not shown (its view gone) reloads when it is shown again.
        if (groupDBAdapter == null || recyclerView == null || !isAdded()) {
            return;
        }
        // Runs before any data is read, so a subclass can adjust its state for this pass.
        onPrepareList();
        List<GroupDBModel> groups = getGroups();
        List<Host> hosts = getHosts();
        // Groups and hosts are sorted apart and added in that order, so groups come before hosts
        // whatever the sort type.
        SortComparators.sortGroups(groups);
        SortComparators.sortHosts(hosts);
        items.clear();
        // A header is added only for a non-empty section; a group with hosts but no subgroups
        // shows just the hosts header and its rows.
        if (!groups.isEmpty()) {
            items.add(new HeaderContainer(getString(R.string.section_header_groups)));
            for (GroupDBModel group : groups) {
                items.add(new GroupContainer(group));
            }
        }
        if (!hosts.isEmpty()) {
            items.add(new HeaderContainer(getString(R.string.section_header_hosts)));
            for (Host host : hosts) {
                items.add(new HostContainer(host));
            }
        }
        // The old positions no longer match the new rows, so the selection and any action mode end
        // here.
        selectedPositions.clear();
        if (actionMode != null) {
            actionMode.finish();
        }
        adapter.notifyDataSetChanged();
        // The empty view shows only when neither section has a row, for example when the search
        // matches nothing.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        groupPathView.setText(getGroupPath());
    }

    /**
     * Walks parent links up from the opened group and then reverses them, so group B inside A
     * reads "A / B". The walk stops at a parent that cannot be found, and the top level gives an
     * empty text.
     */
    private String getGroupPath() {
        List<String> titles = new ArrayList<>();
        Long id = openedGroupId;
        while (id != null) {
            GroupDBModel group = groupDBAdapter.getItemByLocalId(id);
            if (group == null) {
                break;
            }
            titles.add(group.getTitle());
            id = group.getParentGroupId();
        }
        Collections.reverse(titles);
        return TextUtils.join(" / ", titles);
    }

    public List<TypeTag> getItems() {
        return items;
    }

    public void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getTitleResId());
        }
    }

    public ActionBar getActionBar() {
        // Null when the host activity is not an AppCompatActivity, and setupActionBar then skips
        // the title.
        return getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }

    // Rows: a group opens, a host connects through the action handler; long press selects for actions.

    @Override
    public void onItemClick(int position, SelectionListener selectionListener) {
        TypeTag item = items.get(position);
        // While the action mode is on, a tap toggles the row's selection instead of acting on it.
        if (actionMode != null) {
            onItemSelectionChanged(position, null);
        } else if (item.getTag() == 1) {
            onGroupClicked(position, null);
        } else if (item instanceof HostContainer && actionHandler instanceof ConnectionActionHandler) {
            ((ConnectionActionHandler) actionHandler).connectOrDisconnect(((HostContainer) item).getHost(),
                    openedGroupId != null ? openedGroupId : -1L);
        }
    }

    public void onGroupClicked(int position, ListItemHolder holder) {
        openGroup(((GroupContainer) items.get(position)).getGroup().getIdInDatabase());
    }

    @Override
    public boolean onItemLongClick(int position, SelectionListener selectionListener) {
        // The listener overload ends in the full one, with no point and no holder.
        return onItemLongClick(position, null, (ListItemHolder) null);
    }

    public boolean onItemLongClick(int position, Point point, ListItemHolder holder) {
        // Pickers and header rows never start the action mode.
        if (isPickerMode() || items.get(position) instanceof HeaderContainer) {
            return false;
        }
        // The action mode starts on the first long press only, with this fragment as its callback.
        if (actionMode == null && getActivity() instanceof AppCompatActivity) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this);
        }
        return onItemSelectionChanged(position, holder);
    }

    @Override
    public boolean onItemDrag(int position, Point startPoint, SelectionListener selectionListener) {
        // A drag is handled as a context click, which in turn is handled as a long press.
        return onItemContextClick(position, startPoint, selectionListener);
    }

    public boolean onItemContextClick(int position, Point point, SelectionListener listener) {
        return onItemLongClick(position, point, (ListItemHolder) null);
    }

    /** Toggles the selection of a row; true when it is selected now. */
    public boolean onItemSelectionChanged(int position, ListItemHolder holder) {
        // Set.remove returns false when the row was not selected, so this one call toggles either
        // way.
        if (!selectedPositions.remove(position)) {
            selectedPositions.add(position);
        }
        adapter.notifyItemChanged(position);
        // Deselecting the last row ends the action mode; otherwise its menu is prepared again for
        // the new selection.
        if (selectedPositions.isEmpty() && actionMode != null) {
            actionMode.finish();
        } else if (actionMode != null) {
            actionMode.invalidate();
        }
        return selectedPositions.contains(position);
    }

    public List<Integer> getSelectedPositions() {
        // A copy, so callers cannot change the live selection.
        return new ArrayList<>(selectedPositions);
    }

    /** The local ids of the selected hosts (or groups) among the given rows. */
    private long[] selectedIds(List<Integer> positions, boolean groups) {
        // Rows of the other kind and headers are skipped, and a host id of 0 or less is left out.
        // Groups are taken with their local id as it is.
        List<Long> ids = new ArrayList<>();
        for (int position : positions) {
            TypeTag item = items.get(position);
            if (!groups && item instanceof HostContainer && ((HostContainer) item).getHost().getId() > 0) {
                ids.add(((HostContainer) item).getHost().getId());
            } else if (groups && item instanceof GroupContainer) {
                ids.add(((GroupContainer) item).getGroup().getIdInDatabase());
            }
        }
        // Unboxed into a primitive array for setSelectedIds.
        long[] selected = new long[ids.size()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = ids.get(i);
        }
        return selected;
    }

    /** Deletes the selected hosts through the action handler, the groups through the group listener. */
    public void handleSelectedPositions(List<Integer> positions) {
        long[] hosts = selectedIds(positions, false);
        long[] groups = selectedIds(positions, true);
        // Each listener is called only when it exists and has at least one id, so deleting only
        // hosts never reaches the group listener.
        if (actionHandler != null && hosts.length > 0) {
            actionHandler.setSelectedIds(hosts, false);
        }
        if (groupListener != null && groups.length > 0) {
            groupListener.setSelectedIds(groups, false);
        }
        // The rows are rebuilt afterwards, which also drops the old positions.
        reload();
    }

    /** Groups go to the group listener's move; hosts go into the group picked in the group picker. */
    private void moveSelected(List<Integer> positions) {
        long[] groups = selectedIds(positions, true);
        if (groupListener != null && groups.length > 0) {
            // Groups go to the group listener with true as the flag, where delete passes false.
            groupListener.setSelectedIds(groups, true);
        }
        long[] hosts = selectedIds(positions, false);
        // With no hosts selected, only the groups were handed over and no picker opens.
        if (hosts.length == 0) {
            return;
        }
        // Boxed, because the move call takes a Long array.
        Long[] ids = new Long[hosts.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = hosts[i];
        }
        // The group picker replaces this screen and sits on the back stack.
        GroupSelectionFragment picker = GroupSelectionFragment.newInstance(null, null, false, false);
        picker.setListener(group -> {
            // The chosen group first pops the picker. The move then runs with reload on
            // completion, per moved batch and on error, so the list refreshes in every outcome.
            getParentFragmentManager().popBackStack();
            AppComponent component = AppComponent.getInstance();
            HostManagerAsyncWrapperKt.moveToGroup(component.getGroupItem(component.getSyncServiceHelper()),
                    hostRepository, component.getChainHostsDBAdapter(), component.getTagDBAdapter(),
                    component.getTagHostDBAdapter(), ids, group, this::reload, hostIds -> reload(), error -> reload());
        });
        openScreen(picker);
    }

    /** One selected group or host opens in its editor; one selected host opens in the duplicate editor. */
    private void openSelected(List<Integer> positions, boolean duplicate) {
        // Only the first selected row is used; an empty selection does nothing.
        TypeTag item = positions.isEmpty() ? null : items.get(positions.get(0));
        if (!duplicate && item instanceof GroupContainer && groupListener != null) {
            groupListener.selectId(((GroupContainer) item).getGroup().getIdInDatabase());
        } else if (!duplicate && item instanceof HostContainer && actionHandler != null) {
            actionHandler.selectId(((HostContainer) item).getHost().getId());
        } else if (duplicate && item instanceof HostContainer && actionHandler instanceof ConnectionActionHandler) {
            ((ConnectionActionHandler) actionHandler).deleteConnection(((HostContainer) item).getHost());
        }
    }

    /**
     * One selected group that isn't shared yet opens the credentials-sharing flow for it; an account
     * without a team is led to the team trial via sharing the group, as the host editor does for a host.
     */
    private void shareSelected(List<Integer> positions) {
        // Anything other than exactly one selected group, or a group that is already shared,
        // leaves the action without effect.
        TypeTag item = positions.size() == 1 ? items.get(positions.get(0)) : null;
        if (!(item instanceof GroupContainer) || ((GroupContainer) item).getGroup().isShared()) {
            return;
        }
        GroupDBModel group = ((GroupContainer) item).getGroup();
        // Without a team, the landing flow starts with the group's id and title instead of the
        // sharing flow.
        if (!TermiusStorage.getInstance().hasTeam()) {
            startActivity(new Intent(requireContext(), FragmentNavigationContainerActivity.class).setAction("ixteLixViaSharingFeature")
                    .putExtras(new CreateIxteLixLandingArgs.CreateIxteLixLandingArgsBuilder().setSharingKey("GROUP_SHARING")
                            .setSharingGroupId(group.getIdInDatabase()).setGroupNameKey(group.getTitle()).build().toBundle()));
            return;
        }
        Intent intent = new Intent(requireContext(), CredentialsSharingActivity.class).putExtras(
                new ChooseSharingModeArgs(group.getIdInDatabase(), group.getTitle(), group.getCountAllNestedHosts()).toBundle());
        // The request code lets onActivityResult pick out this flow's answer.
        startActivityForResult(intent, SHARE_GROUP_REQUEST);
    }

    /**
     * The credentials-sharing flow ends with the mode chosen for the group (one result code a mode):
     * the group keeps the mode, it is shared with what it holds, and the next sync sends it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1000, 1001 and 1002 map to the three sharing modes. Any other code, such as
        // a cancel, gives null and ends the handling.
        String mode = resultCode == 1000 ? "credentials_sharing" : resultCode == 1001 ? "no_credentials_sharing"
                : resultCode == 1002 ? "multikey" : null;
        if (requestCode != SHARE_GROUP_REQUEST || mode == null || data == null) {
            return;
        }
        // The group is looked up again by the id the flow returns, with -1 when the extra is
        // absent; a group that is not found ends the handling.
        GroupDBModel group = AppComponent.getInstance().getGroupDBAdapter().getItemByLocalId(data.getLongExtra("groupId", -1));
        if (group == null) {
            return;
        }
        // The mode is set and saved through the API adapter before sharing starts.
        group.setSharingMode(mode);
        AppComponent.getInstance().getGroupApiAdapter().putItem(group);
        // Both prompts are answered by going on at once, so the share runs without asking the user
        // anything further.
        new SharingHelper().shareGroup(group, true, new SharingHelper.GroupShareHandler() {
            @Override
            public void onHostsMoveRequired(Long[] hostList, Function0<Unit> continuation) {
                continuation.invoke();
            }

            @Override
            public void onShareConfirmationRequired(Function0<Unit> continuation) {
                continuation.invoke();
            }
        }, syncAfterSharing());
    }

    /** After a group's sharing changed: the sync sends the change, and the list shows it. */
    private SharingHelper.ShareCallback syncAfterSharing() {
        return new SharingHelper.ShareCallback() {
            @Override
            public void onSuccess(@NonNull SharingHelper.ShareGroupResult result) {
                // A full sync starts before the rows are rebuilt to show the new sharing state.
                AppComponent.getInstance().getSyncServiceHelper().startFullSync();
                reload();
            }

            @Override
            public void onError(@NonNull String message) {
                // A failure only shows its message; the list is not reloaded.
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
            }
        };
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // A picker's action mode has an empty menu and only marks that selection is on.
        if (isPickerMode()) {
            return true;
        }
        menu.add(Menu.NONE, R.id.delete, Menu.NONE, R.string.hosts_action_delete);
        menu.add(Menu.NONE, R.id.move_to, Menu.NONE, R.string.hosts_action_move);
        menu.add(Menu.NONE, R.id.hosts_action_edit, Menu.NONE, R.string.edit);
        menu.add(Menu.NONE, R.id.duplicate, Menu.NONE, R.string.duplicate);
        menu.add(Menu.NONE, R.id.share_group, Menu.NONE, R.string.share_group_button_title);
        menu.add(Menu.NONE, R.id.unshare_group, Menu.NONE, R.string.unshare_group_button_title);
        return true;
    }

    /** Share and unshare are for one selected group, as GroupMenuVisibility allows them; it may hide the rest. */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Runs again on each invalidate, so delete, move and duplicate are reset to visible, and
        // share and unshare to hidden, before the per-item rules apply.
        for (int id : new int[]{R.id.delete, R.id.move_to, R.id.duplicate}) {
            menu.findItem(id).setVisible(true);
        }
        menu.findItem(R.id.share_group).setVisible(false);
        menu.findItem(R.id.unshare_group).setVisible(false);
        List<Integer> positions = getSelectedPositions();
        // Only a single selection gets the per-item rules; two or more rows keep the defaults set
        // above.
        TypeTag item = positions.size() == 1 ? items.get(positions.get(0)) : null;
        GroupMenuVisibility visibility = new GroupMenuVisibility(TermiusStorage.getInstance(), AppServices.instance.getRepository(),
                new SharingFeatureAvailabilityInteractor(AppSettings.getInstance(), hostRepository, AppServices.instance.getRepository()));
        if (item instanceof GroupContainer) {
            visibility.prepareGroupMenu(((GroupContainer) item).getGroup(), menu);
        } else if (item instanceof HostContainer) {
            visibility.prepareHostMenu(((HostContainer) item).getHost(), menu);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        List<Integer> positions = getSelectedPositions();
        int id = item.getItemId();
        if (id == R.id.delete) {
            handleSelectedPositions(positions);
        } else if (id == R.id.move_to) {
            moveSelected(positions);
        } else if (id == R.id.hosts_action_edit || id == R.id.duplicate) {
            openSelected(positions, id == R.id.duplicate);
        } else if (id == R.id.share_group) {
            shareSelected(positions);
        } else if (id == R.id.unshare_group && positions.size() == 1 && items.get(positions.get(0)) instanceof GroupContainer) {
            new SharingHelper().shareGroup(((GroupContainer) items.get(positions.get(0))).getGroup(), false, syncAfterSharing());
        } else {
            // Unknown items leave the action mode open.
            return false;
        }
        // Each handled item ends the action mode, and onDestroyActionMode then clears the
        // selection.
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Cleared together with the selection, so the next long press starts a fresh action mode.
        actionMode = null;
        selectedPositions.clear();
        adapter.notifyDataSetChanged();
    }

    /** The selected rows, by position, as the pickers toggle them. */
    protected final class SelectionManager {
        /**
         * Multi-select is on when either this flag or allowsMultiSelect says so.
         */
        private boolean multiSelect;
        private long lastChangedId = -1;

        public void setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
        }

        public void toggleSelection(int position) {
            if (!selectedPositions.remove(position)) {
                // Unless multi-select is on, selecting a new row first drops the others, so at
                // most one row stays selected.
                if (!multiSelect && !allowsMultiSelect()) {
                    selectedPositions.clear();
                }
                selectedPositions.add(position);
            }
            TypeTag item = items.get(position);
            // Set on both select and deselect; a header row gives -1.
            lastChangedId = item instanceof HostContainer ? ((HostContainer) item).getHost().getId()
                    : item instanceof GroupContainer ? ((GroupContainer) item).getGroup().getIdInDatabase() : -1;
            // A full refresh is needed, because dropping other rows can change several rows at
            // once.
            adapter.notifyDataSetChanged();
        }

        public boolean isSelected(int position) {
            return selectedPositions.contains(position);
        }

        public int getSelectedCount() {
            return selectedPositions.size();
        }

        public List<Integer> getSelectedPositions() {
            // Delegates to the outer copy, so the result is also a snapshot.
            return BaseHostsFragment.this.getSelectedPositions();
        }

        /** The local id of the host or group whose row was toggled last. */
        public long getLastChangedId() {
            return lastChangedId;
        }

        public void clearSelection() {
            selectedPositions.clear();
            adapter.notifyDataSetChanged();
        }

        public void notifyDataSetChanged() {
            adapter.notifyDataSetChanged();
        }
    }

    /** The action mode of the list, started by the pickers on their first selection. */
    protected final class ActionModeHelper {
        public boolean isActionModeActive() {
            return actionMode != null;
        }

        public void startActionMode(AppCompatActivity activity, ActionMode.Callback callback) {
            // Unlike the long-press path, the caller supplies the callback here.
            actionMode = activity.startSupportActionMode(callback);
        }

        public ActionMode getActionMode() {
            return actionMode;
        }

        public void finishActionMode() {
            if (actionMode != null) {
                actionMode.finish();
            }
        }
    }

    /** The search of the list: collapsing it drops the search text. */
    protected final class SearchHelper {
        public void setExpanded(boolean expanded) {
            if (!expanded) {
                // Collapsing clears the query, which reloads the full level; expanding changes
                // nothing.
                setSearchQuery("");
            }
        }
    }

    private final class RowsAdapter extends RecyclerView.Adapter<RowHolder> {

        @Override
        public int getItemViewType(int position) {
            // The row's tag is its view type: -1 takes the header layout and any other value the
            // row layout.
            return items.get(position).getTag();
        }

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layout = viewType == -1 ? R.layout.hosts_list_header : R.layout.hosts_list_row;
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            // The selection shows as the row's activated state.
            holder.bind(items.get(position), selectedPositions.contains(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private final class RowHolder extends RecyclerView.ViewHolder implements ListItemHolder, SelectionListener {

        private final TextView title;
        private final TextView subtitle;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.hosts_row_title);
            subtitle = itemView.findViewById(R.id.hosts_row_subtitle);
            // The click listeners read the holder's position at click time, not the one it was
            // bound at.
            itemView.setOnClickListener(v -> onItemClick(getListPosition(), this));
            itemView.setOnLongClickListener(v -> onItemLongClick(getListPosition(), this));
        }

        void bind(TypeTag item, boolean selected) {
            itemView.setActivated(selected);
            if (item instanceof HeaderContainer) {
                title.setText(((HeaderContainer) item).getHeader());
            } else if (item instanceof GroupContainer) {
                GroupDBModel group = ((GroupContainer) item).getGroup();
                title.setText(group.getTitle());
                // The plural form follows the nested count, which getGroups filled in before
                // binding.
                subtitle.setText(getResources().getQuantityString(R.plurals.hosts_count,
                        group.getCountAllNestedHosts(), group.getCountAllNestedHosts()));
            } else if (item instanceof HostContainer) {
                Host host = ((HostContainer) item).getHost();
                title.setText(host.getHeaderText());
                String user = host.getSafeSshProperties().getUser();
                // With a user set, the subtitle reads user@address; without one, just the address.
                String description = user != null ? user + "@" + host.getHost() : host.getHost();
                // Only the host of the marked session gets the connected text.
                boolean active = selectedSessionId != null && selectedSessionId == host.getId();
                subtitle.setText(active ? getString(R.string.hosts_row_connected, description) : description);
            }
        }

        @Override
        public int getListPosition() {
            return getBindingAdapterPosition();
        }

        @Override
        public void onSelectionChanged(boolean isCancel, long id) {
            // A cancel clears the activated state, and any other change sets it.
            itemView.setActivated(!isCancel);
        }
    }
}
