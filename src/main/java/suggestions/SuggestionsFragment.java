/*
 * Shows a grid of connection suggestions that a LoaderManager loader provides. When local
 * discovery is enabled, a DNS-SD discovery item is appended, and tapping it scans the network and
 * adds each found service to the list. onLoadFinished merges the loader's previous and new lists
 * into a SuggestionStore, which the adapter reads and applyQuery filters by the last query text.
 * Discovery callbacks are posted to a view before they touch the store or adapter. Clicks go to an
 * outside SuggestionListener, except the discovery item, which the fragment handles itself; the
 * views built in onCreateView must exist before onResume or any loader result.
 */
package suggestions;

import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout;
import com.server.auditor.ssh.client.widget.SwipeRefreshStyler;

import app.database.GridSpacingItemDecoration;
import app.confirmaccess.RecyclerViewHelper;
import panel.FragmentHost;
import logging.AppLogger;
import app.model.Suggestion;
import app.model.SuggestionFactory;
import app.nsd.DiscoveryListener;
import app.nsd.NsdDiscoveryManager;
import app.suggestions.SuggestionAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SuggestionsFragment extends Fragment implements FragmentHost, LoaderManager.LoaderCallbacks<SuggestionsLoader.SuggestionsResult> {

    /**
     * Stays null until a load finishes with local discovery enabled; each such load stops the
     * previous manager's scan and replaces it with a new one.
     */
    private NsdDiscoveryManager discoveryManager;
    private MultiSwipeRefreshLayout swipeRefresh;
    private SuggestionAdapter adapter;
    private final SuggestionStore suggestionStore = new SuggestionStore();
    private RecyclerViewHelper recyclerHelper;
    /**
     * Read by onResume and onFragmentSelected to decide whether to run the loader; written by
     * restartLoader and setLoaderStarted.
     */
    private boolean loaderStarted;
    /**
     * Last text passed to applyQuery, reapplied as the filter each time discovery adds a found
     * service.
     */
    private String query = "";
    private TextView titleView;
    /**
     * Boxed so that null means no value was set before the adapter was built; initAdapter copies
     * it into the store only when it is set.
     */
    private Boolean searchActive;
    private RecyclerView recyclerView;
    private View emptyView;

    private SuggestionListener listener;

    public SuggestionsFragment() {
        recyclerHelper = new RecyclerViewHelper();
        loaderStarted = false;
    }

    private void initAdapter() {
        adapter = new SuggestionAdapter(suggestionStore, createAdapterListener());
        if (searchActive != null) {
            suggestionStore.setSearchActive(searchActive);
        }
    }

    private void initRecyclerView(View root) {
        recyclerView = root.findViewById(R.id.suggestion_recycler_view);
        recyclerView.setAdapter(adapter);
        int horizontalSpace = getResources().getDimensionPixelSize(R.dimen.horizontal_space_grid);
        int verticalSpace = getResources().getDimensionPixelSize(R.dimen.vertical_space_grid);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(horizontalSpace, verticalSpace);
        recyclerView.addItemDecoration(itemDecoration);
        // Only the title of the shared empty layout is used, showing either the loading text or
        // the no-search-results text.
        root.findViewById(R.id.grid_empty_hint).setVisibility(View.GONE);
        root.findViewById(R.id.grid_empty_image).setVisibility(View.GONE);
        emptyView = root.findViewById(R.id.grid_empty_view);
        titleView = root.findViewById(R.id.grid_empty_title);
    }

    private void initSwipeRefresh(View root) {
        swipeRefresh = root.findViewById(R.id.swipe_refresh_layout_list_view);
        SwipeRefreshStyler.apply(swipeRefresh);
        swipeRefresh.setEnabled(AppSettings.getInstance().isLocalDiscoveryEnabled());
        swipeRefresh.setEnabled(false);

    }

    /**
     * Returns false for the discovery item, which is consumed here, and true for any other item so
     * the caller forwards it. Tapping the discovery item while the refresh spinner shows only
     * displays a toast, so no second load starts over a running one.
     */
    private boolean handleBonjourClick(Suggestion suggestionInfo) {
        if ("Start Bonjour (DNS-SD) search".equals(suggestionInfo.getAction())) {
            if (!swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
                startLoader();
            } else {
                Toast.makeText(getActivity(), R.string.discovering_in_process_toast, Toast.LENGTH_SHORT).show();
            }

            // The discovery item is handled here and not passed on to the listener
            return false;
        }
        return true;
    }

    /**
     * Relabels the first non-progress discovery item to the in-progress text, then stops any
     * running scan and starts a new one. Does nothing when no manager exists, which is the case
     * when discovery was disabled at every finished load.
     */
    private void startLocalDiscovery() {
        if (discoveryManager != null) {
            for (int i = 0; i < suggestionStore.getSuggestions().size(); i++) {
                Suggestion suggestionInfo = suggestionStore.getSuggestions().get(i);
                if (!suggestionInfo.isProgress() && "Start Bonjour (DNS-SD) search".equals(suggestionInfo.getAction())) {
                    suggestionInfo.setTitle(getString(R.string.discovering_local_hosts));
                    adapter.refresh();
                    break;
                }
            }
            discoveryManager.stopDiscovery();
            discoveryManager.startDiscovery(new DiscoveryListener() {

                private void addFoundService(NsdServiceInfo info) {
                    // Each found service becomes a suggestion under the local hosts header, and
                    // the current query is reapplied, so a filtered list shows the service only if
                    // it matches.
                    suggestionStore.add(SuggestionFactory.fromService(info, R.string.local_hosts));
                    suggestionStore.filterByQuery(query);
                    adapter.refresh();
                }

                // Stops the spinner and restores the idle title of the first non-progress
                // discovery item.
                private void resetSearchState() {
                    swipeRefresh.setRefreshing(false);
                    // Only update the items while the fragment is attached to an activity
                    if (getActivity() != null) {
                        for (int i = 0; i < suggestionStore.getSuggestions().size(); i++) {
                            Suggestion suggestionInfo = suggestionStore.getSuggestions().get(i);
                            if (!suggestionInfo.isProgress() && "Start Bonjour (DNS-SD) search".equals(suggestionInfo.getAction())) {
                                suggestionInfo.setTitle(getString(R.string.discover_local_hosts));
                                break;
                            }
                        }
                        adapter.refresh();
                    }
                }

                @Override
                public void onDiscoveryStopped(String serviceType) {
                    AppLogger.log("onDiscoveryStopped() called with: serviceType = [%s]", serviceType);
                    // View.post runs the reset on the main thread, where swipeRefresh and the
                    // adapter are changed.
                    swipeRefresh.post(() -> resetSearchState());
                }

                @Override
                public void onDiscoveryStarted(String serviceType) {
                    AppLogger.log("onDiscoveryStarted() called with: serviceType = [%s]", serviceType);
                }

                @Override
                public void onServiceFound(NsdServiceInfo serviceInfo) {
                    AppLogger.log("onServiceFound %s", serviceInfo.toString());
                    // Posted through titleView for the same reason, so each found service is added
                    // on the main thread.
                    titleView.post(() -> postServiceFound(serviceInfo));
                }

                private void postServiceFound(NsdServiceInfo serviceInfo) {
                    addFoundService(serviceInfo);
                }

                @Override
                public void onServiceLost(NsdServiceInfo serviceInfo) {
                    // Lost services are only logged and stay in the list.
                    AppLogger.log("onServiceLost() called with: serviceInfo = [%s]", serviceInfo);
                }

                @Override
                public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                    AppLogger.log("onStartDiscoveryFailed() called with: serviceType = [%s], errorCode = [%d]", serviceType, errorCode);
                }

                @Override
                public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                    AppLogger.log("onStopDiscoveryFailed() called with: serviceType = [%s], errorCode = [%d]", serviceType, errorCode);
                }
            });
        }
    }

    /**
     * Both lists are copied before they go to the store, so appending the discovery item leaves
     * the loader's result lists unchanged.
     */
    private void updateSuggestions(List<Suggestion> previousSuggestions, List<Suggestion> newSuggestions) {
        List<Suggestion> previousSuggestionsCopy = new ArrayList<>(previousSuggestions);
        List<Suggestion> newSuggestionsCopy = new ArrayList<>(newSuggestions);
        addDiscoveryItem(newSuggestionsCopy);
        suggestionStore.update(previousSuggestionsCopy, newSuggestionsCopy);
        adapter.refresh();
    }

    /**
     * When local discovery is enabled, appends the discovery item under the utilities header and
     * replaces discoveryManager with a new one bound to the current activity. When discovery is
     * disabled, nothing is added and discoveryManager keeps its last value.
     */
    private void addDiscoveryItem(Collection<Suggestion> suggestions) {
        if (AppSettings.getInstance().isLocalDiscoveryEnabled()) {
            suggestions.add(SuggestionFactory.create(
                    getString(R.string.discover_local_hosts),
                    R.drawable.ic_circled_wifi_tethering,
                    R.string.utilities,
                    "Start Bonjour (DNS-SD) search"));
            if (discoveryManager != null) discoveryManager.stopDiscovery();
            discoveryManager = new NsdDiscoveryManager(getActivity());
        }
    }

    protected void restartLoader() {
        startLoader();
        // Clearing the flag after starting means the next onResume runs the loader again.
        loaderStarted = false;
    }

    @Override
    public Loader<SuggestionsLoader.SuggestionsResult> onCreateLoader(int id, Bundle args) {
        return new SuggestionsLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<SuggestionsLoader.SuggestionsResult> loader,
                               SuggestionsLoader.SuggestionsResult result) {
        emptyView.setVisibility(View.GONE);
        // The initial progress view belongs to the host activity's layout and may be absent, hence
        // the lookup and null check.
        if (getActivity() != null && getActivity().findViewById(R.id.quick_connect_initial_progress_view) != null) {
            getActivity().findViewById(R.id.quick_connect_initial_progress_view).setVisibility(View.GONE);
        }
        // The count is read before the update, so discovery starts only when the store already
        // held suggestions from an earlier load. For example, a first load with 0 stored items
        // just refreshes the list, and a later load with 4 stored items starts a scan.
        final int suggestionCount = suggestionStore.getSuggestionCount();
        updateSuggestions(result.getPreviousSuggestions(), result.getNewSuggestions());
        if (AppSettings.getInstance().isLocalDiscoveryEnabled() && suggestionCount > 0) {
            startLocalDiscovery();
        } else {
            // just refresh list
            adapter.refresh();
        }
    }

    @Override
    public void onLoaderReset(Loader<SuggestionsLoader.SuggestionsResult> loader) {
        // do nothing
    }

    @Override
    public void onFragmentHidden() {
        // do nothing
    }

    @Override
    public void onFragmentSelected() {
        // The loader is rerun on selection only while the flag is set.
        if (isLoaderStarted()) {
            restartLoader();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.suggestions_layout, container, false);
        initAdapter();
        initSwipeRefresh(root);
        initRecyclerView(root);
        // Attached here and detached in onDestroyView, so the helper's lifetime matches the
        // view's.
        recyclerHelper.attach(getActivity(), recyclerView);
        return root;
    }

    @Override
    public void onDestroyView() {
        recyclerHelper.detach();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing ends any scan and hides the spinner; a new scan starts only when a later load
        // finishes.
        swipeRefresh.setRefreshing(false);
        if (discoveryManager != null) discoveryManager.stopDiscovery();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title shows the loading text until a non-empty query replaces it with the no-results
        // text.
        titleView.setText(R.string.progressdialog_loading);
        if (!isLoaderStarted()) {
            restartLoader();
        }
    }

    /**
     * Ignored while the fragment is not visible, so a query sent then is neither stored nor
     * applied. A non-empty query switches the store to search mode, while an empty query leaves
     * the search mode as it was. The empty view is shown when filtering leaves nothing; for
     * example, a query "db" that matches no suggestion makes it visible.
     */
    public void applyQuery(String query) {
        if (isVisible()) {
            if (!TextUtils.isEmpty(query)) {
                titleView.setText(R.string.empty_text_search);
                suggestionStore.setSearchActive(true);
            }
            this.query = query;
            suggestionStore.filterByQuery(query);
            adapter.refresh();
            if (suggestionStore.getSuggestions().size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    private SuggestionAdapter.SuggestionActionListener createAdapterListener() {
        return new SuggestionAdapter.SuggestionActionListener() {
            @Override
            public boolean onItemLongClick(Suggestion item) {
                // Long clicks on items under the utilities header, which includes the discovery
                // item, are consumed without reaching the listener; with no listener set, the long
                // click is not consumed.
                if (listener != null) {
                    if (item.getHeaderTitleRes() != R.string.utilities) {
                        listener.onItemLongClick(item);
                    }
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onItemClick(Suggestion item) {
                if (listener != null) {
                    // With no listener set, every click is dropped, including one on the discovery
                    // item, so discovery cannot be started from the list.
                    if (handleBonjourClick(item)) {
                        listener.onItemClick(item);
                    }
                }
            }
        };
    }

    private void startLoader() {
        // If a loader with id 33 already exists, initLoader reuses it and its last result instead
        // of creating a new one.
        getLoaderManager().initLoader(33, null, this);
    }

    public boolean isLoaderStarted() {
        return loaderStarted;
    }

    public void setLoaderStarted(boolean loaderStarted) {
        this.loaderStarted = loaderStarted;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    public void setListener(SuggestionListener listener) {
        this.listener = listener;
    }

    public void setSearchActive(boolean searchActive) {
        this.searchActive = searchActive;
    }

    public interface SuggestionListener {
        void onItemLongClick(Suggestion item);

        void onItemClick(Suggestion item);
    }
}
