/*
 * Reuses the new-local editor to edit an existing local connection. newEditInstance puts the
 * connection into the arguments, onCreate loads it into the form, and the title resource becomes
 * the edit one.
 */
package app.local;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.editors.local.base.LocalEditorBaseFragment;
import com.server.auditor.ssh.client.models.connections.Connection;

public class EditLocalFragment extends NewLocalFragment {

    public static Fragment newEditInstance(Connection connection) {
        return LocalEditorBaseFragment.withConnectionArguments(new EditLocalFragment(), connection);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null unless the fragment was built through newEditInstance.
        Connection connection = getArguments().getParcelable("connection_bundle");
        loadConnection(connection);
    }

    @Override
    public int count() {
        // This returns a string resource id rather than a count.
        return R.string.edit_local;
    }
}
