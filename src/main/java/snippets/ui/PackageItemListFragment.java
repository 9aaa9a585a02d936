/*
 * Shows snippet packages and snippets as a browse-only list for picking one snippet. Loaded items
 * are filtered to two item types. Clicking a package opens it, and clicking a snippet hands it to
 * the SelectionCallback. Drag, long click and action mode all return false, so no multi-selection
 * starts. The list padding and the floating button reset are applied once the view exists.
 */
package snippets.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;

import androidx.loader.content.Loader;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.PackageItem;
import com.server.auditor.ssh.client.models.SnippetItem;

import app.database.SelectionListener;

import adapters.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class PackageItemListFragment extends SnippetsFragment {

    private ItemAdapter.SelectionCallback<SnippetItem> selectionCallback;

    // Keeps only list entries of type 0 and 1
    private List<SnippetPackageAdapter.ListItem> filterSupportedPackages(List<SnippetPackageAdapter.ListItem> items) {
        // Keeps the loader's order; an empty input gives an empty list.
        List<SnippetPackageAdapter.ListItem> resultItems = new ArrayList<>();
        for (SnippetPackageAdapter.ListItem item : items) {
            if (item.getItemType() == 0
                    || item.getItemType() == 1) {
                resultItems.add(item);
            }
        }

        return resultItems;
    }

    @Override
    public boolean onItemDrag(int pos, Point pt, SelectionListener actionController) {
        // Returning false refuses every drag.
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false from onCreateActionMode cancels the action mode, so the prepare and
        // click callbacks below are not reached through it.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean onItemLongClick(int pos, SelectionListener actionController) {
        return false;
    }

    @Override
    public void onItemClick(int pos, SelectionListener actionController) {
        // A position that holds no snippet is looked up as a package, and nothing happens if
        // neither exists there.
        SnippetItem snippetItem = snippetAt(pos);
        if (snippetItem == null) {
            PackageItem packageItem = packageAt(pos);
            if (packageItem != null) {
                // Stores the package id, updates the shown path, then rebuilds the list with that
                // package's content.
                currentPackageId = packageItem.getId();
                setPathPackage(packageItem.getId());
                rebuildVisible(packageItem.getId(), false);
            }
        } else {
            // selectionCallback is used without a null check, so setSelectionCallback must be
            // called before any snippet can be clicked.
            selectionCallback.onSelected(snippetAt(pos));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // getDimension gives pixels as a float, and the cast truncates them. Left and right share
        // galka, top uses up and bottom uses down.
        int galka = (int) getResources().getDimension(R.dimen.recycler_padding_right_left);
        int down = (int) getResources().getDimension(R.dimen.recycler_padding_bottom);
        int up = (int) getResources().getDimension(R.dimen.recycler_padding_top);
        recyclerView.setPadding(galka, up, galka, down);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resetFab();
    }

    @Override
    protected void refreshFab() {
        // Refreshing the floating button does the same reset as on view creation.
        resetFab();
    }

    public void setSelectionCallback(ItemAdapter.SelectionCallback<SnippetItem> callback) {
        this.selectionCallback = callback;
    }

    @Override
    public void onLoadFinished(Loader<List<SnippetPackageAdapter.ListItem>> loader, List<SnippetPackageAdapter.ListItem> items) {
        // Filters before the superclass sees the items, so unsupported types never reach the list.
        super.onLoadFinished(loader, filterSupportedPackages(items));
    }
}
