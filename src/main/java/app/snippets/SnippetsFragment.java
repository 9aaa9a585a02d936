/*
 * Panel version of the snippet list: it hides header rows, turns off selection, long press and
 * drag, and passes snippet clicks to a select listener. Clicking a package row opens that package
 * by updating currentPackageId and rebuilding the visible rows instead. The floating button opens
 * SnippetPackagesActivity to create a snippet in the package currently open, and its result only
 * closes the menu; SnippetHolder events, posted when history commands are saved, reload the data.
 */
package app.snippets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.loader.content.Loader;

import com.github.clans.fab.FloatingActionMenu;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.PackageItem;
import com.server.auditor.ssh.client.navigation.SnippetPackagesActivity;

import app.database.SelectionListener;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import panel.FragmentHost;
import panel.OnSnippetSelectListener;

import snippets.ui.SnippetHolder;
import snippets.ui.SnippetPackageAdapter;

import analytics.AnalyticsTracker;

public class SnippetsFragment extends snippets.ui.SnippetsFragment implements FragmentHost {

    /**
     * Registered in onCreateView and used by openNewSnippet when the floating button is clicked.
     */
    private ActivityResultLauncher<Intent> createSnippetLauncher;

    private FloatingActionMenu fabMenu;
    OnSnippetSelectListener selectListener;

    @Override
    protected boolean showHeaders() {
        return false;
    }

    /**
     * Left empty because no item in this list can be selected.
     */
    @Override
    public void clearSelection() {
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }


    @Override
    public boolean canSelectItem(int position) {
        return false;
    }

    @Override
    public void onItemClick(int position, SelectionListener selectionListener) {
        // Without a listener, clicks do nothing, including package rows. A null snippet means a
        // package row; a row that is neither is ignored.
        if (selectListener != null) {
            if (snippetAt(position) == null) {
                PackageItem packageItem = packageAt(position);
                if (packageItem != null) {
                    currentPackageId = packageItem.getId();
                    setPathPackage(packageItem.getId());
                    rebuildVisible(packageItem.getId(),false);
                }
            } else {
                selectListener.onSelect(snippetAt(position));
            }
        }
    }

    public void setSelectListener(OnSnippetSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getTitleRes() {
        return R.string.snippets_title;
    }

    @Override
    public Loader<List<SnippetPackageAdapter.ListItem>> onCreateLoader(int id, Bundle args) {
        return new SnippetsLoader(getActivity());
    }

    @Override
    public boolean onItemLongClick(int position, SelectionListener selectionListener) {
        return false;
    }

    @Override
    public boolean onItemDrag(int position, Point point, SelectionListener selectionListener) {
        return false;
    }

    @Subscribe
    public void onSnippetCreated(SnippetHolder event) {
        reloadData();
    }

    protected static class SnippetsLoader extends snippets.ui.SnippetsFragment.SnippetsLoader {
        SnippetsLoader(Context context) {
            super(context);
        }

        @Override
        protected boolean showHeaderRows() {
            super.showHeaderRows();
            return false;
        }
    }

    @Override
    protected void resetSearch() {
        super.resetSearch();
    }

    /**
     * The result contents are ignored; an open menu is closed without animation.
     */
    private void onSnippetActivityResult(ActivityResult activityResult) {
        if (fabMenu != null) {
            if (fabMenu.isOpened()) {
                fabMenu.close(false);
            }
        }
    }

    private void openNewSnippet() {
        showFabMenu();
        AnalyticsTracker.getInstance().trackNewSnippetClick();
        Intent intent = new Intent(requireContext(), SnippetPackagesActivity.class);
        intent.setAction("actionCreateSnippet");
        intent.putExtra("bundle_is_panel_terminal_key", true);
        // Passing currentPackageId places the new snippet in the package the user is browsing, and
        // the panel flag marks the launch as coming from the terminal panel.
        intent.putExtra("bundle_package_id_key", currentPackageId);
        createSnippetLauncher.launch(intent);
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before setupFab, which looks up the menu inside it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupFab();
        int fourDp = (int) getResources().getDimension(R.dimen.recycler_padding_right_left);
        int eightDp = (int) getResources().getDimension(R.dimen.recycler_padding_top);
        recyclerView.setPadding(fourDp, eightDp, fourDp, eightDp);
        // The launcher is registered here, before any click can reach openNewSnippet.
        createSnippetLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onSnippetActivityResult);
        return rootView;
    }

    @Override
    protected void showFabMenu() {
        // The menu button is only shown while the menu is closed.
        if (fabMenu != null) {
            if (!fabMenu.isOpened()) {
                fabMenu.showMenuButton(false);
            }
        }
    }

    private void onFabClicked(View view) {
        openNewSnippet();
    }

    private void setupFab() {
        // Without an activity the fab is not set up and fabMenu stays null, which every later fab
        // use checks for.
        if (getActivity() == null) {
            return;
        }
        fabMenu = rootView.findViewById(R.id.spec_floating_action_menu);
        if (fabMenu != null) {
            fabMenu.setVisibility(View.VISIBLE);
            // Extra menu buttons are removed so the main button alone acts, opening the snippet
            // editor on click.
            fabMenu.removeAllMenuButtons();
            fabMenu.showMenuButton(false);
        }
        if (fabMenu != null && fabMenu.isOpened()) {
            fabMenu.close(false);
        }
        if (fabMenu != null) {
            fabMenu.setOnMenuButtonClickListener(this::onFabClicked);
        }
    }

    @Override
    public void onRefresh() {
        AnalyticsTracker.getInstance().trackRefresh();
        // A refresh reloads only while the fragment is embedded, which onResume does not reload.
        if (isEmbedded()) {
            reloadData();
        }
    }
}
