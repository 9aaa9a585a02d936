/*
 * Creates the group editing fragment with the new-group title. newInstance stores the id under
 * group_id only when one is given, so a null id leaves the fragment with no arguments.
 */
package ui.group;

import android.os.Bundle;

import com.server.auditor.ssh.client.R;

import app.editmodel.EditModelFragment;

public class CreateGroupFragment extends EditModelFragment {

    public static CreateGroupFragment newInstance(Long groupId) {
        CreateGroupFragment createGroupFragment = new CreateGroupFragment();
        if (groupId != null){
            Bundle arg = new Bundle();
            arg.putLong("group_id", groupId);
            createGroupFragment.setArguments(arg);
        }
        return createGroupFragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.create_new_group;
    }

}
