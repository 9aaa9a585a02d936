/*
 * Shows the used-host history as a grid of relative-date headers followed by host rows, built from
 * a LoaderManager loader. Resume and sync-state changes reload from the loader, and when sync is
 * enabled and the device is online they also start a history sync and enable pull-to-refresh.
 * ResultFlag events on the shared event bus trigger another reload, record whether more pages
 * exist and stop the refresh spinner. Scrolling near the end asks the sync manager for the next
 * page while more pages exist. A long press starts a contextual action mode whose actions connect,
 * add to hosts or delete through the ConnectionActions listener. Deleting and clearing are refused
 * with a snackbar when sync is enabled but the device is offline.
 */
package app.history;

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
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppInstance;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout;
import com.server.auditor.ssh.client.models.UsedHost;
import com.server.auditor.ssh.client.widget.SwipeRefreshStyler;

import app.database.GridSpacingItemDecoration;
import app.database.ItemEventListener;
import app.database.SelectionListener;

import app.mvp.CountProvider;

import app.confirmaccess.EmptyViewHelper;
import app.confirmaccess.RecyclerViewHelper;

import app.util.AsyncOnlineChecker;
import app.util.DateFormatUtils;
import app.util.SharedInstanceHolder;
import app.util.Snackbars;
import app.util.ThemeUtils;

import dialogs.ProgressDialogBuilder;
import analytics.AnalyticsConstants;
import analytics.AnalyticsTracker;
import app.history.HistoryAdapter.HistoryItem;
import com.google.android.material.snackbar.Snackbar;

import logging.AppLogger;
import org.greenrobot.eventbus.Subscribe;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment showing the connection history.
 */
public class HistoryFragment extends Fragment implements CountProvider, ActionMode.Callback, ItemEventListener, LoaderManager.LoaderCallbacks<List<UsedHost>> {

    /**
     * Built in setupRecyclerView around the same items list instance, so items is always mutated
     * in place and then the adapter is notified.
     */
    private HistoryAdapter adapter;
    private ConnectionActions listener;
    private RecyclerView recyclerView;
    private MultiSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created lazily by setupLoadMore and dropped in onStop, so each start gets a fresh instance
     * whose baseline count is zero again.
     */
    private EndlessScrollListener endlessScrollListener;

    /**
     * Holds header entries (a date string) interleaved with host entries; rebuilt in
     * onLoadFinished.
     */
    private List<HistoryItem> items = new ArrayList<>();
    private ActionModeController actionModeHelper = new ActionModeController();
    private RecyclerViewHelper recyclerHelper = new RecyclerViewHelper();

    /**
     * Copied from the last ResultFlag; gates both onLoadMore and stopLoadMoreIfNeeded.
     */
    private boolean hasMore = false;
    private EmptyViewHelper emptyViewHelper = new EmptyViewHelper();

    /**
     * Two hosts land under the same header exactly when this relative-time text is equal for both,
     * for example both "2 hours ago".
     */
    private String formatCreatedAt(UsedHost host) {
        Date createdAtDate = DateFormatUtils.parseDisplayDateTime(host.getCreatedAt());
        CharSequence createdAtString = DateFormatUtils.getRelativeTimeSpan(createdAtDate.getTime());
        return createdAtString.toString();
    }

    /**
     * Reached from onStart and from onLayoutManagerReady; removing before adding keeps the
     * listener registered once when both paths run.
     */
    private void setupLoadMore() {
        if (endlessScrollListener == null) {
            endlessScrollListener = new EndlessScrollListener(recyclerHelper.getLayoutManager()) {
                @Override
                public boolean onLoadMore(int offset) {
                    // Without a next page, no sync starts, and the listener's loading flag stays
                    // set until the item count grows.
                    if (!hasMore) {
                        AppLogger.debug("not has next");
                        return true;
                    }

                    AppLogger.debug("onLoadMore with offset %d", offset);
                    AppInstance.getInstance().getSyncManager().startHistorySync(null, offset);

                    // The change notification is posted instead of called directly because
                    // RecyclerView rejects adapter notifications made while it is in a scroll
                    // callback.
                    adapter.setShowLoading(true);
                    recyclerView.post(this::notifyAdapterChanged);
                    return true;
                }

                private void notifyAdapterChanged() {
                    adapter.notifyDataSetChanged();
                }
            };
        }

        recyclerView.removeOnScrollListener(endlessScrollListener);
        recyclerView.addOnScrollListener(endlessScrollListener);
    }

    /**
     * Also resets the activity's shared floating action button and menu: the button is hidden and
     * the menu is emptied and its button shown.
     */
    private void setupRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        int horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.horizontal_space_grid);
        int verticalSpacing = getResources().getDimensionPixelSize(R.dimen.vertical_space_grid);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(horizontalSpacing, verticalSpacing));
        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.floating_action_button);
        if (fab != null) {
            fab.setImageResource(R.drawable.fab_add);
            fab.hide(false);
            fab.setEnabled(true);
        }
        FloatingActionMenu floatingActionMenu = (FloatingActionMenu) getActivity().findViewById(R.id.floating_action_menu);
        if (floatingActionMenu != null) {
            floatingActionMenu.removeAllMenuButtons();
            floatingActionMenu.showMenuButton(false);
        }
        adapter = new HistoryAdapter(items, this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    public int getContextualMenuRes() {
        return R.menu.history_contextual_menu;
    }

    private Unit clearHistoryOrShowSnackbar(Boolean isOnline) {
        if (isOnline) {
            AppInstance.getInstance().getConnectionAdapter().deleteAllItems();
            AppInstance.getInstance().getSyncManager().deleteAllHistory();
        } else {
            showSnackbar();
        }

        return null;
    }

    /**
     * Serves both dialog buttons, and only the positive button acts. Without sync, only the local
     * rows are deleted. With sync, deletion waits for the online check and is repeated on the
     * server. The ResultFlag is posted right away, so a visible fragment reloads before that check
     * returns.
     */
    private void onDeleteDialogClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (!AppSettings.getInstance().isSyncEnabled()) {
                    AppInstance.getInstance().getConnectionAdapter().deleteAllItems();
                } else {
                    AsyncOnlineChecker.checkOnlineAsync(this::clearHistoryOrShowSnackbar);
                }
                SharedInstanceHolder.getInstance().post(new ResultFlag());
                break;
            case DialogInterface.BUTTON_NEGATIVE:
            default:
                break;
        }

        dialog.cancel();
        dialog.dismiss();
    }

    /**
     * Connectivity is checked here before the dialog opens, and again after the positive click
     * when sync is enabled.
     */
    private Unit showClearConfirmation(Boolean isOnline) {
        if (AppSettings.getInstance().isSyncEnabled() && !isOnline) {
            showSnackbar();
            return null;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        new ProgressDialogBuilder(dialogBuilder).buildClearHistoryDialog()
                .setPositiveButton(R.string.ok, this::onDeleteDialogClick)
                .setNegativeButton(R.string.cancel, this::onDeleteDialogClick)
                .create()
                .show();

        return null;
    }

    private void showClearAllDialog() {
        AsyncOnlineChecker.checkOnlineAsync(this::showClearConfirmation);
    }

    /**
     * Runs after the async online check, with ids captured before the action mode cleared the
     * selection. After the listener acts, the stored history count is reset to the number of rows
     * not marked deleted.
     */
    private Unit deleteSelected(long[] ids, Boolean isOnline) {
        if (AppSettings.getInstance().isSyncEnabled() && !isOnline) {
            showSnackbar();
            return null;
        }

        listener.setSelectedIds(ids, true);
        AppSettings.getInstance().setHistoryCount(AppInstance.getInstance().getConnectionAdapter().getItemListWhichNotDeleted().size());
        return null;
    }

    /**
     * Only a visible fragment reloads. initLoader returns the existing loader for id 0 when there
     * is one, and forceLoad makes it run again.
     */
    private void reloadOnHistoryUpdate(ResultFlag flag) {
        if (isVisible()) {
            hasMore = flag.isEnabled();
            getLoaderManager().initLoader(0, null, this).forceLoad();
            SharedInstanceHolder.getInstance().post(new StopRefreshingEvent());
        }
    }

    /**
     * Pull-to-refresh is usable only with sync enabled and the device online, and enabling it also
     * starts a sync at once.
     */
    private Unit updateRefreshEnabled(Boolean isOnline) {
        if (AppSettings.getInstance().isSyncEnabled() && isOnline) {
            swipeRefreshLayout.setEnabled(true);
            startHistorySync();
        } else {
            swipeRefreshLayout.setEnabled(false);
        }

        return null;
    }

    /**
     * No snackbar appears once the view is gone. Its action reopens the clear-all flow, which
     * checks connectivity again.
     */
    private void showSnackbar() {
        View view = getView();
        if (view != null) {
            Snackbars.Companion.make(getActivity(), view, R.string.history_snackbar_message, Snackbar.LENGTH_LONG)
                .setAction(R.string.history_snackbar_action, this::onSnackbarAction)
                .show();
        }
    }

    /**
     * Lets the scroll listener trigger again after a page arrives, but only when more pages exist,
     * so paging stops after the last page.
     */
    private void stopLoadMoreIfNeeded() {
        if (hasMore && endlessScrollListener != null) {
            endlessScrollListener.finishLoading();
        }
    }

    /**
     * The spinner is shown through the bus before syncing. The second argument is null here, where
     * onLoadMore passes its offset.
     */
    private void startHistorySync() {
        SharedInstanceHolder.getInstance().post(new StartRefreshingEvent());
        AppInstance.getInstance().getSyncManager().startHistorySync(
                null, null);
    }

    /**
     * Local rows are shown at once while the online check decides, in parallel, whether refresh is
     * enabled and a sync runs.
     */
    private void loadHistory() {
        getLoaderManager().initLoader(0, null, this).forceLoad();
        AsyncOnlineChecker.checkOnlineAsync(this::updateRefreshEnabled);
    }

    /**
     * Positions at or beyond the current item count are skipped, because a reload may have
     * shortened the list since they were selected. The ids are copied into an array before the
     * async check, since finishing the action mode clears the adapter's selection.
     */
    public void deleteSelectedConnections() {
        List<Integer> positions = adapter.getSelectedPositions();
        List<Long> idsToDelete = new ArrayList<>();
        if (positions != null) {
            int size = items.size();
            for (Integer position : positions) {
                if (position < size) {
                    idsToDelete.add(items.get(position).host.getId());
                }
            }
        }

        long[] ids = new long[idsToDelete.size()];
        for (int i = 0; i < idsToDelete.size(); i++) {
            ids[i] = idsToDelete.get(i);
        }

        AsyncOnlineChecker.checkOnlineAsync(isOnline -> deleteSelected(ids, isOnline));
    }

    @Override
    public Loader<List<UsedHost>> onCreateLoader(int id, Bundle args) {
        return new HistoryLoader(getActivity());
    }

    /**
     * Rebuilds items and inserts a header whenever a host's relative date differs from the
     * previous host's. For example, "2 hours ago", "2 hours ago", "Yesterday" gives header, host,
     * host, header, host: five entries. Equal dates that are not adjacent get separate headers.
     * The stored history count uses result.size(), which counts hosts only.
     */
    @Override
    public void onLoadFinished(Loader<List<UsedHost>> listLoader, List<UsedHost> result) {
        // Hides the loading row added by onLoadMore and lets paging trigger again before the new
        // rows appear.
        adapter.setShowLoading(false);
        stopLoadMoreIfNeeded();

        items.clear();

        String createdAt = null;

        for (UsedHost host : result) {
            if (createdAt == null) {
                createdAt = formatCreatedAt(host);
                items.add(new HistoryItem(createdAt));
            } else {
                String formatted =  formatCreatedAt(host);
                if (!createdAt.equals(formatted)) {
                    createdAt = formatted;
                    items.add(new HistoryItem(createdAt));
                }
            }

            items.add(new HistoryItem(host));
        }

        adapter.notifyDataSetChanged();

        updateEmptyView();

        // Makes onPrepareOptionsMenu run again, so the clear-all item follows the new list size.
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();

        AppSettings.getInstance().setHistoryCount(result.size());
    }

    @Override
    public void onLoaderReset(Loader<List<UsedHost>> listLoader) {
        // The adapter is not notified here.
        items.clear();
    }

    /**
     * An empty list during a refresh keeps the empty message hidden, so it does not flash while a
     * sync is running.
     */
    public void updateEmptyView() {
        // Toggle between empty message view and list view
        emptyViewHelper.updateVisibility((items == null || items.size() == 0) && !swipeRefreshLayout.isRefreshing(), null);
    }

    /**
     * The first long press selects the row and opens action mode. Once the mode is active, a long
     * press acts like a click and toggles the row. itemPosition is not read.
     */
    @Override
    public boolean onItemDrag(int position, Point itemPosition, SelectionListener selectionListener) {
        adapter.setSelectedId(300L);
        // Start Action Mode on long click
        if (!actionModeHelper.isActive()) {
            // Select current position
            adapter.toggleSelection(position);
            selectionListener.onSelectionChanged(adapter.isSelected(position), adapter.getSelectedId());

            actionModeHelper.startActionMode((AppCompatActivity) getActivity(), this);
        } else {
            onItemClick(position, selectionListener);
        }
        return true;
    }

    @Override
    public boolean onItemLongClick(int position, SelectionListener selectionListener) {
        // Long clicks share the drag path and pass no point.
        return onItemDrag(position, null, selectionListener);
    }

    /**
     * In action mode a click toggles the row. The mode finishes when nothing is left selected;
     * otherwise invalidate reruns onPrepareActionMode to update the title and menu. Outside action
     * mode, rows whose view type is 0 are ignored and other rows go to the listener.
     */
    @Override
    public void onItemClick(int position, SelectionListener selectionListener) {
        if (actionModeHelper.isActive()) {
            adapter.setSelectedId(300L);
            adapter.toggleSelection(position);
            selectionListener.onSelectionChanged(adapter.isSelected(position), adapter.getSelectedId());
            // Close action mode if last item is unchecked
            if (adapter.getSelectedCount() == 0) {
                actionModeHelper.getActionMode().finish();
            } else {
                actionModeHelper.getActionMode().invalidate();
            }
        } else {
            HistoryItem item = items.get(position);
            if (listener != null && item.getViewType() != 0) {
                listener.removeConnection(item.host, item.host.getId());
            }
        }
    }

    /**
     * With nothing selected, the list scrolls to the top and false is returned before mode.finish,
     * so the mode stays open. Connect and add-to-host use only the first selected row, while
     * delete uses every selected row.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        List<Integer> positions = adapter.getSelectedPositions();
        if (positions.size() == 0) {
            // Action picked, but there is no any selected item
            recyclerView.scrollToPosition(0);
            return false;
        }

        UsedHost host = items.get(positions.get(0)).host;

        switch (item.getItemId()) {
            case R.id.connect:
                listener.startTerminalSession(host);
                break;

            case R.id.add_to_host:
                AnalyticsTracker.getInstance().trackAltScreen(AnalyticsConstants.AddHostSource.HISTORY);
                listener.updateConnection(host);
                break;

            case R.id.delete:
                deleteSelectedConnections();
                break;

            default:
                return false;
        }

        // Finishing triggers onDestroyActionMode, which clears the selection.
        mode.finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the clear-all option from history_menu appears.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // ScreenName on actionBar start
        AnalyticsTracker.getInstance().trackScreenName(AnalyticsConstants.ScreenName.HISTORY);
        return actionModeHelper.createActionMode(mode, menu, getContextualMenuRes());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps only this fragment's history menu items in the menu.
        menu.clear();
        inflater.inflate(R.menu.history_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The order matters: the recycler view and adapter exist before the helper attaches and
     * reports a layout manager, and swipeRefreshLayout is assigned before any reload can read it.
     * The sync-state observer is tied to the view lifecycle, so it stops with the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.grid_view_layout, container, false);
        ViewGroup contentFrame = (FrameLayout) v.findViewById(R.id.content_frame);
        View realContentView = inflater.inflate(R.layout.history_swipable_recycler_fragment, contentFrame);
        final ViewGroup emptyViewContainer = (ViewGroup) realContentView.findViewById(R.id.empty_view_container);

        if (getEmptyLayoutRes() != 0 && emptyViewContainer != null) {
            View customView = inflater.inflate(getEmptyLayoutRes(), emptyViewContainer);
            emptyViewHelper.setEmptyView(customView);
            emptyViewHelper.setEmptyHint(R.string.empty_hint_history);
        }

        setupRecyclerView(v);

        swipeRefreshLayout = (MultiSwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshStyler.apply(swipeRefreshLayout);
        swipeRefreshLayout.setSwipeableChildren(R.id.recycler_view);
        swipeRefreshLayout.setOnRefreshListener(createRefreshListener());

        recyclerHelper.setOnLayoutManagerReadyListener(this::onLayoutManagerReady);
        recyclerHelper.attach(getActivity(), recyclerView);
        AppSettings.getInstance().getSyncState().observe(getViewLifecycleOwner(), this::onSyncStateChanged);

        return v;
    }

    /**
     * The full rebind happens only when something was still selected.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clear selection
        actionModeHelper.exitActionMode();
        if (adapter.getSelectedCount() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        recyclerHelper.detach();
        super.onDestroyView();
    }

    /**
     * Posting through the recycler view runs the reload on the UI thread whatever thread delivered
     * the event. Before the view exists the event is dropped.
     */
    @Subscribe
    public void onHistoryUpdated(ResultFlag flag) {
        View view = recyclerView;
        if (view != null) {
            view.post(() -> reloadOnHistoryUpdate(flag));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clear_all_connections:
                showClearAllDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The title shows the selected count, and the individual-item group is visible only when
     * exactly one row is selected.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        List<Integer> positions = adapter.getSelectedPositions();
        mode.setTitle(getString(R.string.d_selected, positions.size()));
        menu.setGroupVisible(R.id.menu_group_individual, positions.size() == 1);

        // Show or hide group menu items
        if (positions.size() == 1)
            menu.setGroupVisible(R.id.menu_group_individual, true);
        else menu.setGroupVisible(R.id.menu_group_individual, false);

        // Apply theme for action mode menu items
        ThemeUtils.tintMenu(menu);
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The clear-all item is shown only when items is non-empty, so any loaded host is enough.
        if (menu.findItem(R.id.clear_all_connections) != null) {
            menu.findItem(R.id.clear_all_connections).setVisible(items.size() > 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHistory();
    }

    /**
     * The scroll listener is attached here only if the layout manager already exists; otherwise
     * onLayoutManagerReady attaches it later.
     */
    @Override
    public void onStart() {
        super.onStart();
        SharedInstanceHolder.getInstance().register(this);
        if (recyclerView != null && recyclerHelper.getLayoutManager() != null) {
            setupLoadMore();
        }
    }

    @Override
    public void onStop() {
        // All scroll listeners are removed and the instance is dropped, and unregistering stops
        // bus events while stopped.
        recyclerView.clearOnScrollListeners();
        endlessScrollListener = null;
        SharedInstanceHolder.getInstance().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void startRefreshing(StartRefreshingEvent event) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Subscribe
    public void stopRefreshing(StopRefreshingEvent event) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void setHistoryActions(ConnectionActions listener) {
        this.listener = listener;
    }

    @Override
    public int count() {
        // Returns a string resource id for the title, not a number of items.
        return R.string.history_title;
    }

    private int getEmptyLayoutRes() {
        return R.layout.history_empty_layout;
    }

    private SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return this::startHistorySync;
    }

    private void onSnackbarAction(View view) {
        showClearAllDialog();
    }

    private void onLayoutManagerReady(GridLayoutManager layoutManager) {
        // The parameter is unused; setupLoadMore reads the layout manager from recyclerHelper.
        setupLoadMore();
    }

    private void onSyncStateChanged(Boolean onlineSyncEnabled) {
        // Any sync-state change reloads the rows and checks again whether refresh is available.
        loadHistory();
    }

    /**
     * Marker event with no fields, posted by reloadOnHistoryUpdate to hide the refresh spinner.
     */
    public static class StopRefreshingEvent {
    }

    /**
     * Marker event posted by startHistorySync to show the refresh spinner.
     */
    public static class StartRefreshingEvent {
    }
}
