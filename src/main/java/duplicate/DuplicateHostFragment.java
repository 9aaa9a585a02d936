/*
 * Saves an edited copy of an existing connection as a new host. saveEditor reads the SSH and
 * Telnet editors, clears the ids of their identities and SSH proxy so the copy carries no ids from
 * the source, builds a Host and hands it to saveHost. saveHost passes the host to
 * HostManagerAsyncWrapperKt.addHost with three callbacks: success pops this fragment off the back
 * stack, failure shows an error, and a group-sharing branch stores a retry in pendingActions and
 * opens the group sharing screen.
 */
package duplicate;

import androidx.fragment.app.Fragment;

import app.editmodel.BaseHostEditorFragment;
import app.editmodel.HostEditModel;
import app.editmodel.HostEditorFragment;
import app.hostmanager.IdCallback;
import app.hostmanager.GroupItem;
import app.hostmanager.HostManagerAsyncWrapperKt;
import app.hostmanager.FailCallback;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.navigation.GroupSharingActivity;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import java.util.List;

import kotlin.Unit;

public class DuplicateHostFragment extends HostEditorFragment {

    /**
     * Returns the string resource id R.string.duplicate rather than a count of anything.
     */
    @Override
    public int count() {
        return R.string.duplicate;
    }

    /**
     * The connection to copy is attached as a fragment argument by
     * BaseHostEditorFragment.putConnectionArgument, and whatever that helper returns is handed
     * back.
     */
    public static Fragment newInstance(Connection connection) {
        DuplicateHostFragment fragment = new DuplicateHostFragment();
        return BaseHostEditorFragment.putConnectionArgument(fragment, connection);
    }

    /**
     * Success callback for addHost: the new group id is not read, and the editor is simply removed
     * from the back stack.
     */
    private void closeOnDone(long groupId) {
        getParentFragmentManager().popBackStack();
    }

    /**
     * A null error still produces a message, the generic unknown-duplicating-host string.
     */
    private void showDuplicateError(Throwable error) {
        if (error != null) {
            showError(error.getMessage());
        } else {
            showError(getString(R.string.saving_error_unknown_duplicating_host));
        }
    }

    /**
     * Re-runs saveHost with the same model, host and tags, so a retry submits an identical copy.
     */
    private void retryDuplicate(HostEditModel hostEditModel, Host item, List<TagDBModel> tags) {
        saveHost(hostEditModel, item, tags);
    }

    private Unit shareWithGroups(HostEditModel hostEditModel, Host item, List<TagDBModel> tags, Long[] groupIds) {
        // Key 778 in pendingActions holds the retry for this host.
        pendingActions.put(778, () -> retryDuplicate(hostEditModel, item, tags));
        // Passes the model's current group, an empty array as the first id list, the ids received
        // from addHost, and the host being saved.
        GroupSharingActivity.launcher.startMoveChainHostsAndUpdate(this, hostEditModel.group, new Long[0], groupIds, item);
        // The Kotlin callback type expects a Unit result, and null is returned in its place.
        return null;
    }

    private void saveHost(HostEditModel hostEditModel, Host item, List<TagDBModel> tags) {
        // Both the sync helper and the group item come from the app-wide AppComponent.
        SyncServiceHelper syncServiceHelper = AppComponent.getInstance().getSyncServiceHelper();
        GroupItem groupItem = AppComponent.getInstance().getGroupItem(syncServiceHelper);
        IdCallback closeCallback = this::closeOnDone;
        FailCallback sharingCallback = this::showDuplicateError;
        // The callbacks are given in this order: close on success, share with groups when ids come
        // back, and show an error on failure.
        HostManagerAsyncWrapperKt.addHost(
                groupItem,
                item,
                this.hostEditModel.chainingHost,
                tags,
                closeCallback,
                ids -> shareWithGroups(hostEditModel, item, tags, ids),
                sharingCallback
        );
    }

    @Override
    public void saveEditor() {
        // Nothing is saved until the editor reports its data as ready.
        if (!isDataReady()) return;

        // ssh stays null when the SSH editor is disabled, so the host is built without SSH
        // properties; telnet below follows the same rule.
        SshProperties ssh = null;
        if (sshEditor.isEnabled()) {
            ssh = sshEditor.getProperties();
        }

        if (ssh != null && ssh.getIdentity() != null) {
            ssh.getIdentity().setId(null);
        }

        // The proxy and its own identity are cleared separately because either can be present
        // without the other.
        if (ssh != null && ssh.getProxy() != null) {
            ssh.getProxy().setId(null);
            if (ssh.getProxy().getIdentity() != null) {
                ssh.getProxy().getIdentity().setId(null);
            }
        }

        TelnetProperties telnet = null;
        if (telnetEditor.isEnabled()) {
            telnet = telnetEditor.getProperties();
        }

        if (telnet != null && telnet.getIdentity() != null) {
            telnet.getIdentity().setId(null);
        }

        Host item = new Host(
                getHostnameText(),
                getAliasText(),
                ssh,
                telnet,
                null,
                getGroupModel(),
                isBackspaceAsDelete()
        );

        // Tags come from the editor's new tag list and go to saveHost along with the host.
        List<TagDBModel> tags = tagsEditor.getTagsListNew();
        saveHost(hostEditModel, item, tags);
    }
}
