package app.hostmanager;

import android.content.Context;

import com.server.auditor.ssh.client.database.DatabaseOpenHelper;
import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.models.ChainHostsDBModel;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.SyncableModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

/**
 * Stores a group from the group editor (new or edited) with the jump-host chain and the settings
 * (port, identity, proxy) of its SSH config, then starts a sync. The listener gets the parent group id once the group is saved.
 */
public class GroupSaver {

    private final GroupDBAdapter groupDBAdapter;
    private final ChainHostsDBAdapter chainHostsDBAdapter;
    private final SshConfigDBAdapter sshConfigDBAdapter;
    private final IdCallback onSavedListener;
    private final SyncServiceHelper syncServiceHelper;
    private final GroupItem groupItem;
    private SshProperties sshProperties;

    public GroupSaver(Context context, IdCallback onSavedListener, SyncServiceHelper syncServiceHelper) {
        DatabaseOpenHelper helper = DatabaseOpenHelper.getInstance(context);
        this.groupDBAdapter = new GroupDBAdapter(helper);
        this.chainHostsDBAdapter = new ChainHostsDBAdapter(helper);
        this.sshConfigDBAdapter = new SshConfigDBAdapter(helper);
        this.onSavedListener = onSavedListener;
        this.syncServiceHelper = syncServiceHelper;
        this.groupItem = new GroupItem(helper);
    }

    /** The group's own SSH settings as the group editor has them; without them the stored settings stay. */
    public void setSshProperties(SshProperties sshProperties) {
        this.sshProperties = sshProperties;
    }

    /** Saves a group whose sharing checks passed, with its chain. */
    public void saveWithChain(GroupDBModel group, ChainingHost chainingHost) {
        // The chain and the SSH settings are kept under the group's SSH config: a group without one gets it here.
        boolean hasChain = chainingHost != null && chainingHost.getHostList() != null
                && !chainingHost.getHostList().isEmpty();
        boolean hasSettings = sshProperties != null && (sshProperties.getProxy() != null
                || sshProperties.getPort() != null || sshProperties.getIdentity() != null);
        if (sshProperties != null && (hasChain || hasSettings || group.getSshConfigId() != null)) {
            group.setSshConfigId(groupItem.saveSshConfig(group.getSshConfigId(), sshProperties));
        } else if (hasChain && group.getSshConfigId() == null) {
            group.setSshConfigId(sshConfigDBAdapter.add(new SshRemoteConfigDBModel()));
        }
        saveGroup(group);
        saveChain(group, chainingHost);
        syncServiceHelper.startFullSync();
    }

    /** Saves a new group (no sharing checks apply yet), with its chain. */
    public void saveWithoutChain(GroupDBModel group, ChainingHost chainingHost) {
        saveWithChain(group, chainingHost);
    }

    public void onGroupSaved(Long parentGroupId) {
        if (onSavedListener != null) {
            onSavedListener.accept(parentGroupId);
        }
    }

    private void saveGroup(GroupDBModel group) {
        group.setStatus(SyncableModel.STATUS_PRESENT);
        if (group.getIdInDatabase() > 0) {
            groupDBAdapter.editByLocalId(group.getIdInDatabase(), group.toContentValues());
        } else {
            groupDBAdapter.add(group);
        }
    }

    private void saveChain(GroupDBModel group, ChainingHost chainingHost) {
        Long sshConfigId = group.getSshConfigId();
        if (sshConfigId == null || chainingHost == null) {
            return;
        }
        ChainHostsDBModel stored = chainHostsDBAdapter.findItemBySshConfigId(sshConfigId);
        if (chainingHost.getHostList() == null || chainingHost.getHostList().isEmpty()) {
            if (stored != null) {
                stored.setStatus(SyncableModel.STATUS_DELETED);
                chainHostsDBAdapter.editByLocalId(stored.getIdInDatabase(), stored.toContentValues());
            }
            return;
        }
        ChainHostsDBModel model = new ChainHostsDBModel(sshConfigId, ChainHostsDBAdapter.joinHostIds(chainingHost.getHostList()));
        if (stored != null) {
            model.setIdOnServer(stored.getIdOnServer());
            chainHostsDBAdapter.editByLocalId(stored.getIdInDatabase(), model.toContentValues());
        } else {
            chainHostsDBAdapter.add(model);
        }
    }
}
