/*
 * List of SSH keys for picking one, built on the keychain list. It overrides the parent's hooks so
 * that this class loads no identities or multi-keys, adds no button, and returns null for both
 * section headers. It returns false from the drag and action-mode callbacks. It also pads the
 * recycler and sets its own empty-state texts, while clicks pass to the parent unchanged.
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

import androidx.appcompat.view.ActionMode;

import com.server.auditor.ssh.client.R;

import app.database.SelectionListener;

import java.util.ArrayList;
import java.util.List;

import keymanager.SshKeyItem;

public class KeySelectionFragment extends KeychainFragment {

    @Override
    protected List<SshKeyItem> filterStorageKeys(String needle) {
        // The parent's filtered keys are copied into a new ArrayList, so later edits to the
        // returned list leave the parent's list untouched.
        final List<SshKeyItem> sshKeys = super.filterStorageKeys(needle);
        return new ArrayList<>(sshKeys);
    }

    @Override
    protected void addNewIdentityButton() {
    }

    @Override
    protected IdentityAdapter.ListItem createIdentityHeader() {
        // Returns null instead of a header item.
        return null;
    }

    @Override
    protected IdentityAdapter.ListItem createSshKeysHeader() {
        return null;
    }

    @Override
    protected void loadIdentities() {
    }

    @Override
    protected void loadMultiKeys() {
        //no-op
    }

    @Override
    protected int getEmptyHintRes() {
        return R.string.empty_hint_ssh_keys;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Each float dimension is truncated to int pixels, and left and right share one value.
        int rightLeftPadding = (int) getResources().getDimension(R.dimen.recycler_padding_right_left);
        int paddingBottom = (int) getResources().getDimension(R.dimen.recycler_padding_bottom);
        int paddingTop = (int) getResources().getDimension(R.dimen.recycler_padding_top);
        // Padding is applied only after super.onCreateView has built and returned the view
        // hierarchy.
        recyclerView.setPadding(rightLeftPadding, paddingTop, rightLeftPadding, paddingBottom);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView emptyTitle = view.findViewById(R.id.empty_title);
        // Guarded because findViewById returns null when the layout lacks this view.
        if (emptyTitle != null) {
            emptyTitle.setText(R.string.key_select_empty_title);
        }
    }

    @Override
    public int count() {
        // Returns the select_key string resource id, not a count of items.
        return R.string.select_key;
    }

    @Override
    public boolean onItemDrag(int position, Point downPoint, SelectionListener listener) {
        // Returning false reports that the drag was not handled.
        return false;
    }

    @Override
    public void onItemClick(int position, SelectionListener listener) {
        super.onItemClick(position, listener);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false from onCreateActionMode makes ActionMode abort creation, so no
        // contextual action bar appears.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
