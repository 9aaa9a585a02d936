/*
 * Shows the terminal connections currently held by the session manager as a RecyclerView that
 * switches between list and grid layouts, with long-press multi-selection driven by an action mode
 * and a contextual menu. Each refresh empties the shared items list, refills it from
 * SessionManager and notifies the adapter, which was built around that same list. Opening,
 * reconnecting and other per-connection actions go to an externally set TerminalSessionController;
 * quick-connect clicks go to a ViewCallback. Event-bus subscriptions only take effect between
 * onResume and onPause, when the fragment is registered. The view mode is read from preferences in
 * onCreate and saved as an ordinal in onDestroyView.
 */
package terminal.ui2;

import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.history.ActionModeController;

import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.navigation.HotkeyHandler;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;

import app.database.GridSpacingItemDecoration;
import app.database.SelectionListener;

import app.mvp.CountProvider;
import app.mvp.ViewMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.confirmaccess.EmptyViewHelper;
import app.confirmaccess.RecyclerViewHelper;

import app.util.SharedInstanceHolder;
import app.util.ThemeUtils;

import app.ui.ViewCallback;

import events.ConnectionsChangedEvent;
import connectiontypes.ConnectionType;
import org.greenrobot.eventbus.Subscribe;
import analytics.AnalyticsConstants;
import analytics.AnalyticsTracker;
import layouts.LayoutUtils;

/**
 * Acts as its own action-mode callback and as the adapter's callback, so selection taps from rows
 * and menu events from the action bar both arrive here.
 */
public class TerminalsFragment extends Fragment implements CountProvider, ActionMode.Callback, ConnectionAdapter.AdapterCallback {
    private InsensitiveKeyValueRepository preferences;
    private TerminalSessionController connectionListener;
    private ViewCallback quickConnectListener;
    protected ConnectionAdapter adapter;
    protected RecyclerView recyclerView;
    /**
     * Row data indexed by the positions the adapter reports back; it is refilled in place rather
     * than replaced, and emptied in onPause, so every position lookup checks or assumes it is
     * current.
     */
    protected List<ConnectionAdapter.ConnectionItem> items = new ArrayList<>();
    private RecyclerViewHelper listHelper = new RecyclerViewHelper();
    private EmptyViewHelper emptyStateView = new EmptyViewHelper();
    private GridSpacingItemDecoration spacingDecoration;
    /**
     * Only a fallback; onCreate overwrites it with the stored mode before any view is built.
     */
    private ViewMode viewMode = ViewMode.LIST_MODE;
    /**
     * Tracks whether selection mode is on; every tap and long-press branches on isActive().
     */
    protected ActionModeController selectionHelper = new ActionModeController();

    /**
     * Reloads the rows when the session storage service connects, which only reaches this fragment
     * while it is registered.
     */
    @Subscribe
    public void onSessionStorageServiceConnected(SessionManager.OnSessionStorageServiceConnectedEvent event) {
        refreshConnections();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        preferences = TermiusStorage.getInstance().getInsensitiveKeyValueRepository();
        // The stored value is the ordinal written in onDestroyView, and it is used directly as an
        // index into ViewMode.values(), so it must stay within the enum's range; the integer
        // resource supplies the first-run default.
        int viewModeValue = preferences.getInt("LastViewMode", getResources().getInteger(R.integer.default_view_mode));
        viewMode = ViewMode.values()[viewModeValue];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.grid_view_layout, container, false);
        FrameLayout contentFrame = rootView.findViewById(R.id.content_frame);
        // Inflating with a parent attaches the layout to contentFrame and returns contentFrame
        // itself, so the lookup below searches the attached children.
        View childLayout = inflater.inflate(R.layout.terminals_recycler_layout, contentFrame);

        ViewGroup emptyViewContainer = childLayout.findViewById(R.id.empty_view_container);
        // The empty-state view is only wired when a layout id exists and the inflated layout has a
        // container for it.
        if (0 != getEmptyLayoutId() && null != emptyViewContainer) {
            View emptyView = inflater.inflate(getEmptyLayoutId(), emptyViewContainer);
            emptyStateView.setEmptyView(emptyView);
            emptyStateView.setEmptyHint(R.string.empty_terminals_hint_text);
        }

        // Must run before attach, because it assigns recyclerView, which attach receives.
        setupRecyclerView(rootView);
        onInitViews();
        listHelper.attach(getActivity(), recyclerView);

        return rootView;
    }

    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);

        // Grid mode uses a taller vertical gap for the terminal previews; later mode switches
        // update the same decoration through setVerticalSpacing instead of adding a new one.
        int spacingPx = getResources().getDimensionPixelSize(R.dimen.horizontal_space_grid);
        int verticalSpacing = getResources().getDimensionPixelSize(R.dimen.vertical_space_grid);
        if (viewMode == ViewMode.GRID_MODE) {
            verticalSpacing = getResources().getDimensionPixelSize(R.dimen.terminal_preview_vertical_space_grid);
        }
        spacingDecoration = new GridSpacingItemDecoration(spacingPx, verticalSpacing);
        recyclerView.addItemDecoration(spacingDecoration);

        setupQuickConnect(view);

        // The floating buttons belong to the host activity and may not exist there, hence the null
        // checks; both are hidden and the menu is emptied while this screen is shown.
        FloatingActionButton fab = getActivity().findViewById(R.id.floating_action_button);
        if (null != fab) {
            fab.setImageResource(R.drawable.fab_add);
            fab.hide(false);
            fab.setEnabled(true);
        }

        FloatingActionMenu fam = getActivity().findViewById(R.id.floating_action_menu);
        if (null != fam) {
            fam.removeAllMenuButtons();
            fam.showMenuButton(false);
        }

        adapter = createAdapter();
        // The adapter must learn the current mode at creation; refreshConnections repeats this
        // after every toggle.
        adapter.setGridMode(viewMode == ViewMode.GRID_MODE);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setAdapter(adapter);

        // The lambda keeps the root view so the handler can look up the CLI layout inside it,
        // whatever view was actually clicked.
        view.findViewById(R.id.quick_connect_layout).setOnClickListener((clickedView) -> onQuickConnectClicked(view, clickedView));
    }

    private void onQuickConnectClicked(View view, View clickedView) {
        // Leaving selection mode first means the quick-connect flow never starts with rows still
        // selected.
        if (selectionHelper.isActive()) {
            selectionHelper.finishActionMode();
        }
        if (quickConnectListener != null) {
            quickConnectListener.onViewClick(view.findViewById(R.id.quick_connect_cli_layout));
        }
    }

    private void setupQuickConnect(View view) {
        ViewGroup quickConnectCli = view.findViewById(R.id.quick_connect_cli_layout);
        LayoutUtils.attachQuickConnectLayout(view, quickConnectCli);
    }

    private void onInitViews() {
    }

    private int getEmptyLayoutId() {
        return R.layout.terminals_empty_layout;
    }

    /**
     * Subclasses may supply another adapter, but it should be built on items, since all position
     * lookups here read that list.
     */
    protected ConnectionAdapter createAdapter() {
        return new ConnectionAdapter(items, this);
    }

    protected List<ActiveConnection> getActiveConnections() {
        return SessionManager.getInstance().getActiveTerminalConnection();
    }

    /**
     * Appends without clearing; callers must empty items first, as refreshConnections does, or
     * rows would be duplicated.
     */
    protected void populateItems() {
        Iterator<ActiveConnection> iterator = getActiveConnections().iterator();

        while (iterator.hasNext()) {
            ActiveConnection activeConnection = iterator.next();
            this.items.add(new ConnectionAdapter.ConnectionItem(activeConnection));
        }
    }

    /**
     * Can run before onCreateView (for example from an event), so the adapter is null-checked; the
     * empty state is updated either way.
     */
    public void refreshConnections() {
        this.items.clear();
        this.populateItems();
        if (this.adapter != null) {
            this.adapter.setGridMode(this.viewMode == ViewMode.GRID_MODE);
            this.adapter.notifyDataSetChanged();
        }

        this.emptyStateView.updateVisibility(this.items.size() == 0, null);
    }

    public void setConnectionListener(TerminalSessionController connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setQuickConnectListener(ViewCallback quickConnectListener) {
        this.quickConnectListener = quickConnectListener;
    }

    @Override
    public int count() {
        // Returns the string resource id of the connections title, not a tally of rows.
        return R.string.connections_fragment;
    }

    @Override
    public boolean onItemLongClick(int position, Point touchPoint, SelectionListener mSelectionListener) {
        // If selection mode is off, the pressed row becomes the first selection and the action
        // mode starts, which calls onCreateActionMode; if it is already on, the press behaves like
        // a tap and toggles that row.
        this.adapter.setAnimationDuration(300L);
        if (!this.selectionHelper.isActive()) {
            this.adapter.toggleSelection(position);
            mSelectionListener.onSelectionChanged(this.adapter.isSelected(position), this.adapter.getAnimationDuration());
            this.selectionHelper.startActionMode((AppCompatActivity) this.getActivity(), this);
        } else {
            this.onItemClick(position, mSelectionListener);
        }

        return true;
    }

    @Override
    public boolean onItemLongClickNoPoint(int position, SelectionListener mSelectionListener) {
        // Keyboard or accessibility long-presses carry no touch point, so null is passed on.
        return this.onItemLongClick(position, (Point)null, mSelectionListener);
    }

    @Subscribe
    public void updateCurrentConnections(ConnectionsChangedEvent event) {
        this.refreshConnections();
    }

    /**
     * Hotkey path: opens quick connect without an originating view, then posts an event asking the
     * drawer activity to show a toast naming the hotkey.
     */
    @Subscribe
    public void onNewItemEvent(HotkeyHandler.ShortcutHelpEvent event) {
        this.quickConnectListener.onViewClick((View)null);
        SharedInstanceHolder.getInstance().post(new SshNavigationDrawerActivity.HotkeysToastEvent(this.getString(R.string.hotkey_quickconnect_toast)));
    }

    @Override
    public void onItemClick(int position, SelectionListener mSelectionListener) {
        // Finishing the mode when the last row is deselected triggers onDestroyActionMode;
        // otherwise invalidate re-runs onPrepareActionMode so the title count and menu reflect the
        // new selection.
        if (this.selectionHelper.isActive()) {
            this.adapter.setAnimationDuration(300L);
            this.adapter.toggleSelection(position);
            mSelectionListener.onSelectionChanged(this.adapter.isSelected(position), this.adapter.getAnimationDuration());
            if (this.adapter.getSelectedCount() == 0) {
                this.selectionHelper.getActionMode().finish();
            } else {
                this.selectionHelper.getActionMode().invalidate();
            }
        } else if (this.items.size() > position) {
            ConnectionAdapter.ConnectionItem item = this.items.get(position);
            if (this.connectionListener != null) {
                // The connection id also serves as the session id when opening.
                this.connectionListener.openSession(item.connection, item.connection.getId());
            }
        }
    }

    @Override
    public void onDisconnectItem(int position) {
        // Out-of-range positions are ignored; any open selection is closed before the session is
        // dropped.
        if (this.items.size() > position) {
            ConnectionAdapter.ConnectionItem item = this.items.get(position);
            if (this.selectionHelper.isActive()) {
                this.selectionHelper.finishActionMode();
            }

            // The session manager takes an int id, so the long connection id is narrowed by the
            // cast.
            SessionManager.getInstance().disconnectTerminalSession((int)item.connection.getId());
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        AnalyticsTracker.getInstance().trackActionModeOpened(AnalyticsConstants.ScreenName.TERMINALS);
        // Records the analytics event, then lets the controller inflate the contextual menu and
        // record the mode.
        return this.selectionHelper.createActionMode(mode, menu, this.getContextMenuId());
    }

    public int getContextMenuId() {
        return R.menu.connections_contextual_menu;
    }

    /**
     * Only flips the field; the caller must update spacing, the menu icon and the adapter, which
     * onOptionsItemSelected does through refreshConnections.
     */
    public ViewMode toggleViewMode() {
        switch(this.viewMode) {
            case LIST_MODE:
                this.viewMode = ViewMode.GRID_MODE;
                break;
            case GRID_MODE:
                this.viewMode = ViewMode.LIST_MODE;
                break;
            default:
                this.viewMode = ViewMode.LIST_MODE;
        }

        return this.viewMode;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.terminals_menu, menu);
        MenuItem changeViewButton = menu.findItem(R.id.change_view);
        if (changeViewButton != null && this.viewMode != null) {
            // The icon shows the mode a tap would switch to: in list mode it shows the grid icon,
            // and the reverse.
            if (this.viewMode.equals(ViewMode.LIST_MODE)) {
                changeViewButton.setIcon(R.drawable.ic_view_module);
            } else {
                changeViewButton.setIcon(R.drawable.ic_format_list_bulleted);
            }
        }

        ThemeUtils.tintMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.close_all_connections:
                disconnectAllSessions();
                return true;
            case R.id.serial_connect:
                connectSerialSession();
                return true;
            case R.id.serial_connect_promo:
                openSerialPromo();
                return true;
            case R.id.change_view:
                // The new mode is returned so the icon and vertical spacing can follow it;
                // refreshConnections then pushes the grid flag to the adapter and rebinds every
                // row. The choice is only persisted in onDestroyView.
                switch(this.toggleViewMode()) {
                    case LIST_MODE:
                        item.setIcon(R.drawable.ic_view_module);
                        ThemeUtils.tintMenuIcon(item);
                        this.spacingDecoration.setVerticalSpacing(this.getResources().getDimensionPixelSize(R.dimen.vertical_space_grid));
                        break;
                    case GRID_MODE:
                        item.setIcon(R.drawable.ic_format_list_bulleted);
                        ThemeUtils.tintMenuIcon(item);
                        this.spacingDecoration.setVerticalSpacing(this.getResources().getDimensionPixelSize(R.dimen.terminal_preview_vertical_space_grid));
                }

                this.refreshConnections();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem closeAllMenuItem = menu.findItem(R.id.close_all_connections);
        if (closeAllMenuItem != null) {
            // Close-all is enabled only while at least one terminal session id exists.
            closeAllMenuItem.setEnabled(SessionManager.getInstance().getTerminalSessionIds().size() > 0);
            ThemeUtils.tintDisabledItem(closeAllMenuItem);
        }
        MenuItem connectSerialMenuItem = menu.findItem(R.id.serial_connect);
        // Both serial items require USB host support; pro mode picks which one shows, so with USB
        // host exactly one of them is visible, and neither is without it.
        boolean hasCommunityPromo = TermiusStorage.getInstance().isProMode();
        final boolean hasUsbHost = requireActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
        if (connectSerialMenuItem != null) {
            connectSerialMenuItem.setVisible(hasCommunityPromo && hasUsbHost);
        }
        MenuItem announceSerialModeMenuItem = menu.findItem(R.id.serial_connect_promo);
        if (announceSerialModeMenuItem != null) {
            announceSerialModeMenuItem.setVisible(!hasCommunityPromo && hasUsbHost);
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The title shows the selection count; per-connection items appear only for a single
        // selection.
        List<Integer> selections = this.adapter.getSelectedPositions();
        mode.setTitle(this.getString(R.string.d_selected, selections.size()));
        if (selections.size() == 1) {
            Connection connection = this.items.get(selections.get(0)).connection;
            if (connection != null) {
                menu.setGroupVisible(R.id.menu_group_individual, true);
                // Close is hidden by default and shown again only if the connection's id matches a
                // live terminal session id in the loop below.
                menu.findItem(R.id.close_connection).setVisible(false);
                menu.findItem(R.id.add_to_host).setVisible(connection.getHostId() == null);
                menu.findItem(R.id.duplicate).setVisible(connection.getType() != ConnectionType.serial);
                // This overrides the earlier add_to_host setting: a serial connection with a null
                // host id is first made visible, then hidden here.
                menu.findItem(R.id.add_to_host).setVisible(connection.getHostId() == null && connection.getType() != ConnectionType.serial);
                menu.findItem(R.id.connect).setVisible(connection.getType()!= ConnectionType.serial);
                Iterator<Integer> sessionIdIterator = SessionManager.getInstance().getTerminalSessionIds().iterator();

                while(sessionIdIterator.hasNext()) {
                    int sessionId = sessionIdIterator.next();
                    if (sessionId == connection.getId()) {
                        menu.findItem(R.id.close_connection).setVisible(true);
                    }
                }
            }
        } else {
            // With several rows selected, the per-connection group is hidden.
            menu.setGroupVisible(R.id.menu_group_individual, false);
        }

        ThemeUtils.tintMenu(menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        Connection connection;

        // Single-connection actions use the first selected position; delete acts on the whole
        // selection. If nothing is selected, the mode is left open and true is returned.
        List<Integer> selections = this.adapter.getSelectedPositions();
        if (selections.size() > 0) {
            int position = selections.get(0);
            connection = this.items.get(position).connection;
            if (connection != null) {
                switch(item.getItemId()) {
                    case R.id.add_to_host:
                        this.connectionListener.notifyConnectionChanged(connection);
                        break;
                    case R.id.close_connection:
                        SessionManager.getInstance().disconnectTerminalSession((int)connection.getId());
                        break;
                    case R.id.duplicate:
                        this.connectionListener.notifyConnectionRemoved(connection);
                        break;
                    case R.id.connect:
                        this.connectionListener.reconnect(connection);
                        break;
                    case R.id.delete:
                        this.deleteSelected();
                        break;
                    default:
                        // An unknown item returns false and leaves the action mode open.
                        return false;
                }
            }
            // Finishing the mode calls onDestroyActionMode, which clears any leftover selection.
            mode.finish();
        }

        return true;
    }

    public void deleteSelected() {
        // Positions are read before clearSelection, which would otherwise leave nothing to
        // collect.
        List<Integer> selections = this.adapter.getSelectedPositions();
        this.adapter.clearSelection();
        List<Long> connectionIds = new ArrayList<>();
        for (Integer index: selections) {
            // Rows with a null connection are skipped, so the array can be shorter than the
            // selection: three selected rows with one null connection give an array of two ids.
            Connection connection = this.items.get(index).connection;
            if (connection != null) {
                connectionIds.add(connection.getId());
            }
        }

        long[] ids = new long[connectionIds.size()];
        for(int i = 0; i < connectionIds.size(); ++i) {
            ids[i] = connectionIds.get(i);
        }

        // The ids and the true flag are handed to the controller, which does the rest of the
        // removal.
        this.connectionListener.setSelectedIds(ids, true);
    }

    @Override
    public void onPause() {
        // Unregistering first stops events from refilling the list; the rows stay empty until
        // onResume refreshes them. The adapter is expected to exist, since the view was created
        // before the fragment resumed.
        SharedInstanceHolder.getInstance().unregister(this);
        this.items.clear();
        this.adapter.notifyDataSetChanged();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes before registering, so the rows are current when event-driven refreshes start.
        this.refreshConnections();
        SharedInstanceHolder.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        this.listHelper.detach();
        super.onDestroyView();
        // Saves the mode as its ordinal, matching the index lookup in onCreate.
        this.preferences.edit().putInt("LastViewMode", this.viewMode.ordinal()).apply();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clears the controller's state first so isActive() turns false, then drops any selection
        // still shown and rebinds the rows.
        this.selectionHelper.exitActionMode();
        if (this.adapter.getSelectedCount() > 0) {
            this.adapter.clearSelection();
            this.adapter.notifyDataSetChanged();
        }

    }

    private void disconnectAllSessions() {
        SessionManager.getInstance().disconnectAllTerminalSessions();
    }

    private void connectSerialSession() {
        // Opens the first active serial connection; if there is none, the quick-connect callback
        // is dismissed instead.
        Connection serialConnection = findSerialConnection();
        if (serialConnection != null) {
            connectionListener.openSession(serialConnection, serialConnection.getId());
        } else {
            if (quickConnectListener != null) {
                quickConnectListener.onDismiss();
            }
        }
    }

    private void openSerialPromo() {
        // Invalidating the menu makes onPrepareOptionsMenu recompute the serial item visibility
        // when this screen returns.
        requireActivity().invalidateOptionsMenu();
        OnboardingActivity.start(requireActivity(), 118);
    }

    /**
     * Returns the first active connection of serial type, or null when none is active; its result
     * is used as a Connection by the caller.
     */
    private ActiveConnection findSerialConnection() {

        for (ActiveConnection connectionListItem : getActiveConnections()) {
            if (connectionListItem.getType().equals(ConnectionType.serial)) {
                return connectionListItem;
            }
        }
        return null;
    }
}
