/*
 * Fragment for editing an existing host; its factory hands a new instance to
 * BaseHostEditorFragment.putConnectionArgument and returns whatever that helper returns.
 */
package com.server.auditor.ssh.client.fragments.editors.host;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.connections.Connection;

import app.editmodel.BaseHostEditorFragment;
import app.editmodel.HostEditorFragment;

public class EditHostFragment extends HostEditorFragment {

    @Override
    public int count() {
        // Returns a string resource id, not a count.
        return R.string.edit_host_menu_item;
    }

    public static Fragment newInstanceForConnection(Connection connection) {
        return BaseHostEditorFragment.putConnectionArgument(new EditHostFragment(), connection);
    }
}
