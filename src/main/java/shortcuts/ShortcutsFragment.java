/*
 * Shows the user's shortcut groups in a reorderable list backed by the database adapter from
 * AppComponent, and lets the user delete, undo, add and reset groups. reloadItems rebuilds the
 * in-memory items list from the database on resume, on view-model results, after undo and after
 * reset, then hands it to ShortcutsAdapter. SortHelper stores the drag order when
 * ShortcutsDragCallback reports a drop, and UndoListener queues deletions behind a snackbar. Any
 * change sets hasChanges, and onDestroyView then records the top two groups with the analytics
 * tracker.
 */
package shortcuts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.database.adapters.ShortcutsTrainDBAdapter;
import com.server.auditor.ssh.client.database.models.ShortcutsTrainDBModel;
import com.server.auditor.ssh.client.fragments.shortcuts.CreateShortcutsViewModel;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.ShortcutGroup;

import app.ui.binding.FragmentShortcutsBinding;

import support.UserAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import app.confirmaccess.FlagHolder;

import app.util.Snackbars;
import app.util.SharedInstanceHolder;

import analytics.AnalyticsTracker;

import events.ShortcutsOpenedEvent;

import logging.Logger;

import base.BaseFragment;

public class ShortcutsFragment extends BaseFragment {

    private FragmentShortcutsBinding binding;
    private ShortcutsAdapter adapter;
    /**
     * Shared with the adapter through setItems and with UndoListener, which inserts into it by
     * index; reloadItems clears and refills it in place, so the same list object stays in use.
     */
    private final List<ShortcutGroup> items = new ArrayList<>();
    private ShortcutsTrainDBAdapter dbAdapter;
    private Snackbar snackbar;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set by database writes, undo, reset and reloadAndScroll, and read only in onDestroyView.
     */
    private boolean hasChanges = false;
    /**
     * Replaced with a fresh listener whenever a new snackbar is made, so one undo restores only
     * the deletions made while that snackbar was showing.
     */
    private ShortcutsFragment.UndoListener undoListener;

    /**
     * Remembers a deleted group together with the list index it had when it was removed.
     */
    protected static class DeletedGroup {
        int position;
        ShortcutGroup shortcut;

        DeletedGroup(int position, ShortcutGroup shortcut) {
            this.position = position;
            this.shortcut = shortcut;
        }
    }

    class UndoListener implements View.OnClickListener {
        /**
         * A stack, so undo pops the latest deletion first; each index was taken from the list as
         * it stood at that deletion, and restoring in reverse order reproduces it. Example:
         * deleting index 1 twice removes the original items 1 and 2; undo reinserts original 2 at
         * index 1, then original 1 at index 1, giving back the original order.
         */
        private final Stack<ShortcutsFragment.DeletedGroup> pendingMoves = new Stack<>();

        @Override
        public void onClick(View v) {

            while (!pendingMoves.empty()) {
                ShortcutsFragment.DeletedGroup deletedGroup = pendingMoves.pop();
                ShortcutGroup group = deletedGroup.shortcut;
                int pos = deletedGroup.position;

                // Restored group is stored as a new row
                group.setLocalId(0);
                // Place the group before, after or between its former neighbours
                if (pos == 0) {
                    if (items.size() > 0) {
                        // Example: if the first group sits at 100, the restored group gets 0; with
                        // an empty list it starts at 100.
                        group.setPosition(items.get(0).getPosition() - 100);
                    } else {
                        group.setPosition(100);
                    }
                } else if (pos == items.size()) {
                    group.setPosition(items.get(items.size() - 1).getPosition() + 100);
                } else {
                    ShortcutGroup top = items.get(pos);
                    ShortcutGroup bottom = items.get(pos - 1);
                    double posTop = top.getPosition();
                    double posBottom = bottom.getPosition();
                    // Midpoint of the two neighbours: with 100 above and 200 below, the restored
                    // group gets 150.
                    group.setPosition((posTop - posBottom) / 2.0 + posBottom);
                }

                items.add(pos, group);

                ShortcutsTrainDBModel model = new ShortcutsTrainDBModel(group);
                dbAdapter.add(model);

                adapter.notifyDataSetChanged();

                hasChanges = true;
            }

            // The list is then rebuilt from the database, so the locally inserted groups are
            // replaced by what was stored, and the empty-state view is updated.
            reloadItems();
            binding.recyclerView.scrollToPosition(0);
        }

        void pushMove(ShortcutsFragment.DeletedGroup deletedGroup) {
            pendingMoves.push(deletedGroup);
        }

        int pendingCount() {
            return pendingMoves.size();
        }
    }

    /**
     * Stores the result of a drag; ShortcutsDragCallback.clearView calls it with the dropped
     * group's final adapter position.
     */
    class SortHelper {

        /**
         * Compares each group's position with that of the group just before it in adapter order,
         * and returns true at the first equal pair.
         */
        private boolean hasDuplicatePositions() {
            double previousPosition = Double.MIN_VALUE;
            for (ShortcutGroup group : adapter.getItems()) {
                if (previousPosition != group.getPosition()) {
                    previousPosition = group.getPosition();
                } else {
                    return true;
                }
            }
            return false;
        }

        // Reassigns evenly spaced positions to all groups
        private void repairPositions() {
            // Example: three groups get 0, 100 and 200 in their current adapter order, and each is
            // written back through updateItem.
            int index = 0;
            List<ShortcutGroup> items = adapter.getItems();
            for (ShortcutGroup group : items) {
                group.setPosition(index * 100);
                updateItem(group);
                index++;
            }
            // Reported as a non-fatal exception, so the repair shows up in crash reports without
            // stopping the app.
            Logger.CrashReporter.recordException(new RuntimeException("Non fatal, shortcuts groups sorting collision was repaired"));
        }

        void onItemMoved(int position) {
            // Normally only the dropped group is written; when a collision is found, every group
            // is rewritten instead.
            if (!hasDuplicatePositions()) {
                ShortcutGroup group = adapter.getItems().get(position);
                updateItem(group);
            } else {
                repairPositions();
            }

            // hideFab calls fab.show, bringing back the button that showFab hid when the drag
            // started.
            hideFab();
        }
    }

    /**
     * Removes the group at an adapter position from the list and the database, then offers undo
     * through a snackbar.
     */
    private void removeGroup(int position) {

        ShortcutGroup group = adapter.getItem(position);
        items.remove(position);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // Only groups with a positive localId are deleted from the database and set hasChanges.
        if (group.getLocalId() > 0) {
            dbAdapter.removeItemByLocalId(group.getLocalId());
            hasChanges = true;
        }

        // A new snackbar and undo stack start when none is showing; while one is visible, further
        // deletions join its stack and its text shows the count. Example: with two deletions
        // pending, the third shows 3 followed by the deleted-groups string.
        if (snackbar == null || !snackbar.isShown()) {
            undoListener = new UndoListener();
            snackbar = Snackbars.Companion.make(requireActivity(), binding.recyclerView,
                            R.string.shortcuts_group_deleted_snackbar, Snackbar.LENGTH_LONG)
                    .setAction(R.string.undo, undoListener)
                    .setActionTextColor(ContextCompat.getColor(requireActivity(), R.color.palette_blue));
        } else {
            if (snackbar.isShown()) {
                snackbar.setText((undoListener.pendingCount() + 1) + " "
                        + getString(R.string.shortcut_groups_deleted));
            }
        }


        // Pushed after the text update, so pendingCount above did not yet include this deletion.
        undoListener.pushMove(new DeletedGroup(position, group));
        snackbar.show();
    }


    /**
     * Called when a drag starts; hide(true) takes the floating button out of the way while the
     * item moves.
     */
    private void showFab() {
        FloatingActionButton fab = getFloatingActionButton();
        if (fab != null) {
            fab.hide(true);
        }
    }

    private void updatePreviewImage() {
        if (AppStorage.getInstance().isPaidAccount()) {
            binding.keyboardPreview.setActualImageResource(R.drawable.premium_keyboard_preview);
        } else {
            binding.keyboardPreview.setActualImageResource(R.drawable.free_keyboard_preview);
        }
    }

    private RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    private GroupRemoveListener createRemoveListener() {
        return new GroupRemoveListener() {
            @Override
            public void onRemove(int position) {
                removeGroup(position);
            }
        };
    }


    /**
     * Drags begin only through this listener, because ShortcutsDragCallback turns off long-press
     * dragging.
     */
    private GroupHolderListener createDragListener() {
        return new GroupHolderListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                showFab();
                itemTouchHelper.startDrag(viewHolder);
            }
        };
    }

    private void setupRecycler() {
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(createLayoutManager());
        binding.emptyState.setVisibility(View.GONE);

        // The adapter doubles as the ItemMover that receives each drag step.
        ShortcutsDragCallback itemTouchHelperCallback = new ShortcutsDragCallback(adapter, new SortHelper());
        itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(binding.recyclerView);
    }

    /**
     * Called by the CreateShortcutsViewModel LiveData observer; the Boolean value is not used, and
     * any emission triggers a reload.
     */
    private void onShortcutsLoaded(Boolean result) {
        reloadItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On a cancelled result for this request code, the list is reloaded from the database and
        // scrolled to the top.
        if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_CANCELED) {
                reloadAndScroll();
            }
        }
    }


    /**
     * Run from the dialog's show listener, because AlertDialog.getButton returns the buttons only
     * once the dialog has been shown.
     */
    private static void tintDialogButtons(AlertDialog dialog, DialogInterface dialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    private void reloadAndScroll() {
        reloadItems();
        adapter.notifyDataSetChanged();
        binding.recyclerView.scrollToPosition(0);
        hasChanges = true;
    }

    private void onFabClick(View v) {
        showAddDialog();
    }

    private void onRestoreConfirmed(DialogInterface dialogInterface, int w) {
        resetToDefaults();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (adapter != null) {
            // A fresh LayoutManager is attached after a configuration change, then the adapter
            // redraws all rows.
            binding.recyclerView.setLayoutManager(createLayoutManager());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedInstanceHolder.getInstance().post(new ShortcutsOpenedEvent());

        adapter = new ShortcutsAdapter(createDragListener(), createRemoveListener());
        adapter.setItems(items);

        dbAdapter = AppComponent.getInstance().getShortcutsTrainDBAdapter();

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.shortcuts_option_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        binding = FragmentShortcutsBinding.inflate(inflater, container, false);
        // The returned view wraps the binding root in the background layout, so this view, not
        // binding.getRoot(), is returned.
        View view = initBackgroundFeature(binding.getRoot(), R.layout.base_fragment_with_bg, R.dimen.layout_util_no_top_margin);

        setActionBarTitle();

        updatePreviewImage();

        setupRecycler();

        new ViewModelProvider(requireActivity())
                .get(CreateShortcutsViewModel.class)
                .getShortcutsCreate()
                .observe(getViewLifecycleOwner(), result -> onShortcutsLoaded(result));

        // Posts FlagHolder(false) while this screen's view exists; onDestroyView posts
        // FlagHolder(true) to reverse it.
        SharedInstanceHolder.getInstance().post(new FlagHolder(false));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Runs before binding is cleared; saveShortcuts reads only items, not the binding.
        if (hasChanges) {
            saveShortcuts();
        }

        super.onDestroyView();
        binding = null;

        SharedInstanceHolder.getInstance().post(new FlagHolder(true));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.restore_default) {
            String menuWarningTitle = getString(R.string.shortcuts_restore_default_title);
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
            SpannableStringBuilder builder = new SpannableStringBuilder(menuWarningTitle);
            builder.setSpan(blackSpan, 0, menuWarningTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder
                    .setTitle(builder)
                    .setMessage(getString(R.string.shortcuts_restore_default_message))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(getString(R.string.shortcuts_restore_button),
                            (dialogInterface, w) -> onRestoreConfirmed(dialogInterface, w));

            AlertDialog wipeDataDialog = dialogBuilder.create();
            wipeDataDialog.setOnShowListener(dialogInterface -> tintDialogButtons(wipeDataDialog, dialogInterface));
            wipeDataDialog.show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume so that groups written to the database while the fragment was
        // paused appear; this reload does not set hasChanges.
        reloadItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setUpFloatingButtons() {
        super.setUpFloatingButtons();

        FloatingActionButton fab = getFloatingActionButton();
        if (fab != null) {
            fab.setImageResource(R.drawable.fab_add);
            fab.setEnabled(true);
            fab.show(false);
            fab.setOnClickListener(view -> onFabClick(view));
        }
    }

    private void reloadItems() {
        // Rebuilds items from the dbAdapter rows in the order the adapter returns them; it touches
        // binding, so it can only run while the view exists.
        List<ShortcutsTrainDBModel> itemsDB = dbAdapter.getItemList(null);
        items.clear();

        for (int i = 0; i < itemsDB.size(); i++) {
            ShortcutsTrainDBModel db = itemsDB.get(i);
            ShortcutGroup shortcutGroup = new ShortcutGroup(db);
            items.add(shortcutGroup);
        }

        adapter.setItems(items);

        if (items.size() == 0) {
            binding.emptyState.setVisibility(View.VISIBLE);
        } else {
            binding.emptyState.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the whole group back to its existing row, found by localId.
     */
    private void updateItem(ShortcutGroup group) {
        ShortcutsTrainDBModel model = new ShortcutsTrainDBModel(group);
        dbAdapter.editByLocalId(group.getLocalId(), model.toContentValues());
        hasChanges = true;
    }

    // Stores the first two groups, which are shown in the panel
    private void saveShortcuts() {
        // subList is capped at the list size: one group gives a one-item list and an empty list
        // gives an empty one; the view of items is converted straight away.
        List<ShortcutGroup> topTwo = items.subList(0, Math.min(2, items.size()));
        List<String> shortcutsByGroups = UserAccount.Companion.toStringList(topTwo);
        AnalyticsTracker.getInstance().setShortcuts(shortcutsByGroups);
    }

    public void resetToDefaults() {
        // Clears the shown list first, then clears the ShortcutsSettings flag before reloading
        // from the database.
        adapter.setItems(new ArrayList<>());
        adapter.notifyDataSetChanged();
        ShortcutsSettings.setFlag(false);

        reloadItems();
        adapter.notifyDataSetChanged();

        binding.recyclerView.scrollToPosition(0);
        hasChanges = true;
    }

    private void showAddDialog() {
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        DialogFragment addDialog = new AddShortcutDialog();
        // Tablets show the dialog as a floating dialog; phones add it over the drawer layout as a
        // back-stack entry, so Back removes it.
        if (getResources().getBoolean(R.bool.isTablet)) {
            addDialog.show(fm, "default");
        } else {
            fm.beginTransaction()
                    .add(R.id.drawer_layout, addDialog)
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void hideFab() {
        FloatingActionButton fab = getFloatingActionButton();
        if (fab != null) {
            fab.show(true);
        }
    }

    private void setActionBarTitle() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity == null)
            return;
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null)
            return;
        actionBar.setTitle(R.string.shortcuts_title);
    }
}
