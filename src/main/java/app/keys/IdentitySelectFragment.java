/*
 * Identity picker built on KeychainFragment. It turns off multi-key and storage-key loading,
 * section headers, the key-related add buttons, action mode and dragging. A single floating add
 * button, taken from the activity layout, opens IdentityEditFragment, and the button is hidden
 * again when the view is destroyed.
 */
package app.keys;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;

import com.github.clans.fab.FloatingActionButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.Identity;

import app.database.SelectionListener;

import java.util.ArrayList;
import java.util.List;

public class IdentitySelectFragment extends KeychainFragment {
    private FloatingActionButton addButton;

    @Override
    public int count() {
        return R.string.select_identity;
    }

    @Override
    protected void setupFabMenu() {
        super.setupFabMenu();
        setupFab();
    }

    @Override
    protected void addNewIdentityButton() {
        // do nothing
    }

    @Override
    protected void addImportKeyButton() {
        // do nothing
    }

    @Override
    protected void addGenerateKeyButton() {
        // do nothing
    }

    @Override
    protected void addPasteKeyButton() {
        // do nothing
    }

    @Override
    protected void resetFabMenu() {
        addButton.show(true);
    }

    @Override
    protected void collapseFabMenu() {
        // do nothing
    }

    @Override
    protected void loadMultiKeys() {
        // do nothing
    }

    @Override
    protected void loadStorageKeys() {
        // do nothing
    }

    @Override
    protected IdentityAdapter.ListItem createIdentityHeader() {
        return null;
    }

    @Override
    protected IdentityAdapter.ListItem createSshKeysHeader() {
        return null;
    }

    @Override
    protected List<Identity> filterIdentities(String filterText) {
        // Copies the base result into a new list owned by the caller.
        List<Identity> result = super.filterIdentities(filterText);
        return new ArrayList<>(result);
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean onItemDrag(int sourcePos, Point pos, SelectionListener listener) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onItemClick(int position, SelectionListener listener) {
        super.onItemClick(position, listener);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Dimension resources are cast to whole pixels, and left and right padding share one
        // value.
        int paddingLeftRight = (int)getResources().getDimension(R.dimen.recycler_padding_right_left);
        int paddingBottom = (int)getResources().getDimension(R.dimen.recycler_padding_bottom);
        int paddingTop = (int)getResources().getDimension(R.dimen.recycler_padding_top);
        recyclerView.setPadding(paddingLeftRight, paddingTop, paddingLeftRight, paddingBottom);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView emptyTitle = view.findViewById(R.id.empty_title);
        // The empty-state title is replaced only when the layout holds that view.
        if (emptyTitle != null) {
            emptyTitle.setText(R.string.identity_select_empty_title);
        }
    }

    /** The picker opens over an editor, which has no use for the add buttons it showed. */
    @Override
    public void onDestroyView() {
        // Both buttons are hidden without animation before the base class tears down the view.
        addButton.hide(false);
        fabMenu.hideMenuButton(false);
        super.onDestroyView();
    }

    protected void setupFab() {
        // Looks up the add button in the activity rather than in this fragment's view, so it must
        // exist there; resetFabMenu, showFabMenu and onDestroyView all use it afterward.
        this.addButton = getActivity().findViewById(R.id.floating_action_button);
        this.addButton.setOnClickListener(
                view -> this.openNewIdentity(view)
        );
        this.addButton.show(false);
    }

    private void openNewIdentity(View view) {
        // Replaces the content frame with a blank editor and adds the change to the back stack, so
        // going back returns to the picker.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, new IdentityEditFragment())
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void showFabMenu() {
        this.addButton.hide(true);
    }

    @Override
    protected int getEmptyHintRes() {
        // Hint text shown when the identity list is empty.
        return R.string.empty_hint_ssh_identities;
    }
}
