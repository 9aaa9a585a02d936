/*
 * Lists cloud-provided hosts as header and host rows, lets the user pick some, and saves the
 * picked hosts into a chosen group with chosen tags. Callers fill the hosts, tags and group
 * through the setters. onResume then turns the hosts into the flat row list shared with the
 * adapter and redraws the import action. Row clicks arrive through ItemEventListener, toggle
 * selection in the adapter and redraw the import button. Importing hands the picked hosts to
 * HostImporter, puts a summary in the activity result and finishes the activity. Subclasses supply
 * the singular and plural summary strings.
 */
package app.ui.cloudimport;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;

import app.database.GridSpacingItemDecoration;
import app.database.ItemEventListener;
import app.database.SelectionListener;

import zalmelia.HostImportItem;
import zalmelia.HostImporter;

import app.mvp.CountProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.confirmaccess.EmptyViewHelper;
import app.confirmaccess.RecyclerViewHelper;

public abstract class CloudHostChooserFragment<T> extends Fragment
        implements CountProvider, ItemEventListener {
    /**
     * Tags given to every imported host; setTags replaces the whole list in place.
     */
    protected List<TagDBModel> tags = new ArrayList<>();
    /**
     * Source hosts; the shown rows are rebuilt from this list only in rebuildItems, so changes
     * here are not visible until the next onResume.
     */
    protected List<HostImportItem> hosts = new ArrayList<>();
    /**
     * Rows shown by the adapter, with headers interleaved among host rows. The adapter holds this
     * same list object, so it is only mutated in place and never reassigned. Adapter positions
     * index it directly, which is how selected positions map back to hosts.
     */
    protected List<HostChooserAdapter.HostChooserItem> items =
            new ArrayList<>();

    private RecyclerView recyclerView;
    private HostChooserAdapter adapter;

    private EmptyViewHelper emptyViewHelper = new EmptyViewHelper();
    private RecyclerViewHelper layoutHelper = new RecyclerViewHelper();

    /**
     * String resource shown as the result message when exactly one host is imported.
     */
    protected abstract int getSingularMessageRes();

    /**
     * Format string with one integer placeholder, filled with the imported count when more than
     * one host is imported.
     */
    protected abstract int getPluralMessageRes();

    private ViewGroup importActionLayout;
    private ViewGroup importActionContainer;
    private Button importButton;

    private int tagCount;

    /**
     * Target group passed to HostImporter; it stays null if setGroup is never called.
     */
    protected GroupDBModel group;

    private String groupLabel;
    private String tagsLabel;

    /**
     * Redraws the import action from scratch on each call. With zero selected it only empties the
     * container; otherwise it inflates a fresh layout and labels it, e.g. 1 gives "add 1 instance"
     * and 3 gives "add 3 instances". Before onCreateView binds the container, it does nothing.
     */
    private void updateImportButton() {
        int count = adapter.getSelectedCount();
        if (count == 0) {
            if (importActionContainer != null) {
                importActionContainer.removeAllViews();
            }
        } else if (importActionContainer != null) {
            LayoutInflater inflater =
                    LayoutInflater.from(importActionContainer.getContext());
            // Emptied before inflating so repeated calls don't stack several action layouts.
            importActionContainer.removeAllViews();
            importActionLayout =
                    (ViewGroup) inflater.inflate(
                            R.layout.aws_add_action_layout,
                            importActionContainer,
                            true
                    );
            importButton = importActionLayout.findViewById(R.id.import_button);
            importButton.setOnClickListener(this::onImportButtonClick);
            String importText;
            if (count == 1) {
                importText = String.format(Locale.ENGLISH, "add %d instance", count);
            } else {
                importText = String.format(Locale.ENGLISH, "add %d instances", count);
            }
            importButton.setText(importText);
        }
    }

    private void onImportButtonClick(View view) {
        importSelected();
    }

    private void importSelected() {
        // The toast appears only when rows exist but none is selected; with an empty row list this
        // falls through and simply finishes the activity.
        if (adapter.getSelectedCount() <= 0 && !items.isEmpty()) {
            Toast.makeText(getActivity(), R.string.save_iaas_instances_empty_list, Toast.LENGTH_SHORT)
                    .show();
        } else {
            finishWithSelection();
        }
    }

    private void finishWithSelection() {
        List<HostImportItem> importList = new ArrayList<>();
        // Each selected adapter position is resolved through items to its host.
        for (int idx : adapter.getSelectedPositions()) {
            importList.add(items.get(idx).host);
        }
        // With nothing selected, no import runs and no result is set before finishing.
        if (!importList.isEmpty()) {
            HostImporter.importHosts(group, tags, importList);
            String message = buildMessage(importList);
            Intent intent = new Intent();
            // The caller reads the summary under the extra key "message".
            intent.putExtra("message", message);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        getActivity().finish();
    }

    /**
     * For example, 1 host yields the singular string unchanged, while 4 hosts yield the plural
     * format filled with 4.
     */
    private String buildMessage(List<HostImportItem> importList) {
        String message;
        if (importList.size() == 1) {
            message = getString(getSingularMessageRes());
        } else {
            message = String.format(
                    getString(getPluralMessageRes()),
                    importList.size()
            );
        }
        return message;
    }

    protected void selectAllHosts() {
        // The selection is cleared first, so each toggle below turns a row on rather than flipping
        // it back off.
        adapter.clearSelection();
        for (int i = 0; i < items.size(); i++) {
            // Type 0 marks a host row; header rows are skipped and never selected.
            if (items.get(i).getItemType() == 0) {
                adapter.toggleSelection(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies into the existing list rather than keeping the caller's list; nothing is redrawn
     * until rebuildItems.
     */
    public void setHosts(List<HostImportItem> hosts) {
        this.hosts.clear();
        this.hosts.addAll(hosts);
    }

    public void setTags(List<TagDBModel> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
    }

    void rebuildItems() {
        Set<String> tagSet = new HashSet<>();
        // Cleared because positions shift when the rows are rebuilt.
        adapter.clearSelection();
        items.clear();
        for (HostImportItem item : hosts) {
            String tag = item.getNote();
            // A header is added once per distinct non-empty note, just before the first host
            // carrying it; hosts are not regrouped. For example, notes "a", "b", "a" give header
            // a, host 1, header b, host 2, host 3.
            if (!TextUtils.isEmpty(tag) && !tagSet.contains(tag)) {
                items.add(new HostChooserAdapter.HostChooserItem(tag));
                tagSet.add(tag);
            }
            items.add(new HostChooserAdapter.HostChooserItem(item));
        }
        adapter.notifyDataSetChanged();
        // Shows the empty view when no rows were produced.
        emptyViewHelper.updateVisibility(items.size() == 0, null);
    }

    @Override
    public int count() {
        return R.string.cloud_choose_hosts;
    }

    @Override
    public void onItemClick(int idx, SelectionListener selectionListener) {
        // Resets the duration to 300 ms so the flip animation below uses it.
        adapter.setAnimationDuration(300L);
        adapter.toggleSelection(idx);
        // The row's listener flips forward to the check mark when the row is now selected, and
        // backward otherwise.
        selectionListener.onSelectionChanged(adapter.isSelected(idx), adapter.getAnimationDuration());
        updateImportButton();
    }

    @Override
    public boolean onItemLongClick(int idx, SelectionListener selectionListener) {
        // Long clicks go through onItemDrag with no point, which ends in the same toggle as a
        // plain click.
        return onItemDrag(idx, null, selectionListener);
    }

    @Override
    public boolean onItemDrag(int idx, Point point, SelectionListener selectionListener) {
        // Returns true so the long press counts as handled.
        onItemClick(idx, selectionListener);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Detached first so attach starts again from the new configuration.
        layoutHelper.detach();
        layoutHelper.attach(getActivity(), recyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(getMenuRes(), menu);
    }

    /**
     * Subclasses may swap the menu; the select-all toggle only reacts to an item with id
     * select_all.
     */
    public int getMenuRes() {
        return R.menu.cloud_host_chooser_menu;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.grid_view_layout, container, false);
        FrameLayout contentFrame =
                rootView.findViewById(R.id.content_frame);
        ViewGroup bodyLayout =
                (ViewGroup) inflater.inflate(
                        R.layout.cloud_items_recycler_fragment, contentFrame);
        ViewGroup emptyContainer =
                bodyLayout.findViewById(R.id.empty_view_container);
        // The empty view is installed only when a layout id is given and the container exists;
        // otherwise emptyViewHelper gets no view.
        if (getEmptyLayoutId() != 0 && emptyContainer != null) {
            View emptyView =
                    inflater.inflate(getEmptyLayoutId(), emptyContainer);
            emptyViewHelper.setEmptyView(emptyView);
            emptyViewHelper.setEmptyHint(R.string.no_available_instances);
        }
        // Creates the adapter, which rebuildItems and updateImportButton in onResume depend on.
        initRecyclerView(rootView);

        // Requires an arguments bundle; without one, getArguments returns null and these reads
        // throw.
        groupLabel = getArguments().getString("group_chosen_label");
        tagsLabel = getArguments().getString("tags_chosen_label");
        tagCount = getArguments().getInt("count_of_tags");

        return rootView;
    }

    int getEmptyLayoutId() {
        return R.layout.cloud_items_empty_layout;
    }

    @Override
    public void onDestroyView() {
        // Detaches before super so the helper lets go of the RecyclerView along with the view.
        layoutHelper.detach();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.select_all) {
            // Compared with the host count rather than the row count because headers are never
            // selected. For example, with 3 hosts under one header and all 3 selected, this clears
            // the selection; otherwise it selects every host.
            if (hosts.size() == adapter.getSelectedCount()) {
                clearSelection();
            } else {
                selectAllHosts();
            }
            updateImportButton();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are rebuilt on every resume, so any earlier selection is lost when the fragment
        // comes back.
        rebuildItems();
        updateImportButton();
    }

    protected void clearSelection() {
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter is created before the helper attaches and before it is set on the view; the
     * import container is bound last.
     */
    void initRecyclerView(View view) {
        recyclerView =
                view.findViewById(R.id.recycler_view);
        int spacing_h =
                getResources().getDimensionPixelSize(R.dimen.horizontal_space_grid);
        int spacing_v =
                getResources().getDimensionPixelSize(R.dimen.vertical_space_grid);
        recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(
                        spacing_h, spacing_v
                )
        );
        int padding =
                (int) getResources().getDimension(R.dimen.recycler_padding_right_left);
        // All four sides use the same padding, taken from the right/left dimension.
        recyclerView.setPadding(padding, padding, padding, padding);
        adapter = new HostChooserAdapter(items, this);
        layoutHelper.attach(getActivity(), recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        bindImportContainer(view);
    }

    private void bindImportContainer(View view) {
        importActionContainer =
                view.findViewById(R.id.import_action_container);
    }

    public void setGroup(GroupDBModel group) {
        this.group = group;
    }
}
