/*
 * Editor screen for creating a local connection, optionally inside a group whose id is passed as
 * an argument.
 */
package app.local;

import android.os.Bundle;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.editors.local.base.LocalEditorBaseFragment;

public class NewLocalFragment extends LocalEditorBaseFragment {

    public static NewLocalFragment newInstance(Long groupId) {
        NewLocalFragment fragment = new NewLocalFragment();
        // With a null group id no bundle is set, so getArguments() stays null.
        if (groupId != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("group_id", groupId);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int count() {
        return R.string.create_new_local;
    }
}
