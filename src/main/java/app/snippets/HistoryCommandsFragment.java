/*
 * Shows the command history of the connection behind the switched-to session as a list, and lets
 * the user pick commands and save them as snippets. setHistoryCommands stores the history strings,
 * the loader reads them through CommandsSource, and its SnippetItem results reach the adapter via
 * showSnippets. A long press or the create_snippet menu item opens an action mode in which clicks
 * toggle selection; the save action posts each selected item to the snippet API and broadcasts a
 * SnippetHolder event. Outside the mode, clicks go to the select listener, and the loaded flag
 * decides whether onResume and onRefresh start a load.
 */
package app.snippets;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.StandaloneActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.SnippetItem;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import app.confirmaccess.EmptyViewHelper;

import app.util.SharedInstanceHolder;
import app.util.ThemeUtils;

import sorting.SortHelper;

import org.greenrobot.eventbus.Subscribe;

import panel.FragmentHost;
import panel.OnSnippetClickListener;
import panel.OnSnippetLongClickListener;
import panel.OnSnippetSelectListener;

import snippets.ui.SnippetHolder;

import app.sidepanel.SessionSwitchedEvent;

public class HistoryCommandsFragment extends Fragment implements ActionMode.Callback, FragmentHost, LoaderManager.LoaderCallbacks<List<SnippetItem>> {

    /**
     * Set in onCreateActionMode and cleared in onDestroyActionMode; while true, clicks toggle
     * selection instead of reaching selectListener.
     */
    private boolean inActionMode = false;
    /**
     * Starts true and is only ever cleared, so the empty hint stays hidden until the first load
     * has finished.
     */
    private boolean loading = true;
    private ActionMode actionMode;
    private SnippetHistoryAdapter adapter;
    private EmptyViewHelper emptyView = new EmptyViewHelper();
    private OnSnippetSelectListener selectListener;
    /**
     * Read by onResume and onRefresh to decide whether to load; onRefresh clears it and setLoaded
     * is the only other writer.
     */
    private boolean loaded = false;
    private SortHelper sortHelper;
    private List<String> historyCommands;
    /**
     * True just after startActionMode opened a mode, so the long-press handler keeps the mode open
     * even with zero rows selected; the next click, long press or clearSelection resets it.
     */
    private boolean actionModeStarted;

    // Gives the loader access to the current history commands
    class CommandsSource {
        /**
         * Returns the live field, so a load reads whatever setHistoryCommands last stored, which
         * is null before any session switch.
         */
        List<String> getCommands() {
            return historyCommands;
        }
    }

    /**
     * The empty view appears only for an empty list after loading has ended; onLoaderReset also
     * comes through here with an empty list.
     */
    protected void showSnippets(List<SnippetItem> snippets) {
        adapter.updateItems(snippets);
        adapter.notifyDataSetChanged();
        emptyView.updateVisibility(snippets.isEmpty() && !loading, null);
    }

    private OnSnippetLongClickListener createLongClickListener() {
        return new OnSnippetLongClickListener() {

            @Override
            public boolean onLongClick(int position) {
                // Toggling comes before startActionMode so the count checked below already
                // includes this row. Outside the mode, a long press on row 3 selects it (count 1),
                // opens the mode and invalidates it to show the count; inside, long-pressing the
                // only selected row drops the count to 0 and, with actionModeStarted already
                // false, finishes the mode.
                adapter.toggleSelection(position);
                adapter.notifyItemChanged(position);
                startActionMode();
                if (adapter.getSelectedCount() != 0 || actionModeStarted) {
                    actionMode.invalidate();
                    actionModeStarted = false;
                } else {
                    actionMode.finish();
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        };
    }

    private OnSnippetClickListener createSelectListener() {
        return new OnSnippetClickListener() {
            @Override
            public void onClick(int position) {
                // Deselecting the last row ends the mode, and the full refresh then redraws every
                // row without selection state.
                if (inActionMode) {
                    actionModeStarted = false;
                    adapter.toggleSelection(position);
                    adapter.notifyItemChanged(position);
                    if (adapter.getSelectedCount() != 0) {
                        actionMode.invalidate();
                    } else {
                        actionMode.finish();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    SnippetItem item = adapter.getItem(position);
                    if (selectListener != null) {
                        selectListener.onSelect(item);
                    }
                }
            }
        };
    }


    /**
     * Must run before any adapter use; onCreateView calls it, and getItemCount and
     * onCreateOptionsMenu depend on the adapter existing.
     */
    protected void setupRecycler(View view) {
        adapter = new SnippetHistoryAdapter(createSelectListener(), createLongClickListener());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.listView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LineDividerDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public void clearSelection() {
        // Does nothing unless there is something to clear; finishing the mode leads to
        // onDestroyActionMode, which clears the adapter again and posts VisibilityEvent(false).
        if (adapter != null && (inActionMode || adapter.getSelectedCount() > 0)) {
            actionModeStarted = false;
            adapter.clearSelection();
            if (actionMode != null) {
                actionMode.finish();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the flag first keeps a second refresh from starting another load until the flag
        // is set again.
        if (isLoaded()) {
            setLoaded(false);
            startLoader();
        }
    }

    private Loader<List<SnippetItem>> startLoader() {
        // initLoader reuses an existing loader with id 2 and hands back its current data instead
        // of querying again, which is why onSessionSwitched also calls forceLoad.
        return getLoaderManager().initLoader(2, null, this);
    }

    public void setHistoryCommands(List<String> historyCommands) {
        this.historyCommands = historyCommands;
    }

    // Stretches the action mode bar to the toolbar's width; its view is only reachable via reflection
    private void fixContextViewWidth(ActionMode actionMode) throws Exception {
        // The cast fails unless the mode is a StandaloneActionMode, and the field lookup throws if
        // the field is absent; onCreateActionMode catches both and only prints the trace. The bar
        // is sized to the toolbar width and anchored top-right.
        StandaloneActionMode standaloneActionMode = (StandaloneActionMode) actionMode;
        Field contextField = StandaloneActionMode.class.getDeclaredField("mContextView");
        contextField.setAccessible(true);
        View contextView = (View) contextField.get(standaloneActionMode);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contextView.getLayoutParams();
        layoutParams.width = ((Toolbar) getActivity().findViewById(R.id.toolbar)).getWidth();
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        contextView.setLayoutParams(layoutParams);
    }

    protected void startActionMode() {
        // Prevents a second mode while one is open; enableSelectionMode plus a full refresh lets
        // every row show its selection state.
        if (!inActionMode) {
            actionModeStarted = true;
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this);
            adapter.enableSelectionMode();
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setSelectListener(OnSnippetSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public Loader<List<SnippetItem>> onCreateLoader(int id, Bundle args) {
        // Each new loader gets a fresh CommandsSource, which reads historyCommands at load time
        // rather than at creation.
        return new SnippetListLoader(getActivity(), new CommandsSource());
    }

    @Override
    public void onLoadFinished(Loader<List<SnippetItem>> loader, List<SnippetItem> data) {
        // Loading is cleared before showSnippets so an empty result can show the hint; the options
        // menu is rebuilt so create_snippet visibility follows the new item count.
        loading = false;
        showSnippets(data);
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<SnippetItem>> loader) {
        showSnippets(new ArrayList<SnippetItem>());
    }

    public int getEmptyLayoutId() {
        return R.layout.command_history_empty_layout;
    }

    private void saveSnippet(SnippetItem snippetItem) {
        // Title and script are copied into a new SnippetDBModel; the SnippetHolder event is what
        // SnippetsFragment.onSnippetCreated handles by reloading.
        AppComponent.getComponent().getSnippetApiAdapter().postItem(new SnippetDBModel(snippetItem.getTitle(), snippetItem.getScript()));
        SharedInstanceHolder.getInstance().post(new SnippetHolder(snippetItem));
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Only the save item is handled here; anything else returns false. With three rows
        // selected, the message is formatted with 3 and postItem runs three times; with none,
        // there is no toast and the mode still finishes.
        List<Integer> selectedPositions = adapter.getSelectedPositions();
        if (item.getItemId() != R.id.save) {
            return false;
        }
        int amount = selectedPositions.size();
        if (amount > 0) {
            String msg = MessageFormat.format(getActivity().getResources().getString(R.string.command_has_been_saved_plurals), amount);
            for (Integer position : selectedPositions) {
                saveSnippet(adapter.getItem(position));
            }
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
        mode.finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Sort changes call startLoader. Registration here pairs with the unregister in onDestroy,
        // so events arrive for the fragment's whole lifetime.
        sortHelper = new SortHelper(getActivity(), "history_sort_type", this::startLoader);
        SharedInstanceHolder.getInstance().register(this);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        inActionMode = true;
        mode.getMenuInflater().inflate(R.menu.editor_menu, menu);
        // Paired with VisibilityEvent(false) in onDestroyActionMode, so listeners see one show and
        // one hide per mode.
        SharedInstanceHolder.getInstance().post(new VisibilityEvent(true));
        try {
            fixContextViewWidth(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        sortHelper.inflateSortMenu(menu, inflater);
        inflater.inflate(R.menu.terminal_history_contextual_menu, menu);
        MenuItem action = menu.findItem(R.id.create_snippet);
        // Hides create_snippet while the list is empty, so the menu cannot open selection mode
        // with nothing to pick.
        if (adapter.getItemCount() < 1) {
            action.setVisible(false);
        }
        ThemeUtils.tintMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.history_commands_list_layout, container, false);
        ViewGroup emptyContainer = root.findViewById(R.id.empty_view_container);
        if (getEmptyLayoutId() != 0 && emptyContainer != null) {
            emptyView.setEmptyView(inflater.inflate(getEmptyLayoutId(), emptyContainer));
            emptyView.setEmptyHint(R.string.empty_hint_command_history);
            // The empty view starts hidden until a finished load decides its visibility.
            emptyView.updateVisibility(false, null);
        }
        setupRecycler(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedInstanceHolder.getInstance().unregister(this);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs however the mode ends (save, deselecting the last row, back), so selection is
        // always reset here.
        inActionMode = false;
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        SharedInstanceHolder.getInstance().post(new VisibilityEvent(false));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sort_type:
                sortHelper.showSortPopup(getActivity());
                return true;
            case R.id.create_snippet:
                startActionMode();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // With no selection the plain title is shown; with 2 selected the formatted title gets 2
        // as its argument.
        int count = adapter.getSelectedCount();
        if (count == 0) {
            mode.setTitle(getString(R.string.history_commands_add_to_snippets));
        } else {
            mode.setTitle(getString(R.string.history_commands_add_to_snippets_d, Integer.valueOf(count)));
        }
        ThemeUtils.tintMenu(menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isLoaded()) {
            startLoader();
        }
    }

    @Subscribe
    public void onSessionSwitched(SessionSwitchedEvent event) {
        // Switches to sessions without an active connection are ignored, keeping the previous
        // history on screen.
        ActiveConnection activeConnection = SessionManager.getInstance().getActiveConnection(event.getSessionId());
        if (activeConnection != null) {
            setHistoryCommands(activeConnection.getHistoryCommands());
            // forceLoad makes the reused loader read the new history instead of returning its
            // cached result.
            startLoader().forceLoad();
        }
    }

    @Override
    public int getTitleRes() {
        return R.string.history_title;
    }

    @Override
    public boolean canSelectItem(int position) {
        // Always false; selection here is handled by the adapter's own toggling, not through
        // FragmentHost.
        return false;
    }
}
