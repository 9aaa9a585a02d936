/*
 * Creates the group editing fragment for an existing group. It always stores the model id and,
 * when present, an SSH config id under chainhosts_sshconfig_id. A null editGroupModelId throws
 * NullPointerException when unboxed for putLong, so callers must pass one.
 */
package ui.group;

import android.os.Bundle;

import com.server.auditor.ssh.client.R;

import app.editmodel.EditModelFragment;

public class EditGroupFragment extends EditModelFragment {

    public static EditGroupFragment newInstance(Long editGroupModelId, Long sshConfigId) {
        EditGroupFragment ETF = new EditGroupFragment();

        Bundle args = new Bundle();
        args.putLong("edit_group_model_id", editGroupModelId);
        if (sshConfigId != null) {
            args.putLong("chainhosts_sshconfig_id", sshConfigId);
        }
        ETF.setArguments(args);

        return ETF;
    }

    @Override
    public int getTitleResId() {
        return R.string.edit_group_fragment;
    }

}
