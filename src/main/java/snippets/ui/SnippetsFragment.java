/*
 * Shows the user's snippets and snippet packages as a grid and handles opening, running, editing,
 * duplicating, deleting, sharing and dragging them. A background loader fills loadedItems with
 * every package and snippet row, and onSearchChanged rebuilds visibleItems from it by scope
 * filter, search text and the opened package; the adapter renders visibleItems directly.
 * Long-press selection starts an action mode whose menu acts on the selected positions, and
 * dragging selected snippets onto a package cell or the path bar moves them. Every data change is
 * written through the API adapters and followed by reloadData and, usually, a full sync.
 */
package snippets.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetPackageDBAdapter;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SnippetHostDBModel;
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout;
import com.server.auditor.ssh.client.fragments.snippets.CreateSnippet;
import com.server.auditor.ssh.client.fragments.snippets.SnippetProcessingActivity;
import com.server.auditor.ssh.client.models.PackageItem;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.snippet.SnippetScriptStructure;
import com.server.auditor.ssh.client.models.snippet.SnippetSourceOrigin;
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity;
import com.server.auditor.ssh.client.navigation.HotkeyHandler;
import com.server.auditor.ssh.client.navigation.NavigationRouterResizableActivity;
import com.server.auditor.ssh.client.navigation.SnippetPackagesActivity;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract;
import com.server.auditor.ssh.client.widget.SwipeRefreshStyler;

import analytics.AnalyticsConstants;
import analytics.AnalyticsTracker;

import app.confirmaccess.EmptyViewHelper;
import app.confirmaccess.FlagHolder;
import app.confirmaccess.RecyclerViewHelper;
import app.database.GridSpacingItemDecoration;
import app.database.IdentityListSource;
import app.database.ItemEventListener;
import app.database.SelectionListener;
import app.database.SharingHelper;
import app.history.ActionModeController;
import app.keys.KeychainFragment;
import app.mvp.CountProvider;
import app.packages.SnippetViewHolder;
import app.promo.PackageIdComparator;
import app.promo.PackageLabelComparator;
import app.snippets.VisibilityEvent;
import app.snippets.interactors.SnippetScriptParser;
import app.util.ActionRequiredCallback;
import app.util.ScopeFilter;
import app.util.SearchMenuHelper;
import app.util.SharedInstanceHolder;
import app.util.ThemeUtils;
import app.util.ToolbarTinter;

import dialogs.ProgressDialogBuilder;

import drag.DragShadow;

import logging.Logger;

import packageeditor.EditPackageArgs;

import viewholders.ConnectionViewHolder;

import navargs.SharePackagesFragmentArgs;
import navargs.SnippetVariableSetupArgs;

import args.ShareSnippetsFragmentArgs;

import sorting.SortHelper;
import sorting.SortType;

import startup.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is its own loader callback, action-mode callback, row event listener and
 * duplication listener, so most UI events come back into methods of this class. All of them index
 * visibleItems with adapter positions, which stay valid only because the adapter is built on that
 * same list.
 */
public class SnippetsFragment extends Fragment
        implements CountProvider,
        androidx.appcompat.view.ActionMode.Callback,
        ItemEventListener,
        LoaderManager.LoaderCallbacks<List<SnippetPackageAdapter.ListItem>>,
        Continuation.Listener {

    /**
     * Read only by restoreFilterHighlight when the filter popup is first built, so it picks which
     * popup row starts highlighted; with the value All that is the all_items row.
     */
    public static final ScopeFilter defaultFilter = ScopeFilter.All;
    /**
     * Holds -1 at the top level; any other value is the local id of the opened package.
     * onSearchChanged, the FAB setup, back handling and both matchers branch on it.
     */
    protected long currentPackageId = -1L;
    protected SnippetPackageAdapter adapter;
    protected RecyclerView recyclerView;
    /**
     * Shows the empty-state layout and hint when the list has no rows; wired up in onCreateView
     * only if the empty container exists.
     */
    protected EmptyViewHelper emptyStateView = new EmptyViewHelper();
    /**
     * Tracks the multi-select action mode; several methods call getActionMode() on it, which is
     * only meaningful while isActive() is true.
     */
    protected ActionModeController selectionHelper = new ActionModeController();

    private final RecyclerViewHelper pullHelper = new RecyclerViewHelper();
    private FloatingActionMenu floatingActionMenu;
    private Continuation snippetDuplicator;
    private PopupWindow filterPopup;
    private ConstraintLayout filterPopupLayout;
    private Toolbar toolbar;
    private MultiSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Path bar above the grid: shows the opened package, sends root clicks to onPathItemClicked
     * and also acts as a drop target for dragged snippets.
     */
    private SnippetPathNavigator pathDragHelper;
    /**
     * Supplied by the host through setMenuListener; editSelected and deleteItems call it directly,
     * so it must be set before those actions run.
     */
    private SyncAwareHolder menuCallback;
    private SortHelper sortHelper;

    /**
     * Stored by setSearchVisible but not read for any decision in this class.
     */
    private boolean searchVisible;

    /**
     * The exact list the adapter displays. It is cleared and refilled in place and then
     * notifyDataSetChanged is called, never replaced, so the adapter keeps seeing the current
     * rows.
     */
    private final List<SnippetPackageAdapter.ListItem> visibleItems = new ArrayList<>();
    /**
     * Last unfiltered loader result: package header and rows first, then snippet header and rows.
     * It is the source for every rebuild of visibleItems.
     */
    private final List<SnippetPackageAdapter.ListItem> loadedItems = new ArrayList<>();

    private ActivityResultLauncher<Intent> editPackageLauncher;
    private ActivityResultLauncher<Intent> variablesLauncher;

    /**
     * True until the first load delivers data, so an empty grid during that first load does not
     * flash the empty-state view.
     */
    private boolean loading = true;
    /**
     * Reapplied after every load so new data stays filtered by what the user last typed; reset to
     * empty whenever search is collapsed or the view is destroyed.
     */
    private String searchQuery = "";
    /**
     * While search is expanded, load results do not call invalidateOptionsMenu, so the menu is not
     * rebuilt under the open search field.
     */
    private boolean searchOpened = false;
    /**
     * When true, onResume skips its automatic reload; the owner of the embedding is then
     * responsible for calling reloadData.
     */
    private boolean embedded = false;
    private AppCompatTextView filterTypeView;
    /**
     * Must be one of "All", "Personal" or "Team": splitByFilter switches on these exact strings,
     * and any other value yields no items at all.
     */
    private String filterType = ScopeFilter.All.name();

    /**
     * Decides whether the "new package" FAB button is added, both in refreshFab and findFabMenu.
     */
    private final ActionRequiredCallback canCreatePackage = new ActionRequiredCallback();

    private final SnippetPackageDBAdapter packageDbAdapter =
            AppComponent.getInstance().getSnippetPackageDBAdapter();

    private final SnippetDBAdapter snippetDbAdapter =
            AppComponent.getInstance().getSnippetDBAdapter();

    private final SnippetScriptParser snippetHelper =
            new SnippetScriptParser(AppSettings.getInstance());

    /**
     * One listener instance is shared by the path bar, the path navigator and the adapter's cells;
     * onDrag tells them apart by looking up a view holder or path entry for the view it receives.
     */
    private final View.OnDragListener dragListener =
            (view, event) -> SnippetsFragment.this.onDrag(view, event);

    /**
     * Maps the three popup rows to filter strings; each highlights its row and then reloads
     * through applyFilter. The popup is dismissed after every click, including one on an id that
     * matches none of the rows.
     */
    private final View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int viewId = v.getId();

            if (viewId == R.id.all_items) {
                highlightFilter(v.getId());
                applyFilter("All");
            } else if (viewId == R.id.personal_only) {
                highlightFilter(v.getId());
                applyFilter("Personal");
            } else if (viewId == R.id.team_only) {
                highlightFilter(v.getId());
                applyFilter("Team");
            }
            filterPopup.dismiss();
        }
    };

    /**
     * Builds the helpers the view code depends on: the duplicator that reports back through
     * onSnippetDuplicated, the sort helper and both activity-result launchers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        snippetDuplicator = new Continuation(AppComponent.getInstance().getSnippetDBAdapter(), this);

        toolbar = requireActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            ToolbarTinter.tintToolbar(
                    toolbar,
                    ThemeUtils.getThemeAttrData(getActivity(), R.attr.toolbarElementColor)
            );
        }
        // Sort changes call reloadData; the preference key returned by getPrefKey is the same key
        // sortType() reads inside the loader, which is how a new sort order reaches the background
        // load.
        sortHelper = new SortHelper(getActivity(), getPrefKey(), this::reloadData);

        // Activity-result launchers must be registered before the fragment reaches STARTED, which
        // is why both are created here and not when a button is tapped.
        editPackageLauncher =
                registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                        this::onPackageResult);

        variablesLauncher =
                registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                        this::onVariablesResult);

        AnalyticsTracker.getInstance().reportSnippetsScreenOpened();
    }

    public int getEmptyLayoutId() {
        return R.layout.snippets_empty_layout;
    }

    public int getContextMenuId() {
        return R.menu.snippets_contextual_menu;
    }

    protected boolean isEmbedded() {
        return embedded;
    }

    public void setEmbedded(boolean isEmbedded) {
        embedded = isEmbedded;
    }

    /**
     * Despite the method name, this returns the string resource id of the screen title, not a
     * number of items.
     */
    @Override
    public int count() {
        return R.string.snippets_title;
    }

    /**
     * The FAB menu is hidden only if the action mode was actually created; onDestroyActionMode
     * shows it again.
     */
    @Override
    public boolean onCreateActionMode(final androidx.appcompat.view.ActionMode mode, Menu menu) {
        AnalyticsTracker.getInstance().reportMultiSelectStarted(AnalyticsConstants.ScreenName.SNIPPETS);
        boolean canCreate = selectionHelper.createActionMode(mode, menu, getContextMenuId());

        if (canCreate) {
            floatingActionMenu.hideMenu(true);
        }
        return canCreate;
    }

    /**
     * Rebuilds the FAB buttons from scratch, package button first when allowed and then the
     * snippet button, so calling it twice does not duplicate buttons.
     */
    protected void refreshFab() {
        if (floatingActionMenu != null) {
            floatingActionMenu.removeAllMenuButtons();
        }

        if (canCreatePackage.isAllowed()) {
            showNewPackageButton();
        }

        showNewSnippetButton();

        collapseFabMenu();
    }

    /**
     * Used inside an opened package: only the new-snippet button is offered there.
     */
    protected void showNewSnippetFab() {
        if (floatingActionMenu != null) {
            floatingActionMenu.removeAllMenuButtons();
        }

        showNewSnippetButton();
    }

    protected void showNewSnippetButton() {
        // The button is inflated with the menu as parent only for layout params (attach is false);
        // addFabMenuButton does the actual attaching.
        FloatingActionButton newSnippet = (FloatingActionButton) LayoutInflater.from(getActivity())
                .inflate(R.layout.snippets_new_snippet_menu_button, floatingActionMenu, false);

        addFabMenuButton(newSnippet, this::openNewSnippet);
    }

    protected void showNewPackageButton() {
        FloatingActionButton newPackage = (FloatingActionButton) LayoutInflater.from(getActivity())
                .inflate(R.layout.snippets_new_package_menu_button, floatingActionMenu, false);

        addFabMenuButton(newPackage, this::openNewPackageEditor);
    }

    /**
     * Every FAB button runs its action and then closes the menu, so the menu is never left open
     * behind the screen the action opens.
     */
    private void addFabMenuButton(FloatingActionButton fab, KeychainFragment.MenuButtonAction action) {
        fab.setOnClickListener(v -> onFabClicked(action, v));

        if (floatingActionMenu != null)
            floatingActionMenu.addMenuButton(fab);
    }

    private void onFabClicked(KeychainFragment.MenuButtonAction action, View v) {
        action.execute();

        if (floatingActionMenu != null) {
            floatingActionMenu.close(true);
        }

    }

    private void openNewPackageEditor() {
        Intent intent = new Intent(requireContext(), SnippetPackagesActivity.class);
        intent.setAction("actionEditPackage");
        editPackageLauncher.launch(intent);
        AnalyticsTracker.getInstance().reportNewPackageClicked();
    }

    /**
     * The new snippet screen receives currentPackageId, so this passes -1 at the top level and the
     * opened package's id inside a package. It replaces content_frame and is added to the back
     * stack, so Back returns here.
     */
    private void openNewSnippet() {
        AnalyticsTracker.getInstance().reportNewSnippetClicked();
        CreateSnippet fragment = CreateSnippet.create(null, currentPackageId, false);
        getParentFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    protected void collapseFabMenu() {
        if (floatingActionMenu != null && floatingActionMenu.isOpened()) {
            floatingActionMenu.close(false);
        }
    }

    protected void resetFab() {
        if (floatingActionMenu != null) {
            floatingActionMenu.removeAllMenuButtons();
        }

        showNewSnippetButton();

        collapseFabMenu();
    }

    /**
     * Only makes the menu button visible; unlike refreshFab it leaves whatever buttons are already
     * in the menu. openPackage uses it for a shared package the user cannot edit.
     */
    protected void updateEmptyState() {
        if (floatingActionMenu != null && !floatingActionMenu.isOpened()) {
            floatingActionMenu.showMenuButton(false);
        }
    }

    /** Ends the multi-select action mode, if one is open. */
    public void exitSelectionMode() {
        if (selectionHelper.isActive()) {
            selectionHelper.getActionMode().finish();
        }
    }

    protected void resetSearch() {
        onSearchClosed();
    }

    protected void showFabMenu() {
        if (floatingActionMenu != null) {
            floatingActionMenu.showMenuButton(false);
        }
    }

    /**
     * No-op before onCreateView has created the path navigator.
     */
    protected void setPathPackage(long packageId) {
        if (pathDragHelper != null)
            pathDragHelper.setSelectedPackage(packageId);
    }

    /**
     * Builds search, sort and filter items only while attached to an activity; ThemeUtils.tintMenu
     * runs last so every item inflated above is tinted.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getActivity() != null) {
            inflater.inflate(R.menu.grid_menu, menu);

            MenuItemImpl search = (MenuItemImpl) menu.findItem(R.id.search);

            // The cast to MenuItemImpl assumes the appcompat menu implementation; the listeners
            // attached here drive all search filtering through onSearchChanged.
            if (search != null) {
                SearchMenuHelper searchHelper = new SearchMenuHelper(getActivity(), search);
                searchHelper.setup();
                searchHelper.setOnActionExpandListener(createExpandListener());
                searchHelper.setOnQueryTextListener(createQueryListener());
            }

            sortHelper.inflateSortMenu(menu, inflater);
            setupFilterMenu(menu, inflater);

            ThemeUtils.tintMenu(menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Only team accounts get the scope filter. Without a team, filterTypeView stays null, which is
     * why openPackage and closeSearchPackage check it before use.
     */
    private void setupFilterMenu(final Menu menu, final MenuInflater inflater) {
        if (!AppSettings.getInstance().hasTeam()) {
            return;
        }

        inflater.inflate(R.menu.snippets_filter_menu, menu);
        MenuItem item = menu.findItem(R.id.snippets_filter_type);
        final Activity activity = getActivity();
        ensureFilterPopup(activity);

        if (item != null) {
            // The filter item's action view is a text label showing the current filter string, so
            // the menu reflects filterType after each rebuild.
            filterTypeView = (AppCompatTextView) item.getActionView();
            filterTypeView.setText(filterType);
            filterTypeView.setPadding(
                    0, 0,
                    getResources().getDimensionPixelSize(R.dimen.snippet_filter_right_padding),
                    0);
            filterTypeView.setOnClickListener(this::onFilterClicked);
        }
    }

    private void onFilterClicked(View view) {
        showFilterPopup(requireActivity());
    }

    /**
     * Builds the popup lazily, once per fragment instance, since both fields persist across menu
     * rebuilds. The inflated layout is wrapped in a LinearLayout so the popup can size itself to
     * its content.
     */
    private void ensureFilterPopup(final Activity activity) {
        if (activity == null)
            return;

        if (filterPopup == null || filterPopupLayout == null) {
            filterPopupLayout = (ConstraintLayout) activity.getLayoutInflater().
                    inflate(R.layout.popup_menu_snippets_filter_layout, null);

            setupFilterClicks();

            LinearLayout mainLayout = new LinearLayout(activity);
            ViewGroup.LayoutParams mainParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mainLayout.setLayoutParams(mainParams);

            filterPopup = new PopupWindow(mainLayout,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mainLayout.addView(filterPopupLayout);

            restoreFilterHighlight();

            filterPopup.setOutsideTouchable(true);
            filterPopup.setAnimationStyle(R.style.SortPopupAnimation);
        }
    }

    /**
     * Assumes the popup was built by ensureFilterPopup; it is shown against the toolbar at the
     * top-end corner with a horizontal offset of 200 pixels.
     */
    public void showFilterPopup(Activity activity) {
        filterPopup.showAtLocation(
                (View) activity.findViewById(R.id.toolbar),
                Gravity.TOP | Gravity.END,
                200,
                0);
    }

    private void setupFilterClicks() {

        filterPopupLayout.findViewById(R.id.all_items).setOnClickListener(filterClickListener);
        filterPopupLayout.findViewById(R.id.team_only).setOnClickListener(filterClickListener);
        filterPopupLayout.findViewById(R.id.personal_only).setOnClickListener(filterClickListener);

        // Theme type 0 gets black row text, any other value white, chosen once when the popup is
        // built.
        if (AppSettings.getInstance().getThemeType() == 0) {
            ((TextView) filterPopupLayout.findViewById(R.id.all_items)).setTextColor(Color.BLACK);
            ((TextView) filterPopupLayout.findViewById(R.id.team_only)).setTextColor(Color.BLACK);
            ((TextView) filterPopupLayout.findViewById(R.id.personal_only)).setTextColor(Color.BLACK);
        } else {
            ((TextView) filterPopupLayout.findViewById(R.id.all_items)).setTextColor(Color.WHITE);
            ((TextView) filterPopupLayout.findViewById(R.id.team_only)).setTextColor(Color.WHITE);
            ((TextView) filterPopupLayout.findViewById(R.id.personal_only)).setTextColor(Color.WHITE);
        }
    }

    /**
     * filterTypeView must be non-null here; this is only reached from popup rows, and the popup
     * exists only when setupFilterMenu also set the label.
     */
    private void applyFilter(String filter) {
        filterTypeView.setText(filter);
        filterType = filter;

        reloadData();
    }

    /**
     * Exactly one row gets the checked background and the other two the unchecked one. An id
     * outside the three, such as 0, changes nothing.
     */
    private void highlightFilter(int viewId) {
        if (filterPopupLayout != null && isFilterViewReady()) {

            int checkedColor = ThemeUtils.getThemeAttrData(filterPopupLayout.getContext(),
                    R.attr.checkedMenuItemBackground);

            int uncheckedColor = ThemeUtils.getThemeAttrData(filterPopupLayout.getContext(),
                    R.attr.uncheckedMenuItemBackground);

            if (viewId == R.id.all_items) {
                filterPopupLayout.findViewById(viewId).setBackgroundColor(checkedColor);

                filterPopupLayout.findViewById(R.id.team_only).setBackgroundColor(uncheckedColor);
                filterPopupLayout.findViewById(R.id.personal_only).setBackgroundColor(uncheckedColor);
            } else if (viewId == R.id.personal_only) {
                filterPopupLayout.findViewById(viewId).setBackgroundColor(checkedColor);

                filterPopupLayout.findViewById(R.id.all_items).setBackgroundColor(uncheckedColor);
                filterPopupLayout.findViewById(R.id.team_only).setBackgroundColor(uncheckedColor);
            } else if (viewId == R.id.team_only) {
                filterPopupLayout.findViewById(viewId).setBackgroundColor(checkedColor);

                filterPopupLayout.findViewById(R.id.all_items).setBackgroundColor(uncheckedColor);
                filterPopupLayout.findViewById(R.id.personal_only).setBackgroundColor(uncheckedColor);
            }
        }
    }

    private boolean isFilterViewReady() {
        return filterPopupLayout.findViewById(R.id.all_items) != null &&
                filterPopupLayout.findViewById(R.id.team_only) != null &&
                filterPopupLayout.findViewById(R.id.personal_only) != null;
    }

    private void restoreFilterHighlight() {
        // Stays 0, which highlightFilter ignores, if defaultFilter is a ScopeFilter value other
        // than the three handled cases.
        int viewId = 0;

        switch (ScopeFilter.valueOf(SnippetsFragment.defaultFilter.name())) {
            case All:
                viewId = R.id.all_items;
                break;
            case TeamOnly:
                viewId = R.id.team_only;
                break;
            case PersonalOnly:
                viewId = R.id.personal_only;
                break;
            default:
                break;
        }

        highlightFilter(viewId);
    }

    /**
     * Order matters: the empty view is set up before setupRecycler creates the adapter, and the
     * adapter exists before the sync observer can trigger onRefreshState and a reload.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.grid_view_layout, container, false);

        FrameLayout fl = view.findViewById(R.id.content_frame);
        // The recycler layout is inflated straight into content_frame, so view lookups below
        // succeed on the root view.
        View contentView = inflater.inflate(R.layout.swipable_recycler_fragment, fl);
        ViewGroup emptyView = contentView.findViewById(R.id.empty_view_container);

        if (getEmptyLayoutId() != 0 && emptyView != null) {
            emptyStateView.setEmptyView(inflater.inflate(getEmptyLayoutId(), emptyView));
            emptyStateView.setSearchHintView((TextView) view.findViewById(R.id.search_hint));
            emptyStateView.setEmptyHint(R.string.empty_hint_snippets);
            // Starts hidden; onSearchChanged and rebuildVisible decide visibility once data is
            // known.
            emptyStateView.updateVisibility(false, null);
        }

        setupRecycler(view);
        findFabMenu();

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshStyler.apply(swipeRefreshLayout);

        swipeRefreshLayout.setSwipeableChildren(R.id.recycler_view);
        swipeRefreshLayout.setOnRefreshListener(getRefreshListener());

        pullHelper.attach(getActivity(), recyclerView);

        // Observing with the view lifecycle stops updates after onDestroyView; each time sync
        // reports false or null, onRefreshState reloads the list.
        AppSettings.getInstance().getSyncInProgressLiveData().observe(getViewLifecycleOwner(),
                this::onRefreshState);

        setSearchVisible(searchVisible);

        return view;
    }

    /**
     * Pull-to-refresh can be used only when sync is active at start time; the refresh itself
     * always starts a full sync.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(AppSettings.getInstance().isSyncActive());
        }
    }

    /**
     * Subclasses can replace the pull-to-refresh action; here it is the static full-sync call.
     */
    protected SwipeRefreshLayout.OnRefreshListener getRefreshListener() {
        return SnippetsFragment::syncNow;
    }

    public void setMenuListener(SyncAwareHolder syncAwareHolder) {
        menuCallback = syncAwareHolder;
    }

    protected String getPrefKey() {
        return "snippets_sort_type";
    }

    /**
     * The FAB menu belongs to the activity, not this view, so it is looked up and reset on every
     * view creation. The package button appears only at the top level and when allowed; the single
     * FAB is hidden so only the menu shows.
     */
    protected void findFabMenu() {
        Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        floatingActionMenu = activity.findViewById(R.id.floating_action_menu);

        if (floatingActionMenu != null) {
            floatingActionMenu.removeAllMenuButtons();
            floatingActionMenu.showMenuButton(false);
        }

        if (currentPackageId == -1L && canCreatePackage.isAllowed())
            showNewPackageButton();

        showNewSnippetButton();

        collapseFabMenu();

        FloatingActionButton fab = activity.findViewById(R.id.floating_action_button);
        if (fab != null) {
            fab.setImageResource(R.drawable.fab_add);
            fab.hide(false);
            fab.setEnabled(true);
        }
    }

    /**
     * The loader id and arguments are ignored; every load builds the full package and snippet
     * list.
     */
    @Override
    public Loader<List<SnippetPackageAdapter.ListItem>> onCreateLoader(int id, Bundle args) {
        return new SnippetsLoader(getActivity());
    }

    /**
     * Stores the fresh rows, then re-runs the current search so filter, query and opened package
     * apply to the new data. The adapter check covers a result that arrives before onCreateView.
     */
    @Override
    public void onLoadFinished(Loader<List<SnippetPackageAdapter.ListItem>> loader,
                               List<SnippetPackageAdapter.ListItem> data) {
        loading = false;
        loadedItems.clear();
        loadedItems.addAll(data);

        if (adapter != null) {
            onSearchChanged(searchQuery);
        }

        if (getActivity() != null && !searchOpened) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Clearing loadedItems and refiltering leaves the grid with no rows until the next load.
     */
    @Override
    public void onLoaderReset(Loader<List<SnippetPackageAdapter.ListItem>> loader) {
        loadedItems.clear();

        if (adapter != null) {
            onSearchChanged(searchQuery);
        }

        if (getActivity() != null && !searchOpened) {
            getActivity().invalidateOptionsMenu();
        }
    }

    private void setSearchVisible(boolean visible) {
        searchVisible = visible;
    }

    /**
     * Collapsing restores the normal toolbar tint and resets query state; expanding tints for the
     * search field. Each posts a FlagHolder (true on collapse, false on expand) on the shared
     * event bus.
     */
    private MenuItem.OnActionExpandListener createExpandListener() {
        return new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                ToolbarTinter.tintToolbar(toolbar,
                        ThemeUtils.getThemeAttrData(getContext(), R.attr.toolbarElementColor));

                setSearchVisible(false);
                searchOpened = false;
                searchQuery = "";

                SharedInstanceHolder.getInstance().post(new FlagHolder(true));

                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Theme type 0 uses the black palette colour, any other value the white one;
                // onItemClick repeats this choice.
                if (AppSettings.getInstance().getThemeType() == 0) {
                    ToolbarTinter.tintToolbar(toolbar, getResources().getColor(R.color.palette_black));
                } else {
                    ToolbarTinter.tintToolbar(toolbar, getResources().getColor(R.color.palette_white));
                }

                SharedInstanceHolder.getInstance().post(new FlagHolder(false));
                searchOpened = true;

                return true;
            }
        };
    }

    /**
     * Typing and submitting behave the same: both store the query and refilter immediately.
     */
    private SearchView.OnQueryTextListener createQueryListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String newText) {
                searchQuery = newText;

                onSearchChanged(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(final String query) {
                searchQuery = query;

                onSearchChanged(query);
                return true;
            }
        };
    }

    /**
     * Unlike the collapse listener, this also reloads data, so the list returns to the unfiltered
     * state from the database.
     */
    protected void onSearchClosed() {
        ToolbarTinter.tintToolbar(toolbar,
                ThemeUtils.getThemeAttrData(getActivity(), R.attr.toolbarElementColor));
        setSearchVisible(false);
        searchOpened = false;
        searchQuery = "";
        SharedInstanceHolder.getInstance().post(new FlagHolder(true));
        reloadData();
    }

    /**
     * Filtering pipeline: filterItems fills visibleItems from loadedItems by scope and query, then
     * one of two narrowing steps runs. At the top level with no query, rows [Packages header,
     * pkgA, Shell header, s1 (no package), s2 (in pkgA)] become [Packages header, pkgA, Shell
     * header, s1]. Inside a package only that package's snippets survive. Requires the adapter to
     * exist.
     */
    public void onSearchChanged(String query) {
        if (!isAdded())
            return;

        visibleItems.clear();

        // Lower-cased with the English locale to match the lower-casing the matchers apply to
        // titles and labels.
        filterItems(query.toLowerCase(Locale.ENGLISH));

        if (currentPackageId == -1L) {
            applyShellFilter(!query.isEmpty());
        } else {
            setPathPackage(currentPackageId);
            // With a query, narrowing starts from the search results in visibleItems; without one,
            // from all loaded rows.
            rebuildVisible(currentPackageId, !query.isEmpty());
        }

        updateEmptyHint("Team".equals(filterType));
        emptyStateView.updateVisibility(adapter.getItemCount() == 0 && !loading, query);

        adapter.notifyDataSetChanged();
        SharedInstanceHolder.getInstance().post(new VisibilityEvent(false));
    }

    /**
     * Returns true at the top level and does nothing else; inside a package it closes the package
     * and returns false.
     */
    public boolean onBackPressedHandled() {
        boolean search;
        search = currentPackageId == -1L;

        if (!search)
            closeSearchPackage();

        return search;
    }

    /**
     * Search state is cleared with the view so a recreated view starts unfiltered; the
     * view-lifecycle observer stops on its own.
     */
    @Override
    public void onDestroyView() {
        searchOpened = false;
        searchQuery = "";

        pullHelper.detach();

        super.onDestroyView();
    }

    /**
     * Edit is offered only for exactly one item; share needs isShareable plus team owner and
     * sharing enabled. Duplicate starts hidden and is shown only for a single, in-range snippet
     * row, then hidden again if that snippet is shared and the user cannot edit shared packages.
     */
    @Override
    public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
        menu.findItem(R.id.edit).setVisible(adapter.getSelectedCount() == 1);
        List<Integer> selected = adapter.getSelectedPositions();
        mode.setTitle(getString(R.string.d_selected, selected.size()));

        boolean sharable = isShareable(selected);
        menu.findItem(R.id.share).setVisible(
                sharable && AppSettings.getInstance().isTeamOwner() && AppSettings.getInstance().isSharingEnabled());
        ThemeUtils.tintMenu(menu);

        MenuItem duplicate = menu.findItem(R.id.duplicate);
        duplicate.setVisible(false);
        if (selected.size() != 1 ||
                selected.get(0) < 0 ||
                selected.get(0) >= adapter.getItemCount())
            return true;

        SnippetPackageAdapter.ListItem selectedItem = visibleItems.get(selected.get(0));
        if (selectedItem.snippetItem != null)
            updateDuplicateVisibility(menu.findItem(R.id.duplicate), selectedItem.snippetItem);

        return true;
    }

    private void updateDuplicateVisibility(MenuItem item, SnippetItem snippetItem) {
        item.setVisible(true);
        if (snippetItem.isShared() && !canEditSharedPackages()) {
            item.setVisible(false);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (menu.findItem(R.id.search) != null)
            menu.findItem(R.id.search).setVisible(visibleItems.size() > 0);
    }


    /**
     * Delete and select-all keep the mode open: delete finishes it from the dialog only after a
     * confirmed delete, and select-all just refreshes the mode's title and items. clear_selection
     * simply finishes the mode, and onDestroyActionMode clears the selection.
     */
    @Override
    public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item) {
        boolean terminateMode = true;

        switch (item.getItemId()) {
            case R.id.edit:
                editSelected();
                break;
            case R.id.duplicate:
                duplicateSelected();
                break;
            case R.id.delete:
                deleteSelected(mode);
                terminateMode = false;
                break;
            case R.id.share:
                shareSelected();
                break;
            case R.id.select_all:
                selectAll();
                selectionHelper.getActionMode().getMenu().close();
                selectionHelper.getActionMode().invalidate();
                terminateMode = false;
                break;
            case R.id.clear_selection:
                break;
            default:
                return false;
        }

        if (terminateMode)
            mode.finish();

        return true;
    }

    /**
     * Restores the FAB menu hidden in onCreateActionMode and drops any remaining selection so no
     * row stays highlighted.
     */
    @Override
    public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
        selectionHelper.exitActionMode();
        floatingActionMenu.showMenu(true);

        if (adapter.getSelectedCount() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The event bus registration only lives between onResume and onPause, so hotkey events reach
     * onNewItemEvent only while this screen is in front.
     */
    @Override
    public void onPause() {
        SharedInstanceHolder.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (floatingActionMenu != null)
            floatingActionMenu.showMenu(false);

        SharedInstanceHolder.getInstance().register(this);

        // Non-embedded use reloads on every resume, picking up changes made on other screens such
        // as the snippet editor.
        if (!isEmbedded())
            reloadData();
    }


    /**
     * Dragging an already selected row starts a drag of the selection; dragging an unselected row
     * behaves as a long press instead. prepareDrag first deselects package rows so only snippets
     * move.
     */
    @Override
    public boolean onItemDrag(int position, Point touchPoint, SelectionListener listener) {
        if (adapter.isSelected(position)) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);

            if (viewHolder instanceof SnippetViewHolder) {
                prepareDrag();

                List<Integer> selection = adapter.getSelectedPositions();
                // If the dragged row is not in the selection list, that list is reduced to just
                // this row, so the shadow count shows 1.
                if (!selection.contains(viewHolder.getBindingAdapterPosition())) {
                    selection.clear();
                    selection.add(viewHolder.getAbsoluteAdapterPosition());
                }

                // The clip data only carries the view id; the drop handler reads the adapter's
                // selection instead of this data.
                ClipData dragData = ClipData.newPlainText("id", Integer.toString(viewHolder.itemView.getId()));

                DragShadow shadow = new DragShadow(viewHolder.itemView, selection.size(), touchPoint);
                View dragView = viewHolder.itemView;
                dragView.startDragAndDrop(dragData, shadow, dragView, 0);
            }
        } else {
            onItemLongClick(position, listener);
        }

        return true;
    }

    /**
     * In selection mode a tap toggles the row, and removing the last selected row ends the mode.
     * Outside it, a tap re-tints the toolbar and opens the snippet or package.
     */
    @Override
    public void onItemClick(int position, SelectionListener listener) {
        if (selectionHelper.isActive()) {
            adapter.setSelectionAnimationDuration(300L);
            adapter.toggleSelection(position);
            listener.onSelectionChanged(adapter.isSelected(position), adapter.getSelectionState());

            if (adapter.getSelectedCount() == 0) {
                selectionHelper.getActionMode().finish();
            } else {
                selectionHelper.getActionMode().invalidate();
            }
        } else {
            SnippetPackageAdapter.ListItem item = visibleItems.get(position);

            if (AppSettings.getInstance().getThemeType() == 0) {
                ToolbarTinter.tintToolbar(toolbar, getResources().getColor(R.color.palette_black));
            } else {
                ToolbarTinter.tintToolbar(toolbar, getResources().getColor(R.color.palette_white));
            }

            // item type 0 is a snippet, 1 is a package
            if (item.getItemType() == 0) {
                onSnippetTapped(item.snippetItem.getId());
            } else if (item.getItemType() == 1) {
                openPackage(item.packageItem.getId());
            }
        }
    }

    /**
     * The first long press selects the row and starts the action mode; later ones behave like a
     * tap and toggle selection.
     */
    @Override
    public boolean onItemLongClick(int position, SelectionListener listener) {
        if (!selectionHelper.isActive()) {
            adapter.toggleSelection(position);
            listener.onSelectionChanged(adapter.isSelected(position), adapter.getSelectionState());
            selectionHelper.startActionMode((AppCompatActivity) requireActivity(), this);
        } else {
            onItemClick(position, listener);
        }

        return true;
    }

    /**
     * The adapter is given visibleItems itself, so every in-place change to that list is what the
     * grid shows after a notify call.
     */
    private void setupRecycler(View root) {

        LinearLayout pathNavigatorLayout = root.findViewById(R.id.gird_path_layout_parent);
        pathNavigatorLayout.setOnDragListener(dragListener);

        recyclerView = root.findViewById(R.id.recycler_view);

        int horizontalSpace = getResources().getDimensionPixelSize(R.dimen.horizontal_space_grid);
        int verticalSpace = getResources().getDimensionPixelSize(R.dimen.vertical_space_grid);

        setupPathHelper(root);

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(horizontalSpace, verticalSpace));
        adapter = new SnippetPackageAdapter(visibleItems, this, dragListener);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts at the root entry (-1); openPackage and closeSearchPackage keep it in step with
     * currentPackageId.
     */
    private void setupPathHelper(View root) {
        ViewGroup pathNavigatorLayout = root.findViewById(R.id.gird_path_layout_parent);

        pathDragHelper = new SnippetPathNavigator(
                getActivity(),
                pathNavigatorLayout,
                this::onPathItemClicked,
                dragListener,
                AppComponent.getInstance().getSnippetPackageDBAdapter()
        );

        pathDragHelper.setSelectedPackage(-1L);
    }

    /**
     * Every path entry's tag is expected to be a ConnectionViewHolder; only the root entry (-1)
     * does anything, closing the opened package.
     */
    private void onPathItemClicked(View item) {
        ConnectionViewHolder state = (ConnectionViewHolder) item.getTag();

        if (state.idInDatabase == -1L) {
            closeSearchPackage();
        }
    }

    protected boolean showHeaders() {
        return true;
    }

    /**
     * Snippet edits go to the host through menuCallback; package edits open the package editor
     * screen.
     */
    private void editSelected() {
        List<Integer> selected = adapter.getSelectedPositions();
        if (selected == null || selected.size() != 1)
            return;

        SnippetPackageAdapter.ListItem selectedItem = visibleItems.get(selected.get(0));
        if (selectedItem.getItemType() == 0) {
            AnalyticsTracker.getInstance().reportEditSnippetClicked();
            menuCallback.onItemSelected(selectedItem.snippetItem.getId());
        } else if (selectedItem.getItemType() == 1) {
            openPackageEditor(selectedItem.packageItem.getId());
        }
    }

    /**
     * The editor result lands in onPackageResult, which starts a full sync whatever the result
     * code.
     */
    private void openPackageEditor(long packageId) {
        Intent intent = new Intent(requireContext(), SnippetPackagesActivity.class);

        EditPackageArgs.Builder builder = new EditPackageArgs.Builder();
        builder.setPackageId(packageId);
        Bundle args = builder.build().toBundle();

        intent.setAction("actionEditPackage");
        intent.putExtras(args);
        editPackageLauncher.launch(intent);
    }

    /**
     * Copies the snippet with its package and shared flag, then hands it to the duplicator; the
     * actual database insert happens later in onSnippetDuplicated.
     */
    private void duplicateSelected() {
        List<Integer> selected = adapter.getSelectedPositions();
        // Holds whenever the first selected position is below visibleItems.size(); with 5 rows and
        // position 4 that is 5 - 4 = 1, so it passes.
        if (!canDuplicate(selected)) {
            return;
        }
        SnippetPackageAdapter.ListItem selectedItem = visibleItems.get(selected.get(0));
        SnippetItem newSnippet = new SnippetItem(selectedItem.snippetItem);

        newSnippet.setPackageId(selectedItem.snippetItem.getPackageId());
        newSnippet.setShared(selectedItem.snippetItem.isShared());

        snippetDuplicator.duplicate(newSnippet);
    }

    private void deleteSelected(final androidx.appcompat.view.ActionMode mode) {
        final List<Integer> selected = adapter.getSelectedPositions();

        if (selected.isEmpty())
            return;

        confirmDelete(selected, mode);
    }

    /**
     * A single item gets a dialog titled with its own label; several items get one generic dialog.
     * Nothing is shown if the activity is finishing.
     */
    private void confirmDelete(final List<Integer> selected, final androidx.appcompat.view.ActionMode mode) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing())
            return;

        if (selected.isEmpty())
            return;

        if (selected.size() == 1) {
            confirmDeleteSingle(mode, selected);
        } else {
            confirmDeleteMany(mode, selected);
        }
    }

    /**
     * A header row has neither a snippet nor a package, so no dialog appears and the action mode
     * stays open.
     */
    private void confirmDeleteSingle(androidx.appcompat.view.ActionMode mode, List<Integer> selected) {
        SnippetPackageAdapter.ListItem item = visibleItems.get(selected.get(0));
        DeleteConfirmation confirm = getDeleteConfirmation(item);

        if (confirm == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder
                .setTitle(confirm.title)
                .setMessage(confirm.message)
                .setCancelable(true)
                .setPositiveButton(
                        R.string.delete,
                        (dialog, which) -> onDeleteConfirmed(selected, mode, dialog, which))
                .setNegativeButton(
                        R.string.cancel,
                        (dialog, which) -> onDeleteConfirmed(selected, mode, dialog, which))
                .create()
                .show();
    }

    private void confirmDeleteMany(androidx.appcompat.view.ActionMode mode, List<Integer> selected) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        ProgressDialogBuilder dialogBuilder = new ProgressDialogBuilder(builder);
        dialogBuilder.buildDeleteSnippetsDialog()
                .setPositiveButton(
                        R.string.delete,
                        (dialog, which) -> onDeleteManyConfirmed(selected, mode, dialog, which))
                .setNegativeButton(
                        R.string.cancel,
                        (dialog, which) -> onDeleteManyConfirmed(selected, mode, dialog, which))
                .create()
                .show();
    }

    /**
     * Both buttons land here; only the positive button deletes and finishes the mode, so
     * cancelling keeps the selection.
     */
    private void onDeleteConfirmed(List<Integer> selected,
                                   androidx.appcompat.view.ActionMode mode,
                                   DialogInterface dialog,
                                   int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            deleteItems(selected);
            mode.finish();
        }

        dialog.cancel();
        dialog.dismiss();
    }

    private void onDeleteManyConfirmed(List<Integer> selected,
                                       androidx.appcompat.view.ActionMode mode,
                                       DialogInterface dialog,
                                       int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            deleteItems(selected);
            mode.finish();
        }
        dialog.cancel();
        dialog.dismiss();
    }

    /**
     * Deletes selected snippets, and for each selected package every snippet in it and then the
     * package itself. Shared items are skipped for users who are not team owners. Example as a
     * non-owner: one personal snippet plus a shared package holding two shared snippets gives
     * totalRemoved 1 and an alert, and no sync is started. The list is reloaded in every case.
     */
    private void deleteItems(List<Integer> selected) {
        // Selection animation is turned off before rows change so removed rows do not animate
        // their deselection.
        adapter.setSelectionAnimationDuration(0L);
        int totalRemoved = 0;
        boolean skipSharedItemsDelete = false;

        for (int i = 0; i < selected.size(); i++) {
            int index = selected.get(i);

            if (visibleItems.get(index).getItemType() == 0) {
                SnippetDBModel item = AppComponent.getInstance().getSnippetDBAdapter().
                        getItemByLocalId(visibleItems.get(index).snippetItem.getId());

                if (item.isShared() && !AppSettings.getInstance().isTeamOwner()) {
                    skipSharedItemsDelete = true;
                } else {
                    deleteSnippetCascade(item);
                    // Only snippets are counted; deleted packages do not add to totalRemoved.
                    ++totalRemoved;
                }
            } else if (visibleItems.get(index).getItemType() == 1) {
                long packageId = visibleItems.get(index).packageItem.getId();
                List<SnippetDBModel> itemsInPackage = AppComponent.getInstance().getSnippetDBAdapter()
                        .getSnippetModelsByPackageId(packageId);

                for (SnippetDBModel item : itemsInPackage) {
                    if (item.isShared() && !AppSettings.getInstance().isTeamOwner()) {
                        skipSharedItemsDelete = true;
                    } else {
                        deleteSnippetCascade(item);
                        ++totalRemoved;
                    }
                }

                SnippetPackageDBModel packageItem = AppComponent.getInstance().getSnippetPackageDBAdapter()
                        .getItemByLocalId(packageId);
                if (packageItem.isShared() && !AppSettings.getInstance().isTeamOwner()) {
                    skipSharedItemsDelete = true;
                } else {
                    AppComponent.getInstance().getSnippetPackageApiAdapter().deleteItem(packageItem);
                    AnalyticsTracker.getInstance().reportPackageDeleted(packageItem);
                }
            }
        }

        reportDeleteStats(totalRemoved);

        // Sync is started only when nothing was skipped; after a skip, the alert is shown instead.
        if (skipSharedItemsDelete) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.delete_shared_item_alert_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            menuCallback.syncNow();
        }

        reloadData();
    }

    /**
     * References to the snippet are cleared before it is deleted: SSH configs that use it as
     * startup snippet get that field set to null and are saved, and its host links are deleted.
     * Both lists are full scans of non-deleted records.
     */
    private void deleteSnippetCascade(SnippetDBModel item) {
        List<SnippetHostDBModel> connectionAssociations = AppComponent.getInstance().getSnippetHostDBAdapter()
                .getItemListWhichNotDeleted();

        List<SshRemoteConfigDBModel> remoteConfigDBModelList = AppComponent.getInstance().getSshConfigDBAdapter()
                .getItemListWhichNotDeleted();

        long snipetId = item.getIdInDatabase();
        for (SshRemoteConfigDBModel model : remoteConfigDBModelList) {
            if (model.getStartupSnippetId() != null &&
                    model.getStartupSnippetId().equals(snipetId)) {
                model.setStartupSnippetId(null);
                AppComponent.getInstance().getSshConfigApiAdapter().putItem(model);
            }
        }

        for (SnippetHostDBModel association : connectionAssociations) {
            if (association.getSnippetId() == snipetId) {
                AppComponent.getInstance().getSnippetHostApiAdapter().deleteItem(association);
            }
        }

        AppComponent.getInstance().getSnippetApiAdapter().deleteItem(item);
    }

    /**
     * The package check comes first; a row with neither a package nor a snippet (a header) yields
     * null so no dialog is shown.
     */
    private DeleteConfirmation getDeleteConfirmation(SnippetPackageAdapter.ListItem selectedItem) {
        String title, message;

        PackageItem packageItem = selectedItem.packageItem;
        if (packageItem != null) {
            title = getString(R.string.snippets_delete_title, packageItem.getLabel());
            message = getString(R.string.package_delete_message);
        } else {
            SnippetItem snippetItem = selectedItem.snippetItem;
            if (snippetItem == null) {
                return null;
            }
            title = getString(R.string.snippets_delete_title, snippetItem.getTitle());
            message = getString(R.string.snippet_delete_message);
        }

        return new DeleteConfirmation(title, message);
    }

    /**
     * Three paths: if only packages are selected, the unshared ones go to package sharing; if any
     * selected snippet sits in a package, sharing that package is offered instead; otherwise
     * unshared snippet ids go to the snippet sharing screen. Already shared items are left out of
     * both lists.
     */
    private void shareSelected() {
        List<Integer> selected = adapter.getSelectedPositions();

        if (selected.isEmpty())
            return;

        if (allPackagesSelected(selected)) {
            List<PackageItem> availableForSharing = new ArrayList<>();

            for (int i = 0; i < selected.size(); i++) {
                PackageItem item = visibleItems.get(selected.get(i)).packageItem;
                if (item != null) {
                    if (!item.isShared())
                        availableForSharing.add(item);
                }
            }

            long[] packages = new long[availableForSharing.size()];

            for (int i = 0; i < availableForSharing.size(); i++)
                packages[i] = availableForSharing.get(i).getId();

            openPackageSharing(packages);
        } else {
            if (hasPackagedSnippetSelected(selected)) {
                long selectedPackageId = selectedPackageId(selected);

                if (selectedPackageId != -1L) {
                    confirmSharePackages(new long[]{selectedPackageId});
                }
            } else {
                AnalyticsTracker.getInstance().reportShareSnippetsClicked();
                adapter.setSelectionAnimationDuration(0L);

                List<Long> ids = new ArrayList<>();

                for (int i = 0; i < selected.size(); ++i) {
                    SnippetPackageAdapter.ListItem listItem = visibleItems.get(selected.get(i));
                    if ((listItem.getItemType() == 0) &&
                            !listItem.snippetItem.isShared()) {
                        ids.add(listItem.snippetItem.getId());
                    }
                }

                long[] selectedIds = new long[ids.size()];
                for (int i = 0; i < ids.size(); ++i)
                    selectedIds[i] = ids.get(i);

                Intent intent = new Intent(requireContext(), FragmentNavigationContainerActivity.class);
                intent.setAction("snippetSharingFeature");
                intent.putExtras(new ShareSnippetsFragmentArgs.Builder(selectedIds).build().toBundle());
                requireActivity().startActivity(intent);
            }
        }
    }

    /**
     * Also true for an empty selection, but shareSelected returns before that can matter.
     */
    private boolean allPackagesSelected(List<Integer> selected) {
        int totalSelected = selected.size();
        int totalPackages = 0;

        for (Integer index : selected) {
            if (visibleItems.get(index).getItemType() == 1)
                ++totalPackages;
        }

        return totalPackages == totalSelected;
    }

    /**
     * A package id of null or 0 both count as not in a package, here and in selectedPackageId.
     */
    private boolean hasPackagedSnippetSelected(List<Integer> selected) {
        for (int i = 0; i < selected.size(); ++i) {
            int index = selected.get(i);
            SnippetPackageAdapter.ListItem item = visibleItems.get(index);

            if (item.getItemType() == 0 &&
                    item.snippetItem.getPackageId() != null &&
                    item.snippetItem.getPackageId() != 0L) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the package of the first packaged snippet in selection order, or -1 when there is
     * none.
     */
    private long selectedPackageId(List<Integer> selected) {
        for (int i = 0; i < selected.size(); ++i) {
            int index = selected.get(i);
            SnippetPackageAdapter.ListItem listItem = visibleItems.get(index);

            if (listItem.getItemType() == 0 &&
                    listItem.snippetItem.getPackageId() != null &&
                    listItem.snippetItem.getPackageId() != 0L) {
                return listItem.snippetItem.getPackageId();
            }
        }

        return -1L;
    }

    /**
     * sharedSnippets and sharedPackages count items that are not shared. The selection is
     * shareable when it has only one kind of item and at least one of them is unshared. Two
     * snippets, one unshared: 1 and 0, so true. All shared: 0 and 0, so false. Mixed snippets and
     * packages: false.
     */
    private boolean isShareable(List<Integer> selected) {
        if (selected.isEmpty())
            return false;

        int totalSnippets = 0;
        int totalPackages = 0;

        int sharedPackages = 0;
        int sharedSnippets = 0;

        for (int i = 0; i < selected.size(); ++i) {
            int index = selected.get(i);

            if (visibleItems.get(index).getItemType() == 0) {
                ++totalSnippets;

                if (!visibleItems.get(index).snippetItem.isShared())
                    ++sharedSnippets;
            }

            if (visibleItems.get(index).getItemType() == 1) {
                ++totalPackages;

                if (!visibleItems.get(index).packageItem.isShared())
                    ++sharedPackages;
            }
        }

        if (totalSnippets > 0 && totalPackages > 0)
            return false;

        return sharedPackages == 0 && sharedSnippets > 0 ||
                sharedPackages > 0 && sharedSnippets == 0;
    }

    /**
     * Rows of item type -1 are never selected; rows already selected are left as they are instead
     * of being toggled off.
     */
    private void selectAll() {
        List<Integer> selected = adapter.getSelectedPositions();
        for (int i = 0; i < adapter.getItemCount(); ++i) {
            SnippetPackageAdapter.ListItem listItem = visibleItems.get(i);

            if (!selected.contains(i)) {
                if (listItem.getItemType() != -1) {
                    adapter.toggleSelection(i);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private boolean canDuplicate(List<Integer> selectedList) {
        return visibleItems.size() - selectedList.get(0) >= 1;
    }

    /**
     * Editing shared items requires both an active sync and a team owner.
     */
    private boolean canEditSharedPackages() {
        return AppSettings.getInstance().isSyncActive() && isTeamAccount();
    }

    /**
     * Each event is matched to either a grid cell (dropTarget) or a path entry (dropButton); one
     * of them is usually null. Returning true from ACTION_DRAG_STARTED is what keeps this view
     * receiving the events that follow.
     */
    private boolean onDrag(View v, DragEvent event) {
        int action = event.getAction();

        RecyclerView.ViewHolder dropTarget = recyclerView.findContainingViewHolder(v);
        HeaderScaleHelper dropButton = pathDragHelper.findEntry(v);

        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                return onDragEntered(dropTarget, dropButton);
            case DragEvent.ACTION_DRAG_LOCATION:
                return onDragMoved(v, event);
            case DragEvent.ACTION_DRAG_EXITED:
                return onDragExited(dropTarget, dropButton);
            case DragEvent.ACTION_DROP:
                return onDropOnTarget(v, dropTarget, dropButton);
            case DragEvent.ACTION_DRAG_ENDED:
                onDragEnded(dropTarget);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * A drop on a package cell moves or shares the selected snippets into that package. Any other
     * drop removes them from the opened package, but only inside a package; at the top level it
     * does nothing yet still reports the drop as handled.
     */
    private boolean onDropOnTarget(View v, RecyclerView.ViewHolder dropTarget, HeaderScaleHelper dropButton) {
        List<Integer> selected = adapter.getSelectedPositions();
        List<Long> snippetIds = selectedSnippetIds(selected);

        if (dropTarget instanceof SnippetPackageAdapter.PackageViewHolder) {
            // The adapter position of the drop cell is used as an index into visibleItems to find
            // the target package.
            int position = recyclerView.getChildAdapterPosition(v);
            clearSelectionState();
            shareItemAt(snippetIds, position);
        } else {
            if (pathDragHelper == null)
                return false;

            if (currentPackageId != -1L) {
                clearSelectionState();
                removeSnippetsFromPackage(snippetIds);
                if (dropButton != null)
                    pathDragHelper.activateEntry(dropButton);
            }
        }

        return true;
    }

    private void clearSelectionState() {
        adapter.clearSelection();
        selectionHelper.finishActionMode();
    }

    private void shareItemAt(List<Long> snippets, int index) {
        long packageId = visibleItems.get(index).packageItem.getId();

        shareOrMove(snippets, packageDbAdapter
                .getItemByLocalId(packageId));
    }

    /**
     * The permission check runs with no target package, so it only blocks on shared snippets. Each
     * snippet's package id is set to null, which puts it back at the top level.
     */
    private void removeSnippetsFromPackage(List<Long> snippetIds) {
        if (!canEditSharedItems(snippetIds, null)) {
            new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.alert_edit_only_owner)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }

        for (Long id : snippetIds) {
            SnippetDBModel snippet = AppComponent.getInstance().getSnippetDBAdapter().getItemByLocalId(id);

            if (snippet != null) {
                snippet.setPackageId(null);
                AppComponent.getInstance().getSnippetApiAdapter().putItem(snippet);
            }
        }
        reloadData();
        syncNow();
    }

    /**
     * With sharing rights checked, the target decides the path. An unshared target with any shared
     * snippet asks to share the package together with the snippets. A shared target with any
     * unshared snippet moves them in and marks them shared. Otherwise the snippets are simply
     * moved.
     */
    private void shareOrMove(List<Long> snippetIds, SnippetPackageDBModel targetPackage) {
        if (!canEditSharedItems(snippetIds, targetPackage)) {
            new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.alert_edit_only_owner)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }

        boolean shouldShareWithSnippets = shouldShareWithSnippets(snippetIds, targetPackage);
        boolean shareWithPackage = shouldMoveIntoSharedPackage(snippetIds, targetPackage);

        if (shouldShareWithSnippets) {
            confirmSharePackageWithSnippets(targetPackage, snippetIds);
        } else if (shareWithPackage) {
            sharePackageMoveSnippets(targetPackage, snippetIds);
        } else {
            moveSnippetsToPackage(targetPackage, snippetIds);
        }
    }

    /**
     * Sync-active team owners pass at once. Anyone else is blocked if the target package or any of
     * the snippets is shared.
     */
    private boolean canEditSharedItems(List<Long> snippetIds, SnippetPackageDBModel targetPackage) {
        if (canEditSharedPackages())
            return true;

        if (targetPackage != null && targetPackage.isShared())
            return false;

        for (Long id : snippetIds) {
            SnippetDBModel snippet = snippetDbAdapter.getItemByLocalId(id);

            if (snippet.isShared())
                return false;
        }

        return true;
    }

    private boolean shouldShareWithSnippets(List<Long> snippetIds,
                                            SnippetPackageDBModel targetPackage) {
        if (targetPackage.isShared())
            return false;

        for (Long id : snippetIds) {
            SnippetDBModel snippet = snippetDbAdapter.getItemByLocalId(id);

            if (snippet.isShared())
                return true;
        }

        return false;
    }

    private boolean shouldMoveIntoSharedPackage(List<Long> snippetIds,
                                                SnippetPackageDBModel targetPackage) {
        if (!targetPackage.isShared())
            return false;

        for (Long id : snippetIds) {
            SnippetDBModel snippet = snippetDbAdapter.getItemByLocalId(id);

            if (!snippet.isShared())
                return true;
        }

        return false;
    }

    /**
     * Only snippet rows are kept; packages and headers in the selection are dropped.
     */
    private List<Long> selectedSnippetIds(List<Integer> selected) {
        List<Long> ids = new ArrayList<>();

        for (Integer i : selected) {
            SnippetPackageAdapter.ListItem item = visibleItems.get(i);

            if (item.getItemType() == 0)
                ids.add(item.snippetItem.getId());
        }
        return ids;
    }

    /**
     * Runs whatever result code the editor returns, so any return from the package screen starts a
     * full sync.
     */
    private void onPackageResult(ActivityResult result) {
        AppComponent.getInstance().getSyncServiceHelper().startFullSync();
    }

    /**
     * Moves the snippets into the package first, then shares the package itself through
     * SharingHelper.
     */
    private void shareSnippetsWithPackage(SnippetPackageDBModel targetPackage,
                                          List<Long> snippetIds) {
        for (Long id : snippetIds) {
            SnippetDBModel snippet = AppComponent.getInstance().getSnippetDBAdapter().getItemByLocalId(id);

            if (snippet != null) {
                snippet.setPackageId(targetPackage.getIdInDatabase());
                AppComponent.getInstance().getSnippetApiAdapter().putItem(snippet);
            }
        }
        SharingHelper helper = new SharingHelper();
        helper.sharePackage(targetPackage,
                new IdentityListSource(),
                helper.createShareCallback());

        reloadData();
        syncNow();
    }

    private void moveSnippetsToPackage(SnippetPackageDBModel targetPackage,
                                       List<Long> snippetIds) {
        for (Long id : snippetIds) {
            SnippetDBModel snippet = AppComponent.getInstance().getSnippetDBAdapter().getItemByLocalId(id);

            if (snippet != null) {
                snippet.setPackageId(targetPackage.getIdInDatabase());
                AppComponent.getInstance().getSnippetApiAdapter().putItem(snippet);
            }
        }
        reloadData();
        syncNow();
    }

    /**
     * Snippets keep their place but take the target package and are marked shared, matching the
     * shared package they join.
     */
    private void sharePackageMoveSnippets(SnippetPackageDBModel targetPackage,
                                          List<Long> snippetIds) {
        for (Long id : snippetIds) {
            SnippetDBModel snippet = AppComponent.getInstance().getSnippetDBAdapter().getItemByLocalId(id);

            if (snippet != null) {
                snippet.setPackageId(targetPackage.getIdInDatabase());
                snippet.setShared(true);
                AppComponent.getInstance().getSnippetApiAdapter().putItem(snippet);
            }
        }

        reloadData();
        syncNow();
    }

    private void confirmSharePackageWithSnippets(SnippetPackageDBModel targetPackage,
                                                 List<Long> snippetIds) {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.share_package_title)
                .setMessage(R.string.share_package_share_message)
                .setPositiveButton(R.string.share_package_button, (dialog, which) -> {
                    shareSnippetsWithPackage(targetPackage, snippetIds);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Shows only the package's snippets from loadedItems and hides the scope filter. The FAB
     * offers a new snippet unless the package is shared and the user cannot edit shared packages;
     * then the menu buttons are left unchanged.
     */
    private void openPackage(long packageId) {
        if (filterTypeView != null) {
            filterTypeView.setVisibility(View.GONE);
        }

        currentPackageId = packageId;

        setPathPackage(packageId);
        rebuildVisible(packageId, false);

        if (isCurrentPackageShared()) {
            if (canEditSharedPackages()) {
                showNewSnippetFab();
            } else {
                updateEmptyState();
            }
        } else {
            showNewSnippetFab();
        }
    }

    /**
     * The source list is copied before visibleItems is cleared, because with useVisible the source
     * and the target are the same list. Only snippets whose package id equals packageId are kept,
     * so headers, packages and top-level snippets drop out; the boxed id is unboxed against the
     * primitive, so the comparison is by value.
     */
    protected void rebuildVisible(long packageId, boolean useVisible) {
        List<SnippetPackageAdapter.ListItem> items = new ArrayList<>();

        if (useVisible) {
            items.addAll(visibleItems);
        } else {
            items.addAll(loadedItems);
        }

        visibleItems.clear();

        for (SnippetPackageAdapter.ListItem item : items) {
            if (item.snippetItem != null) {
                Long snippetPackageId = item.snippetItem.getPackageId();

                if (snippetPackageId == null || snippetPackageId != packageId)
                    continue;

                visibleItems.add(item);
            }
        }

        updateEmptyHint("Team".equals(filterType));
        emptyStateView.updateVisibility(adapter.getItemCount() == 0 && !loading, searchQuery);

        adapter.notifyDataSetChanged();
    }

    /**
     * reloadData only queues a background load; its result is delivered later on the main thread,
     * by which time currentPackageId below has already been set back to -1.
     */
    private void closeSearchPackage() {
        pathDragHelper.setSelectedPackage(-1L);
        reloadData();

        currentPackageId = -1L;

        refreshFab();

        if (filterTypeView != null) {
            filterTypeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Top level counts as not shared; otherwise the package is read fresh from the database.
     */
    private boolean isCurrentPackageShared() {
        if (currentPackageId == -1L)
            return false;

        return AppComponent.getInstance().getSnippetPackageDBAdapter().getItemByLocalId(currentPackageId).isShared();
    }

    private boolean isTeamAccount() {
        return AppSettings.getInstance().isTeamOwner();
    }

    /**
     * Both lookups index visibleItems with adapter positions, the same list the grid shows.
     */
    public PackageItem packageAt(int position) {
        return visibleItems.get(position).packageItem;
    }

    public SnippetItem snippetAt(int position) {
        return visibleItems.get(position).snippetItem;
    }

    /**
     * A package matches only at the top level, only if every token appears in its lower-cased
     * label, and only if it is not already in shown; inside a package no package row matches.
     */
    protected boolean matchesPackage(SnippetPackageAdapter.ListItem item,
                                     List<SnippetPackageAdapter.ListItem> shown,
                                     String[] tokens) {
        if (item.getItemType() != 1)
            return false;

        for (String query : tokens) {
            if (!item.packageItem.getLabel().toLowerCase(Locale.ENGLISH).contains(query) ||
                    currentPackageId != -1L ||
                    shown.contains(item))
                return false;
        }

        return true;
    }

    /**
     * Only the first token is tested, so "git push" matches any snippet whose title contains
     * "git". Inside a package, snippets of other packages are also rejected.
     */
    protected boolean matchesSnippet(SnippetPackageAdapter.ListItem item,
                                     List<SnippetPackageAdapter.ListItem> shown,
                                     String[] tokens) {
        if (item.getItemType() != 0)
            return false;

        if (tokens.length <= 0)
            return true;

        String query = tokens[0];
        boolean titleMismatch = titleDoesNotMatch(item.snippetItem, query);
        boolean shownInPackage = shown.contains(item);
        boolean inOtherPackage = isInOtherPackage(item);

        if (currentPackageId == -1L)
            return !titleMismatch && !shownInPackage;

        return !titleMismatch && !inOtherPackage && !shownInPackage;
    }

    /**
     * A snippet with no title never matches a query.
     */
    protected boolean titleDoesNotMatch(SnippetItem snippetItem, String query) {
        return snippetItem.getTitle() == null ||
                !snippetItem.getTitle().toLowerCase(Locale.ENGLISH).contains(query);
    }

    /**
     * Snippets with no package count as belonging to none, so they are not rejected as being in
     * another package.
     */
    protected boolean isInOtherPackage(SnippetPackageAdapter.ListItem item) {
        if (item.snippetItem == null)
            return false;

        Long packageId = item.snippetItem.getPackageId();
        if (packageId == null)
            return false;

        return packageId != currentPackageId;
    }

    /**
     * The duplicate is built as a new database model from the copied fields and posted; postItem
     * returns its new local id, which is used to copy the original's host links onto it. Then the
     * list reloads and a sync starts.
     */
    @Override
    public void onSnippetDuplicated(SnippetItem item) {
        SnippetDBModel databaseModel = new SnippetDBModel(
                item.getTitle(),
                item.getScript(),
                item.isCloseAfterRun());

        databaseModel.setShared(item.isShared());
        databaseModel.setPackageId(item.getPackageId());
        databaseModel.setScriptStructure(item.getScriptStructure());

        long newId = AppComponent.getInstance().getSnippetApiAdapter().postItem(databaseModel);

        copySnippetHosts(item.getId(), newId);

        reloadData();
        syncNow();
    }

    /**
     * Host ids are collected in a first pass and posted in a second, so the list being scanned is
     * fully read before any new link is posted.
     */
    private void copySnippetHosts(long fromSnippetId, long toSnippetId) {
        DbAdapterAbstract dbAdapter = AppComponent.getInstance()
                .getSnippetHostDBAdapter();

        ApiAdapterAbstract apiAdapter = AppComponent.getInstance()
                .getSnippetHostApiAdapter();

        List<SnippetHostDBModel> records = dbAdapter.getItemListWhichNotDeleted();
        ArrayList<Long> hostIds = new ArrayList<>();

        for (SnippetHostDBModel record : records) {
            if (record.getSnippetId() == fromSnippetId) {
                hostIds.add(record.getHostId());
            }
        }

        for (Long hostId : hostIds) {
            SnippetHostDBModel dbModel = new SnippetHostDBModel(toSnippetId, hostId);
            apiAdapter.postItem(dbModel);
        }
    }

    /**
     * Pushes the host-picker pager onto the back stack under the "snippet execution" name that
     * runSnippet later pops. Each callback removes the listener before running, so one selection
     * runs the snippet only once.
     */
    protected void executeSnippet(final SnippetItem snippet) {
        final FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        final SnippetsPagerFragment pager = new SnippetsPagerFragment();
        pager.onSnippetSelected(snippet);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.alpha_down_in, R.anim.alpha_down_out)
                .setReorderingAllowed(true)
                .replace(R.id.content_frame, pager)
                .addToBackStack("snippet execution")
                .commit();

        pager.setSelectionListener(new SnippetsPagerFragment.SelectionListener() {
            @Override
            public void onSelectionChanged(ArrayList<Integer> ids) {
                // Session ids chosen in the pager are passed as selectedSessions, with no host
                // ids.
                pager.setSelectionListener(null);
                runSnippet(snippet, false, null, ids);
            }

            @Override
            public void onModeChanged(boolean useMultiexec, ArrayList<Integer> selectedHosts) {
                pager.setSelectionListener(null);
                runSnippet(snippet, useMultiexec, selectedHosts, null);
            }
        });
    }

    /**
     * Reads the snippet fresh from the database and marks it for execution. It runs straight away
     * when it has no variables or when canUseSnippet rejects it; only usable snippets with at
     * least one variable go through the variables setup screen first.
     */
    protected void onSnippetTapped(long snippetId) {
        SnippetDBModel snippetDBModel = AppComponent.getInstance().getSnippetDBAdapter().getItemByLocalId(snippetId);

        if (snippetDBModel == null)
            return;

        SnippetItem item = new SnippetItem(snippetDBModel);
        item.setExecute(true);

        List<SnippetScriptStructure> structure = SnippetScriptParser.Companion.parseScriptStructures(
                item.getScriptStructure());

        int variableCount = snippetHelper.countVariables(structure);
        boolean hasVariables =
                variableCount > 0;

        if (!snippetHelper.canUseSnippet(item) || !hasVariables) {
            executeSnippet(item);
        } else {
            openVariablesSetup(item, SnippetSourceOrigin.SNIPPETS_SCREEN);
        }
    }

    /**
     * The setup screen hands back the filled-in snippet through variablesLauncher, handled by
     * onVariablesResult.
     */
    private void openVariablesSetup(SnippetItem snippetItem, SnippetSourceOrigin origin) {
        Intent intent = new Intent(requireContext(), NavigationRouterResizableActivity.class);
        intent.setAction("snippetVariablesSetupScreen");
        SnippetVariableSetupArgs args = new SnippetVariableSetupArgs.Builder(
                true,
                -1,
                snippetItem,
                false,
                origin)
                .build();

        intent.putExtras(args.toBundle());
        variablesLauncher.launch(intent);
    }

    /**
     * Both OK and CANCELED run the returned snippet when the result carries one; any other result
     * code, or a missing intent or extra, does nothing.
     */
    private void onVariablesResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK
                || result.getResultCode() == Activity.RESULT_CANCELED) {
            Intent intent = result.getData();

            if (intent == null)
                return;

            SnippetItem snippetItem = intent.getParcelableExtra("snippetItemExtraKey");

            if (snippetItem == null)
                return;

            executeSnippet(snippetItem);
        }
    }

    /**
     * Pops the pager and everything above it (inclusive) before launching the processing activity,
     * so Back from that activity returns to the grid. Host ids are sent only in multi-exec mode
     * and session ids only when sessions were picked.
     */
    private void runSnippet(SnippetItem snippet,
                            boolean useMultiexec,
                            ArrayList<Integer> hostsId,
                            ArrayList<Integer> selectedSessions) {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            activity.getSupportFragmentManager().popBackStack("snippet execution", FragmentManager.POP_BACK_STACK_INCLUSIVE);

            final Intent intent = new Intent(activity, SnippetProcessingActivity.class);
            intent.putExtra("snippet_processing_snippet_item", snippet);
            intent.putExtra("snippet_processing_add_extension", useMultiexec);

            if (hostsId != null) {
                intent.putExtra("snippet_processing_host_ids_list", hostsId);
            }

            if (selectedSessions != null) {
                intent.putExtra("snippet_processing_session_ids_list", selectedSessions);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            getActivity().overridePendingTransition(R.anim.alpha_down_in, R.anim.alpha_down_out);
        }
    }

    /**
     * The first value reported is the number of snippets still present after deletion; any failure
     * here is sent to the crash reporter, not thrown, so delete never fails because of analytics.
     */
    private void reportDeleteStats(int deletedSnippetsCount) {
        try {
            int removedEntitiesCount = AppComponent.getInstance()
                    .getSnippetDBAdapter()
                    .getItemListWhichNotDeleted().size();

            AnalyticsTracker.getInstance().reportSnippetsDeleted(removedEntitiesCount,
                    deletedSnippetsCount);
        } catch (Exception e) {
            Logger.CrashReporter.report(e);
        }
    }

    /**
     * Only a positive answer opens package sharing; cancel does nothing.
     */
    private void confirmSharePackages(final long[] packageIds) {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.share_package_title)
                .setMessage(R.string.share_package_share_message)
                .setPositiveButton(R.string.share_package_button, (dialog, which) -> {
                    openPackageSharing(packageIds);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void openPackageSharing(long[] packageIds) {
        Intent intent = new Intent(requireContext(), FragmentNavigationContainerActivity.class);
        intent.setAction("packageSharingFeature");

        SharePackagesFragmentArgs args = new SharePackagesFragmentArgs.Builder(packageIds).build();
        intent.putExtras(args.toBundle());

        requireActivity().startActivity(intent);
    }

    /**
     * restartLoader replaces any load in progress under id 3, and forceLoad starts the background
     * work; the result arrives in onLoadFinished.
     */
    protected void reloadData() {
        createLoader().forceLoad();
    }

    private Loader<List<SnippetPackageAdapter.ListItem>> createLoader() {
        return LoaderManager.getInstance(this).restartLoader(3, null, this);
    }

    /**
     * Static so it can serve as the refresh listener method reference.
     */
    private static void syncNow() {
        AppComponent.getInstance().getSyncServiceHelper().startFullSync();
    }

    /**
     * The team hint depends on whether the user owns the team; any other filter gets the general
     * snippets hint.
     */
    private void updateEmptyHint(boolean isTeam) {
        if (isTeam) {
            if (AppSettings.getInstance().isTeamOwner()) {
                emptyStateView.setEmptyHint(R.string.empty_hint_snippets_team);
            } else {
                emptyStateView.setEmptyHint(R.string.empty_hint_snippets_team_member);
            }
        } else {
            emptyStateView.setEmptyHint(R.string.empty_hint_snippets);
        }
    }

    /**
     * Undoes the dimming that onDragEntered applied to a package cell when the drag ends over it.
     */
    private boolean onDragEnded(RecyclerView.ViewHolder dragSource) {
        if (dragSource instanceof SnippetPackageAdapter.PackageViewHolder) {
            SnippetPackageAdapter.PackageViewHolder viewHolder = (SnippetPackageAdapter.PackageViewHolder) dragSource;
            adapter.resetAlpha(viewHolder);
        }

        return true;
    }

    /**
     * Leaving a package cell restores it; leaving a path entry reactivates it. Returns false for
     * views that are neither.
     */
    private boolean onDragExited(RecyclerView.ViewHolder dragSource, HeaderScaleHelper dropButton) {
        if (dragSource instanceof SnippetPackageAdapter.PackageViewHolder) {
            SnippetPackageAdapter.PackageViewHolder viewHolder = (SnippetPackageAdapter.PackageViewHolder) dragSource;
            adapter.resetAlpha(viewHolder);
        } else {
            if (dropButton == null)
                return false;

            pathDragHelper.activateEntry(dropButton);
        }

        return true;
    }

    /**
     * The event's y is relative to the view, so the view's own y is added to get a position inside
     * the list for autoScroll.
     */
    private boolean onDragMoved(View view, DragEvent event) {
        float y = view.getY() + event.getY();
        autoScroll(y);
        return true;
    }

    /**
     * Entering a package cell dims it to mark it as a drop target; entering a path entry
     * deactivates it. The matching exit handler reverses both.
     */
    private boolean onDragEntered(RecyclerView.ViewHolder dragSource, HeaderScaleHelper headerScaleHelper) {
        if (dragSource instanceof SnippetPackageAdapter.PackageViewHolder) {
            SnippetPackageAdapter.PackageViewHolder viewHolder = (SnippetPackageAdapter.PackageViewHolder) dragSource;
            adapter.dimItem(viewHolder);
        } else {
            if (headerScaleHelper == null)
                return false;

            pathDragHelper.deactivateEntry(headerScaleHelper);
        }

        return true;
    }

    /**
     * Package rows are deselected before a drag so only snippets take part; the action mode is
     * refreshed after each one so its title count stays right.
     */
    private void prepareDrag() {
        List<Integer> selection = adapter.getSelectedPositions();
        for (int i = 0; i < selection.size(); i++) {
            int index = selection.get(i);
            if (visibleItems.get(index).getItemType() != 1) {
                continue;
            }
            adapter.toggleSelection(index);
            adapter.notifyItemChanged(index);
            selectionHelper.getActionMode().invalidate();
        }
    }

    /**
     * Scrolls while dragging near an edge: with a height of 1000, y below 150 scrolls up 100
     * pixels and y above 850 scrolls down 100.
     */
    private void autoScroll(float coordinate) {
        if (recyclerView.getLayoutManager() == null)
            return;

        float viewHeight = recyclerView.getLayoutManager().getHeight();

        if (coordinate < viewHeight * 0.15f) {
            recyclerView.smoothScrollBy(0, -100);
        } else if (coordinate > viewHeight * 0.85f) {
            recyclerView.smoothScrollBy(0, 100);
        }
    }

    /**
     * null is treated as not refreshing. Each time sync reports it is not running, the list
     * reloads from the database, including on the first observed value.
     */
    private void onRefreshState(Boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing != null && refreshing);

        if (refreshing == null || !refreshing) {
            reloadData();
        }
    }

    /**
     * With no query, the package header and rows come before the snippet header and rows, and
     * headers appear whenever their group has rows. With a query, each header is added only before
     * the first match of its group and only when showHeaders allows. Passing visibleItems as shown
     * keeps a row from being added twice.
     */
    private void filterItems(String query) {
        String shellGroupTitle = getString(R.string.shell_header);
        String packageGroupTitle = getString(R.string.snippet_package_header);

        SnippetPackageAdapter.ListPair pair = splitByFilter();
        List<SnippetPackageAdapter.ListItem> shellItems = pair.snippets;
        List<SnippetPackageAdapter.ListItem> packageItems = pair.packages;

        if (TextUtils.isEmpty(query)) {

            if (!packageItems.isEmpty()) {
                visibleItems.add(new SnippetPackageAdapter.ListItem(packageGroupTitle));
                visibleItems.addAll(packageItems);
            }

            if (!shellItems.isEmpty()) {
                visibleItems.add(new SnippetPackageAdapter.ListItem(shellGroupTitle));
                visibleItems.addAll(shellItems);
            }
        } else {
            // Splitting on runs of whitespace lets package labels match several words, each of
            // which must appear in the label.
            String[] tokens = query.split("\\s+");

            boolean packageHeaderDisplayed = false;
            boolean shellHeaderDisplayed = false;

            for (SnippetPackageAdapter.ListItem item : packageItems) {
                if (matchesPackage(item, visibleItems, tokens)) {
                    if (showHeaders() && !packageHeaderDisplayed) {
                        visibleItems.add(new SnippetPackageAdapter.ListItem(packageGroupTitle));
                        packageHeaderDisplayed = true;
                    }

                    visibleItems.add(item);
                }
            }

            for (SnippetPackageAdapter.ListItem item : shellItems) {
                if (matchesSnippet(item, visibleItems, tokens)) {
                    if (showHeaders() && !shellHeaderDisplayed) {
                        visibleItems.add(new SnippetPackageAdapter.ListItem(shellGroupTitle));
                        shellHeaderDisplayed = true;
                    }

                    visibleItems.add(item);
                }
            }
        }
    }

    /**
     * With a query, every row is kept, including packaged snippets. Without one, snippets that
     * belong to a package are dropped so only top-level snippets stay. The shell header is then
     * removed if no snippet row remains under it.
     */
    private void applyShellFilter(boolean hasQuery) {
        List<SnippetPackageAdapter.ListItem> toCheck = new ArrayList<>(visibleItems);
        visibleItems.clear();

        boolean shellItemDisplayed = false;

        for (SnippetPackageAdapter.ListItem item : toCheck) {
            SnippetItem snippetItem = item.snippetItem;

            if (hasQuery) {
                if (snippetItem != null) {
                    shellItemDisplayed = true;
                }
            } else if (snippetItem != null) {
                if (snippetItem.getPackageId() == null) {
                    shellItemDisplayed = true;
                } else {
                    continue;
                }
            }

            visibleItems.add(item);
        }

        removeShellHeader(shellItemDisplayed);
    }

    /**
     * The header is found by comparing row titles with the shell header text, so only the first
     * row with that exact text is removed.
     */
    private void removeShellHeader(boolean shellItemDisplayed) {
        int shellHeaderIndex = -1;

        if (!shellItemDisplayed) {
            String shellGroupTitle = getString(R.string.shell_header);

            for (int i = 0; i < visibleItems.size(); ++i) {
                if (shellGroupTitle.equals(visibleItems.get(i).title)) {
                    shellHeaderIndex = i;
                    break;
                }
            }
        }

        if (shellHeaderIndex != -1)
            visibleItems.remove(shellHeaderIndex);
    }

    /**
     * Splits loadedItems into snippet rows and package rows by scope. Personal keeps unshared
     * items, Team keeps shared ones and All keeps both; header rows have neither item and are
     * never copied.
     */
    private SnippetPackageAdapter.ListPair splitByFilter() {
        List<SnippetPackageAdapter.ListItem> shell = new ArrayList<>();
        List<SnippetPackageAdapter.ListItem> packages = new ArrayList<>();

        switch (filterType) {
            case "Personal":
                for (SnippetPackageAdapter.ListItem item : loadedItems) {
                    SnippetItem snippetItem = item.snippetItem;
                    if (snippetItem != null && !snippetItem.isShared()) {
                        shell.add(item);
                        continue;
                    }

                    PackageItem packageItem = item.packageItem;
                    if (packageItem != null && !packageItem.isShared()) {
                        packages.add(item);
                    }
                }
                break;
            case "All":
                for (SnippetPackageAdapter.ListItem item : loadedItems) {
                    if (item.snippetItem != null) {
                        shell.add(item);
                        continue;
                    }

                    if (item.packageItem != null) {
                        packages.add(item);
                    }
                }
                break;
            case "Team":
                for (SnippetPackageAdapter.ListItem item : loadedItems) {
                    SnippetItem snippetItem = item.snippetItem;
                    if (snippetItem != null && snippetItem.isShared()) {
                        shell.add(item);
                        continue;
                    }

                    PackageItem packageItem = item.packageItem;
                    if (packageItem != null && packageItem.isShared()) {
                        packages.add(item);
                    }
                }
                break;
            default:
                break;
        }

        return new SnippetPackageAdapter.ListPair(shell, packages);
    }

    /**
     * Carries the title and message built for the single-item delete dialog.
     */
    private static class DeleteConfirmation {
        private String title, message;

        DeleteConfirmation(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    /**
     * Posted on the shared bus for the new-snippet hotkey; it opens the editor and asks the
     * activity to show a hint toast.
     */
    @Subscribe
    public void onNewItemEvent(HotkeyHandler.ShortcutHelpEvent event) {
        openNewSnippet();
        SharedInstanceHolder.getInstance().
                post(new SshNavigationDrawerActivity.HotkeysToastEvent(getString(R.string.hotkey_new_snippet_toast)));
    }

    /**
     * The filter item is consumed without action here, because clicks on its label view open the
     * popup through onFilterClicked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sort_type) {
            sortHelper.showSortPopup(getActivity());
            return true;
        } else if (item.getItemId() == R.id.snippets_filter_type) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the last delivered list in mItems. Starting the loader hands back that cached list at
     * once and only reloads when nothing is cached or the content changed flag is set.
     */
    public static class SnippetsLoader extends AsyncTaskLoader<List<SnippetPackageAdapter.ListItem>> {
        private List<SnippetPackageAdapter.ListItem> mItems;

        private final SnippetTitleComparator snippetTitleComparator = new SnippetTitleComparator();
        private final SnippetIdComparator snippetIdComparator = new SnippetIdComparator();
        private final PackageLabelComparator labelComparator = new PackageLabelComparator();
        private final PackageIdComparator packageIdComparator = new PackageIdComparator();

        protected SnippetsLoader(Context context) {
            super(context);
        }

        /**
         * Results after a reset are dropped, and results are cached but passed on only while the
         * loader is started.
         */
        @Override
        public void deliverResult(List<SnippetPackageAdapter.ListItem> data) {
            if (isReset()) {
                return;
            }

            mItems = data;

            if (isStarted()) {
                super.deliverResult(data);
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        /**
         * A reset stops any running load and drops the cache, so the next start loads again.
         */
        @Override
        protected void onReset() {
            onStopLoading();

            if (mItems != null) {
                mItems = null;
            }
        }

        @Override
        protected void onStartLoading() {
            List<SnippetPackageAdapter.ListItem> items = mItems;
            if (items != null) {
                deliverResult(items);
            }

            if (takeContentChanged() || mItems == null) {
                forceLoad();
            }
        }

        protected boolean showHeaderRows() {
            return true;
        }

        /**
         * Builds a new list from nothing on every call.
         */
        @Override
        public List<SnippetPackageAdapter.ListItem> loadInBackground() {
            // Package rows come before snippet rows, the same order filterItems expects when it
            // rebuilds headers.
            List<SnippetPackageAdapter.ListItem> items = new ArrayList<>();

            items.addAll(buildPackageRows());
            items.addAll(buildSnippetRows());

            return items;
        }

        /**
         * The header row is added only when there is at least one snippet. Sorting follows the
         * stored sort type: by title for ByName, otherwise by id.
         */
        protected List<SnippetPackageAdapter.ListItem> buildSnippetRows() {
            List<SnippetPackageAdapter.ListItem> rows = new ArrayList<>();
            List<SnippetItem> snippetItems =
                    AppComponent.getInstance()
                            .getSnippetDBAdapter()
                            .getAllSnippetItems();

            if (!snippetItems.isEmpty()) {
                if (showHeaderRows()) {
                    rows.add(new SnippetPackageAdapter.ListItem(getContext().getString(R.string.shell_header)));
                }

                if (sortType().equals(SortType.ByName)) {
                    Collections.sort(snippetItems, snippetTitleComparator);
                } else {
                    Collections.sort(snippetItems, snippetIdComparator);
                }

                for (SnippetItem item : snippetItems) {
                    rows.add(new SnippetPackageAdapter.ListItem(item));
                }
            }
            return rows;
        }

        /**
         * Same layout as the snippet rows: header only when the list is non-empty, sorted by label
         * for ByName and otherwise by id.
         */
        protected List<SnippetPackageAdapter.ListItem> buildPackageRows() {
            List<SnippetPackageAdapter.ListItem> rows = new ArrayList<>();
            List<PackageItem> packageItems = loadPackageItems();

            if (!packageItems.isEmpty()) {
                if (showHeaderRows()) {
                    rows.add(new SnippetPackageAdapter.ListItem(getContext().getString(R.string.snippet_package_header)));
                }

                if (sortType().equals(SortType.ByName)) {
                    Collections.sort(packageItems, labelComparator);
                } else {
                    Collections.sort(packageItems, packageIdComparator);
                }

                for (PackageItem item : packageItems) {
                    rows.add(new SnippetPackageAdapter.ListItem(item));
                }
            }

            return rows;
        }

        /**
         * Sets each package's snippet count by scanning every non-deleted snippet once per
         * package. With snippets in packages 7, 7 and none, package 7 gets 2 and any other package
         * 0.
         */
        protected List<PackageItem> loadPackageItems() {
            List<PackageItem> result = AppComponent.getInstance()
                    .getSnippetPackageDBAdapter()
                    .getAllPackageItems();

            List<SnippetDBModel> items = AppComponent.getInstance()
                    .getSnippetDBAdapter()
                    .getItemListWhichNotDeleted();

            for (PackageItem item : result) {
                long localId = item.getId();
                int amount = 0;

                for (SnippetDBModel model : items) {
                    Long packageId = model.getPackageId();

                    if (packageId != null &&
                            packageId == localId) {
                        ++amount;
                    }
                }

                item.setSnippetsCount(amount);
            }

            return result;
        }
    }

    /**
     * Reads the same preference key that the sort helper writes; a missing value falls back to the
     * default sort type. Enum.valueOf throws if the stored text is not a SortType name.
     */
    private static SortType sortType() {
        return SortType.valueOf(AppSettings.getInstance().getPreferences()
                .getString("snippets_sort_type", SortHelper.DEFAULT_SORT_TYPE.name()));
    }

}
