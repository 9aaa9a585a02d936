/*
 * Deletes identities through the API adapter and then starts a full sync, and reports the
 * selection of single identities to subclasses. setSelectedIds deletes every id except -1 without
 * further checks. deleteItemsWithConfirmation skips shared items unless the user is a team admin.
 * For each item it deletes, it tells the listener whether the deletion targets the cloud or local
 * storage and clears host references. If any item was skipped, it shows an alert instead of
 * syncing. selectId passes the repository's identity for the id to the subclass's
 * onIdentityDeleted.
 */
package app.keys;

import android.app.AlertDialog;
import android.content.Context;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.synchronization.api.adapters.IdentityApiAdapter;

import app.hostmanager.HostManagerUtils;

import app.data.IdentityRepository;

import app.mvp.SelectionListener;

import analytics.AnalyticsConstants;

public abstract class IdentityDeleter implements SelectionListener {

    private IdentityRepository identityProvider;
    private IdentityApiAdapter apiAdapter;
    private IdentityDBAdapter dbAdapter;

    protected IdentityDeleter(IdentityApiAdapter apiAdapter, IdentityRepository identityProvider, IdentityDBAdapter dbAdapter) {
        this.identityProvider = identityProvider;
        this.apiAdapter = apiAdapter;
        this.dbAdapter = dbAdapter;
    }

    /**
     * Reports CLOUD when the sync-identities preference is on, which defaults to true when unset,
     * and LOCAL otherwise. Nothing is reported if the global identity adapter has no row for the
     * id.
     */
    private void notifySyncTarget(Long selectedId, SyncTargetListener listener) {
        if (AppComponent.getInstance().getIdentityDbAdapter().getItemByLocalId(selectedId) != null) {
            listener.onSyncTargetSelected(
                    TermiusStorage.getInstance()
                            .getPreferences().getBoolean(TermiusApplication.getAppContext().
                            getString(R.string.settings_key_sync_identities), true)
                            ? AnalyticsConstants.Source.CLOUD
                            : AnalyticsConstants.Source.LOCAL,
                    AnalyticsConstants.ItemType.IDENTITY
            );
        }
    }

    @Override
    public void setSelectedIds(long[] selectedIds, boolean forceFullSync) {
        for (long id : selectedIds) {
            // An id of -1 is skipped, and every other id is looked up locally and deleted through
            // the API.
            if (id != -1L) {

                IdentityDBModel identityDBModel = dbAdapter.getItemByLocalId(id);
                apiAdapter.deleteItem(identityDBModel);
            }
        }
        // Sync starts once after the loop, even when the array is empty or holds only -1.
        AppComponent.getInstance().getSyncManager().startFullSync();
    }

    @Override
    public void selectId(long id) {
        onIdentityDeleted(id, identityProvider.getIdentity(id));
    }

    void deleteItemsWithConfirmation(Context context, long[] itemIds, SyncTargetListener listener) {
        boolean isSharedItem = false;
        for (long id : itemIds) {
            if (id != -1L) {
                IdentityDBModel identityDBModel = dbAdapter.getItemByLocalId(id);
                boolean isOwnedByTeam = identityDBModel.isShared();
                // Shared items may only be deleted by a team admin
                if (isOwnedByTeam && !TermiusStorage.getInstance().isTeamAdmin()) {
                    isSharedItem = true;
                } else {
                    // For each deletable item the order is: report the sync target, clear host
                    // references, then delete through the API.
                    notifySyncTarget(id, listener);
                    HostManagerUtils.clearIdentityReferences(id);
                    apiAdapter.deleteItem(identityDBModel);
                }
            }
        }
        // One skipped shared item shows the alert and suppresses the sync, even though the other
        // items were already deleted. For example, with ids {5, 7}, where 5 is shared and the user
        // is not an admin: 7 is deleted, 5 is kept, the alert appears and no full sync starts.
        if (isSharedItem) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.delete_shared_item_alert_message)
                    .setPositiveButton(android.R.string.ok, null).show();
        } else {
            AppComponent.getInstance().getSyncManager().startFullSync();
        }
    }

    public abstract void onIdentityDeleted(long id, Identity identity);
}
